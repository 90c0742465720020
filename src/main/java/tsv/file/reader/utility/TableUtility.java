package tsv.file.reader.utility;

import java.util.ArrayList;
import java.util.List;

import tsv.file.reader.model.Cell;
import tsv.file.reader.model.ColumnHeader;
import tsv.file.reader.model.RowHeader;

/**
 * Turns the parsed rows into the table's models. The first row holds the column titles and the
 * rows after it are the data, numbered from 1.
 */
public class TableUtility
{
    private ArrayList<List<String>> rows = null;

    public TableUtility(ArrayList<List<String>> rows)
    {
        this.rows = rows;
    }

    public int getColumnSize()
    {
        return rows.isEmpty() ? 0 : rows.get(0).size();
    }

    /**
     * The data rows, the header row not counted.
     */
    public int getRowSize()
    {
        return rows.isEmpty() ? 0 : rows.size() - 1;
    }

    public List<ColumnHeader> getColumnHeaderList()
    {
        List<ColumnHeader> list = new ArrayList<>();
        for (int i = 0; i < getColumnSize(); i++)
        {
            list.add(new ColumnHeader(String.valueOf(i), text(rows.get(0), i)));
        }
        return list;
    }

    public List<RowHeader> getRowHeaderList()
    {
        List<RowHeader> list = new ArrayList<>();
        for (int i = 1; i <= getRowSize(); i++)
        {
            list.add(new RowHeader(String.valueOf(i), String.valueOf(i)));
        }
        return list;
    }

    /**
     * One cell a column for each data row. A row shorter than the header gets empty cells.
     */
    public List<List<Cell>> getCellList()
    {
        List<List<Cell>> list = new ArrayList<>();
        for (int i = 1; i <= getRowSize(); i++)
        {
            List<Cell> row = new ArrayList<>();
            for (int j = 0; j < getColumnSize(); j++)
            {
                row.add(new Cell(j + "-" + i, text(rows.get(i), j)));
            }
            list.add(row);
        }
        return list;
    }

    /**
     * The placeholder row, shown when nothing matches or the file has no data rows.
     */
    public List<RowHeader> getDummyRowHeaderList()
    {
        List<RowHeader> list = new ArrayList<>();
        list.add(new RowHeader(String.valueOf(1), ""));
        return list;
    }

    public List<List<Cell>> getDummyCellList(int columns)
    {
        List<List<Cell>> list = new ArrayList<>();
        list.add(getDummyCellListRow(columns));
        return list;
    }

    public List<Cell> getDummyCellListRow(int columns)
    {
        List<Cell> row = new ArrayList<>();
        for (int j = 0; j < columns; j++)
        {
            row.add(new Cell(j + "-0", ""));
        }
        return row;
    }

    // The parser gives null for an empty field, and a short row has no field at all.
    private static String text(List<String> row, int index)
    {
        return index < row.size() && row.get(index) != null ? row.get(index) : "";
    }
}
