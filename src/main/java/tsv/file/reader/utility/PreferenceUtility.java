/*
 * Reads and writes integer values in the app's default shared preferences.
 */
package tsv.file.reader.utility;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtility
{
    public static int getIntegerPrefrence(Context context, String key, int default_value)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, default_value);
    }

    public static void saveIntegerPrefrence(Context context, String key, int value)
    {
        // apply changes the in-memory value at once and writes it to disk in the background, so a
        // read right after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
