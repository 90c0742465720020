/*
 * Lists the .ttf font names in an assets folder and offers them in a single-choice dialog. The
 * index the user picks is passed to the listener.
 */
package tsv.file.reader.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.io.IOException;
import java.util.ArrayList;

import tsv.file.reader.R;

public class FontsUtility
{
    /**
     * The names of the .ttf files in the given assets folder, without the extension, in the order
     * that the font index refers to.
     */
    public static String[] listFonts(Context context, String folder)
    {
        ArrayList<String> fonts = new ArrayList<>();
        try
        {
            for (String name : context.getAssets().list(folder))
            {
                // The suffix check is case sensitive, so "Serif.TTF" is left out.
                if (name.endsWith(".ttf"))
                {
                    // Drops the 4-character ".ttf", so "Roboto.ttf" becomes "Roboto".
                    fonts.add(name.substring(0, name.length() - 4));
                }
            }
        }
        catch (IOException ex)
        {
            // On a failed listing, the names gathered so far are returned, which may be none.
            ex.printStackTrace();
        }
        return fonts.toArray(new String[0]);
    }

    /**
     * selected is an index into listFonts(context, "fonts"). Its order must match the index the
     * listener receives.
     */
    public static void showFontDialog(Context context, int selected, final FontSelectedListener listener)
    {
        new AlertDialog.Builder(context)
                .setTitle(R.string.menu_text_font)
                .setSingleChoiceItems(listFonts(context, "fonts"), selected, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The dialog closes before the listener runs. which is the tapped position
                        // in the font list.
                        dialog.dismiss();
                        listener.onFontSelectedListener(which);
                    }
                })
                .setPositiveButton(R.string.cancel, null)
                .create().show();
    }

    public interface FontSelectedListener
    {
        void onFontSelectedListener(int font_id);
    }
}
