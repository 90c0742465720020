/*
 * Lists the root paths of secondary external storage volumes, such as removable cards. It cuts
 * each app-specific files directory back to the root of its volume and drops the primary external
 * storage root.
 */
package tsv.file.reader.utility;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class SdCardUtility
{
    private SdCardUtility()
    {

    }

    public static ArrayList<String> getSdCardPaths(Context context)
    {
        ArrayList<String> devices = new ArrayList<>();
        try
        {
            File[] dirs = context.getExternalFilesDirs(null);
            for (File file : dirs)
            {
                // An entry is null when its volume is not currently available.
                if (file != null)
                {
                    String path = file.toString();
                    if (path.contains("/Android/data"))
                    {
                        // Keeps the part before the app-specific folder; for example,
                        // /storage/X/Android/data/pkg/files becomes /storage/X.
                        String actual_path = file.getAbsolutePath().substring(0, file.getAbsolutePath().indexOf("/Android/data"));
                        if (!actual_path.equals(Environment.getExternalStorageDirectory().toString()))
                        {
                            devices.add(actual_path);
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return devices;
    }
}
