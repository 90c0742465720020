package tsv.file.reader.model;

import com.evrencoskun.tableview.sort.ISortableModel;

/**
 * One table value with its id. getContent gives the value that the table sorts, filters and
 * copies.
 */
public class Cell implements ISortableModel {

    private String mId;
    private Object mData;

    public Cell(String id, Object data) {
        this.mId = id;
        this.mData = data;
    }

    public Object getData() {
        return mData;
    }

    @Override
    public Object getContent() {
        return mData;
    }
}
