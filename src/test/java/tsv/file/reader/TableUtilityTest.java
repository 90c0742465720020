/*
 * Unit-tests TableUtility without Robolectric. The first row becomes the column headers and fixes
 * the column count. Later rows become numbered data rows, padded or cut to that count, with null
 * turned into empty text. An empty input yields an empty table plus a one-row placeholder.
 */
package tsv.file.reader;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tsv.file.reader.model.Cell;
import tsv.file.reader.utility.TableUtility;

import static org.junit.Assert.assertEquals;

public class TableUtilityTest {

    @Test
    public void firstRowTitlesTheColumnsAndDataRowsAreNumberedAndPadded() {
        ArrayList<List<String>> rows = new ArrayList<>();
        rows.add(Arrays.asList("Name", null, "Age"));
        rows.add(Arrays.asList("Ann", "Oslo"));
        // The header fixes 3 columns, so "extra" is dropped and null shows as empty.
        rows.add(Arrays.asList("Bob", null, "25", "extra"));
        TableUtility table = new TableUtility(rows);
        assertEquals(3, table.getColumnSize());
        // The header row is not counted among the rows.
        assertEquals(2, table.getRowSize());
        assertEquals(Arrays.asList("Name", "", "Age"), data(table.getColumnHeaderList()));
        assertEquals(Arrays.asList("1", "2"), data(table.getRowHeaderList()));
        assertEquals(Arrays.asList("Ann", "Oslo", ""), data(table.getCellList().get(0)));
        assertEquals(Arrays.asList("Bob", "", "25"), data(table.getCellList().get(1)));
    }

    @Test
    public void placeholderRowHasOneEmptyCellAColumn() {
        TableUtility table = new TableUtility(new ArrayList<List<String>>());
        assertEquals(0, table.getColumnSize());
        assertEquals(0, table.getRowSize());
        assertEquals(0, table.getCellList().size());
        assertEquals(Arrays.asList(""), data(table.getDummyRowHeaderList()));
        // The argument sets how many empty cells the single placeholder row gets.
        assertEquals(1, table.getDummyCellList(3).size());
        assertEquals(Arrays.asList("", "", ""), data(table.getDummyCellList(3).get(0)));
    }

    private static List<Object> data(List<? extends Cell> cells) {
        List<Object> list = new ArrayList<>();
        for (Cell cell : cells) {
            list.add(cell.getData());
        }
        return list;
    }
}
