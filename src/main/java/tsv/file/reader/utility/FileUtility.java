package tsv.file.reader.utility;

import java.io.File;
import java.util.Locale;

public class FileUtility
{
    /**
     * The file's size in the largest unit that keeps it at 1 or more, for example "1.5 KB".
     */
    public static String getFileSize(String path)
    {
        double size = new File(path).length();
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1)
        {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? (long) size + " B" : String.format(Locale.getDefault(), "%.1f %s", size, units[unit]);
    }

    public static void deleteCacheFile(String path)
    {
        File file = new File(path);
        if (file.isFile())
        {
            file.delete();
        }
    }
}
