/*
 * Turns a file or content URI into a local file path that code can open as a File. Content is
 * copied into the app's cache directory for this.
 */
package tsv.file.reader.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PathsUtility
{
    /**
     * A file: URI gives its own path. A content: URI is copied into the cache directory under its
     * display name, and the copy's path is returned.
     */
    public static String getPath(Context context, Uri uri) throws IOException
    {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
        {
            return uri.getPath();
        }
        // The last path segment is the fallback name, used when the provider gives no display
        // name.
        String name = uri.getLastPathSegment();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null)
        {
            if (cursor.moveToFirst() && cursor.getString(0) != null)
            {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        // getName keeps only the final part of the name, so "docs/a.tsv" becomes "a.tsv" inside
        // the cache directory. A later copy with the same name overwrites the earlier one.
        File copy = new File(context.getCacheDir(), new File(name).getName());
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(copy);
        byte[] buffer = new byte[8192];
        // Copies 8192 bytes at a time until read returns -1. Failures go to the caller as
        // IOException.
        for (int read; (read = in.read(buffer)) != -1; )
        {
            out.write(buffer, 0, read);
        }
        out.close();
        in.close();
        return copy.getAbsolutePath();
    }
}
