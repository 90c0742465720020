package tsv.file.reader.utility;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import tsv.file.reader.R;

public class ClipboardUtility
{
    /**
     * Puts the text on the clipboard and shows the message as a toast, or a plain "copied" text
     * when the message is null.
     */
    public static void copyToClipboard(Context context, String text, String message)
    {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), text));
        Toast.makeText(context, message != null ? message : context.getString(R.string.prompt_copied), Toast.LENGTH_SHORT).show();
    }
}
