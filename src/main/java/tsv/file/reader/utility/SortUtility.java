/*
 * Sorts file paths in place by the first letter of their file names, case-insensitively, and
 * returns the same list object.
 */
package tsv.file.reader.utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class SortUtility
{
    public static ArrayList<String> sortFilesByName(ArrayList<String> sorted_files)
    {
        Collections.sort(sorted_files, new Comparator<String>()
        {
            @Override
            public int compare(String o1, String o2)
            {
                int res = 0;
                // Only the first character after the last slash is compared, so names sharing a
                // first letter compare equal and keep their input order, since Collections.sort is
                // stable.
                char first_char = o1.substring(o1.lastIndexOf("/") + 1).toLowerCase(Locale.getDefault()).charAt(0);
                char second_char = o2.substring(o2.lastIndexOf("/") + 1).toLowerCase(Locale.getDefault()).charAt(0);
                if(first_char == second_char)
                {
                    res = 0;
                }
                else if(first_char > second_char)
                {
                    res = 1;
                }
                else if(first_char < second_char)
                {
                    res = -1;
                }
                return res;
            }
        });
        return sorted_files;
    }
}
