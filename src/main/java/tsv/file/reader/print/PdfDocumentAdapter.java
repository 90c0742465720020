/*
 * Prints an existing PDF file. Layout reports the document name and type, and write streams the
 * whole file to the print system's destination. The path and name are kept from construction and
 * read in both callbacks.
 */
package tsv.file.reader.print;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands an already written PDF file to the print system under the given name.
 */
public class PdfDocumentAdapter extends PrintDocumentAdapter {

    String path = null;
    String name = null;

    public PdfDocumentAdapter(Context context, String path, String name) {
        this.path = path;
        this.name = name;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        // After a cancel, the callback reports only cancellation and gives no document info.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // The print job is named from the given name plus ".pdf", so "report" becomes
        // "report.pdf".
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(name + ".pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build();
        // The layout counts as changed only when the new attributes differ, and only then does the
        // print system ask for a new write.
        callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // The requested page ranges are ignored. The whole file is copied and reported as
        // ALL_PAGES.
        try {
            InputStream in = new FileInputStream(path);
            OutputStream out = new FileOutputStream(destination.getFileDescriptor());
            byte[] buffer = new byte[8192];
            // read gives -1 at the end of the file, and only the bytes read are written. For
            // example, a 10000-byte file goes out as 8192 bytes and then 1808.
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (Exception ex) {
            // Any failure while opening, copying or closing is reported with the exception's
            // message.
            callback.onWriteFailed(ex.getMessage());
        }
    }
}
