/*
 * Shows a message in a dialog whose single OK button only dismisses it.
 */
package tsv.file.reader.utility;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import tsv.file.reader.R;

public class DialogUtility
{
    public static void showDialog(Context context, String message)
    {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.okay, null).create().show();
    }
}
