package tsv.file.reader.model;

/**
 * A column title. It is a Cell, so a list of headers can stand where a row of cells goes.
 */
public class ColumnHeader extends Cell {

    public ColumnHeader(String id, Object data) {
        super(id, data);
    }
}
