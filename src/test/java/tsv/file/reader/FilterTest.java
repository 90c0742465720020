/*
 * Tests search, column and table filters, and the header long-press popup on the PEOPLE table
 * under Robolectric. Each test opens the viewer through Tables and drives the toolbar and dialogs.
 * It reads the shown rows back from the adapter. The subtitle gives the number of shown rows. When
 * no row matches, a single empty placeholder row stands in.
 */
package tsv.file.reader;

import android.content.DialogInterface;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tsv.file.reader.model.Cell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    @Test
    public void searchFiltersWholeTableWithPlaceholderWhenNothingMatches() throws Exception {
        TsvFileViewerActivity activity = Tables.open(Tables.PEOPLE);
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // The match ignores case, so "OSLO" keeps Ann and Cid, whose city is Oslo.
        search.setQuery("OSLO", false);
        assertEquals("2 rows", Tables.subtitle(activity));
        assertEquals(Arrays.asList("Ann", "Cid"), column(activity, 0));
        search.setQuery("zzz", false);
        assertEquals("0 rows", Tables.subtitle(activity));
        // When nothing matches, one placeholder row with an empty cell is shown.
        assertEquals(Arrays.asList(""), column(activity, 0));
        // An empty query restores all 3 rows.
        search.setQuery("", false);
        assertEquals("3 rows", Tables.subtitle(activity));
    }

    @Test
    public void columnAndTableFiltersCombineAndClear() throws Exception {
        TsvFileViewerActivity activity = Tables.open(Tables.PEOPLE);
        // Menu item 9 opens the column filter. Spinner position 1 picks the second column, City.
        Tables.menu(activity, 9);
        Tables.find(Tables.dialog().getWindow().getDecorView(), Spinner.class).setSelection(1);
        Tables.later();
        field().setText("oslo");
        Tables.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Ann", "Cid"), column(activity, 0));
        // Menu item 8 is the table filter. "CID" combined with the Oslo column filter leaves 1
        // row.
        Tables.menu(activity, 8);
        field().setText("CID");
        Tables.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1 rows", Tables.subtitle(activity));
        Tables.menu(activity, 8);
        // The table filter dialog reopens with its last text.
        assertEquals("CID", field().getText().toString());
        // The negative button clears the field. Applying the empty text then drops the table
        // filter and keeps the column filter.
        Tables.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", field().getText().toString());
        Tables.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Ann", "Cid"), column(activity, 0));
        Tables.menu(activity, 8);
        // Rome matches no row left by the Oslo column filter, so 0 rows are shown.
        field().setText("Rome");
        Tables.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0 rows", Tables.subtitle(activity));
        assertEquals(Arrays.asList(""), column(activity, 0));
        // An empty file has no column to filter.
        activity = Tables.open("");
        Tables.menu(activity, 9);
        // With an empty file, menu item 9 shows no dialog.
        assertFalse(Tables.dialog().isShowing());
    }

    @Test
    public void columnHeaderLongPressSortsAndFiltersThatColumn() throws Exception {
        TsvFileViewerActivity activity = Tables.open(Tables.PEOPLE);
        ((android.view.View) Tables.cell(activity, "Age").getParent()).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        pick(popup, R.string.descending);
        // Sorting Age descending gives Cid, Ann, Bob. Ascending gives the reverse.
        assertEquals(Arrays.asList("Cid", "Ann", "Bob"), column(activity, 0));
        pick(popup, R.string.ascending);
        assertEquals(Arrays.asList("Bob", "Ann", "Cid"), column(activity, 0));
        pick(popup, R.string.filter);
        assertEquals(activity.getString(R.string.filter_column) + " (Age)", Tables.title(Tables.dialog()));
        // "4" leaves only Cid, which is where the filter matches in the Age column.
        field().setText("4");
        Tables.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Cid"), column(activity, 0));
    }

    private static void pick(PopupMenu popup, int title) {
        for (int i = 0; i < popup.getMenu().size(); i++) {
            // Finds the item by its title text and calls the popup's listener directly, as a tap
            // would.
            if (popup.getMenu().getItem(i).getTitle().toString().equals(RuntimeEnvironment.getApplication().getString(title))) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            }
        }
        Tables.later();
    }

    private static EditText field() {
        return Tables.find(Tables.dialog().getWindow().getDecorView(), EditText.class);
    }

    /** The shown rows' values in the column. */
    static List<String> column(TsvFileViewerActivity activity, int column) {
        List<String> values = new ArrayList<>();
        // The adapter's column items are the rows now shown, after sorting or filtering, so the
        // order checks above see the result.
        for (Object cell : activity.adapter.getCellColumnItems(column)) {
            values.add(((Cell) cell).getContent().toString());
        }
        return values;
    }
}
