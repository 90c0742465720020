/*
 * Exercises the viewer's PDF output in three ways. Menu entry 18 converts the rows currently shown
 * to a file in the public Documents folder. A failing conversion shows the conversion-failed
 * message. Menu entry 17 hands a PrintDocumentAdapter to the print manager. SystemPrint replaces
 * PrintManager only in the test that names it in @Config, and the test then drives the adapter's
 * layout and write steps itself. Each test picks an entry of the page-size dialog through
 * Tables.choose before waiting for the work to finish.
 */
package tsv.file.reader;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PdfTest {

    /** Stands in for the system print service, which Robolectric lacks: keeps what it is handed. */
    @Implements(PrintManager.class)
    public static class SystemPrint {
        /**
         * Static so the test can read what the shadow received; the values persist from one test
         * to the next until reset.
         */
        static PrintDocumentAdapter adapter;
        static PrintAttributes attributes;

        @Implementation
        protected PrintJob print(String jobName, PrintDocumentAdapter documentAdapter, PrintAttributes printAttributes) {
            adapter = documentAdapter;
            attributes = printAttributes;
            // A null PrintJob suffices because the returned job is never used.
            return null;
        }
    }

    @Test
    public void convertsTheShownRowsToAPdfInDocumentsAndOpensIt() throws Exception {
        // As on a device, the public Documents folder lies in the external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getParentFile().toPath());
        // Opened from another app: a content: URI whose display name is orders.tsv.
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "tsv.file.reader.provider", Tables.write("orders.tsv", Tables.PEOPLE));
        TsvFileViewerActivity activity = Tables.open(new Intent(Intent.ACTION_VIEW, uri)).get();
        // The lower-case query still matches Rome, so only Bob's row is shown and Ann must be
        // absent from the PDF.
        activity.tableFilter.set("rome");
        Tables.menu(activity, 18);
        // Fifth entry of the page-size list, which both print and convert open first.
        Tables.choose(4);
        // The progress dialog stays the latest alert until conversion ends and a result dialog
        // replaces it.
        Tables.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(saved).getMessage().toString();
        // The PDF is named after the URI's display name, with .tsv replaced by .pdf.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "orders.pdf");
        assertEquals(activity.getString(R.string.prompt_pdf_saved) + "\n\n" + pdf.getAbsolutePath(), message);
        String text = new PdfTextExtractor(new PdfReader(pdf.getAbsolutePath())).getTextFromPage(1);
        assertTrue(text, text.contains("Name") && text.contains("Rome"));
        assertFalse(text, text.contains("Ann"));

        // In this result dialog, the negative button opens the saved PDF.
        saved.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Tables.later();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("tsv.file.reader.provider", view.getData().getAuthority());
        // The receiving app can read the file only through this grant on the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void failedConversionShowsTheMessage() throws Exception {
        // A file name without extension of 253 characters makes a PDF name too long to create, and
        // an empty file has no rows to convert.
        for (File file : new File[]{Tables.write(new String(new char[253]).replace('\0', 'a'), Tables.PEOPLE), Tables.write("empty.tsv", "")}) {
            TsvFileViewerActivity activity = Tables.open(new Intent().putExtra(TsvFileViewerActivity.CSV_FILE, file.getAbsolutePath())).get();
            Tables.menu(activity, 18);
            Tables.choose(4);
            // Tables.dialog returns any latest dialog, not only platform alerts, because the
            // viewer's dialogs are support AlertDialogs.
            Tables.waitFor(() -> !(Tables.dialog() instanceof ProgressDialog));
            assertEquals(activity.getString(R.string.prompt_conversion_failed),
                    ((TextView) Tables.dialog().findViewById(android.R.id.message)).getText().toString());
        }
    }

    @Test
    @Config(shadows = SystemPrint.class)
    public void printHandsThePdfToSystemPrint() throws Exception {
        // Cleared so that an adapter left by an earlier test in the same JVM cannot satisfy the
        // wait below.
        SystemPrint.adapter = null;
        TsvFileViewerActivity activity = Tables.open(Tables.PEOPLE);
        Tables.menu(activity, 17);
        // The first page size, which the assertion below expects to be ISO A0.
        Tables.choose(0);
        Tables.waitFor(() -> SystemPrint.adapter != null);
        assertEquals(PrintAttributes.MediaSize.ISO_A0, SystemPrint.attributes.getMediaSize());

        final PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        // Old attributes and extras are null; the next assertion needs onLayout to call back
        // before it returns.
        SystemPrint.adapter.onLayout(null, SystemPrint.attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo documentInfo, boolean changed) {
                info[0] = documentInfo;
            }
        }, null);
        // people.tsv, written by Tables.open, gives people.pdf.
        assertEquals("people.pdf", info[0].getName());
        File out = new File(activity.getCacheDir(), "printed.pdf");
        final boolean[] written = new boolean[1];
        // MODE_CREATE makes printed.pdf in the cache if it is absent.
        ParcelFileDescriptor destination = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        SystemPrint.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        written[0] = true;
                    }
                });
        // Closed before PdfReader opens the file, so the write has ended.
        destination.close();
        assertTrue(written[0]);
        String text = new PdfTextExtractor(new PdfReader(out.getAbsolutePath())).getTextFromPage(1);
        // No filter is set here, so the rows of both Ann and Cid must appear.
        assertTrue(text, text.contains("Ann") && text.contains("Cid"));
    }
}
