/*
 * Lazily created singleton whose public file_list is shared by every caller of instance().
 */
package tsv.file.reader.cache;

import java.util.ArrayList;

public class FileList {

    public ArrayList<String> file_list = new ArrayList<>();

    static FileList obj = null;

    private FileList(){}

    public static FileList instance() {

        if ( obj == null )
            obj = new FileList();

        return obj;
    }


}
