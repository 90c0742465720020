package tsv.file.reader.model;

/**
 * A row's line number, shown in the row header column.
 */
public class RowHeader extends Cell {

    public RowHeader(String id, Object data) {
        super(id, data);
    }
}
