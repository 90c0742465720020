/*
 * Tests the viewer activity. It covers how a file becomes a table with a # corner, numbered rows
 * and column headers. It covers which ACTION_VIEW intents for file: and content: URIs are accepted
 * or refused, and what the menu actions do. Files are written by Tables.write and opened with
 * Tables.open, which waits for the table to attach. Menu-bar entries are clicked by 1-based
 * position through Tables.menu. menuBarAndOptionsMenuRunTheSameActions ties each position to its
 * options menu id by comparing the dialog title or toast each one produces.
 */
package tsv.file.reader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    @Test
    public void opensFileAsNumberedTable() throws Exception {
        // The last row lacks Age, so it gets an empty cell; the subtitle counts only data rows.
        TsvFileViewerActivity activity = Tables.open("Name\tCity\tAge\nAnn\tOslo\t31\nBob\tRome\n");
        // When the file is opened by path, the title drops the extension.
        assertEquals("people", activity.getSupportActionBar().getTitle());
        assertEquals("2 rows", Tables.subtitle(activity));
        assertEquals(Arrays.asList("#", "Name", "City", "Age", "1", "Ann", "Oslo", "31", "2", "Bob", "Rome", ""),
                Tables.texts(activity.findViewById(R.id.table_holder)));
        assertTrue(activity.findViewById(R.id.menu_bar).isShown());
    }

    @Test
    public void headerOnlyFileShowsOnePlaceholderRow() throws Exception {
        TsvFileViewerActivity activity = Tables.open("Name\tAge\n");
        assertEquals("0 rows", Tables.subtitle(activity));
        // The corner and two headers come first, then the placeholder row: an empty row number and
        // one empty cell per column.
        assertEquals(Arrays.asList("#", "Name", "Age", "", "", ""), Tables.texts(activity.findViewById(R.id.table_holder)));
    }

    @Test
    public void viewIntentRefusesOtherFiles() throws Exception {
        File file = Tables.write("notes.txt", "x");
        TsvFileViewerActivity activity = Robolectric.buildActivity(TsvFileViewerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The refusal message ends with a blank line and the file name.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("\n\nnotes.txt"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Tables.later();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void viewIntentReadsContentAndDeletesItsCacheCopyOnClose() throws Exception {
        // A cell longer than the parser's default limit of 4096 characters.
        File file = Tables.write("shared.tsv", Tables.PEOPLE + "Dee\t" + new String(new char[5000]).replace('\0', 'x') + "\t20\n");
        // The launcher activity serves only as the Context for getUriForFile.
        Uri uri = FileProvider.getUriForFile(Robolectric.setupActivity(MainActivity.class), "tsv.file.reader.provider", file);
        for (Intent view : new Intent[]{new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)),
                new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/tab-separated-values")}) {
            // Both a file: URI and a content: URI typed text/tab-separated-values must resolve to
            // the viewer.
            assertEquals(TsvFileViewerActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        }
        ActivityController<TsvFileViewerActivity> controller = Tables.open(new Intent(Intent.ACTION_VIEW, uri));
        TsvFileViewerActivity activity = controller.get();
        // When opened from a content URI, the title keeps the extension, unlike the path case.
        assertEquals("shared.tsv", activity.getSupportActionBar().getTitle());
        // Four rows show that the 5000-character cell did not stop parsing.
        assertEquals("4 rows", Tables.subtitle(activity));
        File copy = new File(activity.getCacheDir(), "shared.tsv");
        assertTrue(copy.exists());
        // Destroying the activity removes the cache copy made for the content URI.
        controller.pause().stop().destroy();
        assertFalse(copy.exists());
    }

    @Test
    public void lineNumbersTurnOffAndOn() throws Exception {
        TsvFileViewerActivity activity = Tables.open(Tables.PEOPLE);
        // Saved to check that turning numbers back on restores the same width.
        int width = activity.table.getRowHeaderWidth();
        Tables.menu(activity, 4);
        Tables.choose(1);
        assertEquals(0, activity.table.getRowHeaderWidth());
        // With numbers off, neither the # corner nor the row numbers are listed, so the texts
        // start with the headers.
        assertEquals(Arrays.asList("Name", "City", "Age", "Ann"), Tables.texts(activity.findViewById(R.id.table_holder)).subList(0, 4));
        Tables.menu(activity, 4);
        Tables.choose(0);
        assertEquals(width, activity.table.getRowHeaderWidth());
        // Back on, the row number 1 follows #, Name, City and Age.
        assertEquals("1", Tables.texts(activity.findViewById(R.id.table_holder)).get(4));
    }

    @Test
    public void scrollsToBottomTopAndRow() throws Exception {
        // 300 one-column rows, too many to show at once, so scrolling changes which rows are
        // visible.
        StringBuilder text = new StringBuilder("N\n");
        for (int i = 1; i <= 300; i++) {
            text.append("v").append(i).append('\n');
        }
        TsvFileViewerActivity activity = Tables.open(text.toString());
        // Entry 6 scrolls to the bottom; entry 5 below scrolls to the top.
        Tables.menu(activity, 6);
        List<String> shown = Tables.texts(activity.findViewById(R.id.table_holder));
        assertTrue(shown.contains("v300") && !shown.contains("v1"));
        Tables.menu(activity, 5);
        assertTrue(Tables.texts(activity.findViewById(R.id.table_holder)).contains("v1"));
        Tables.menu(activity, 7);
        // Entry 7 asks for a row number; 150 lies within 1 to 300.
        Tables.find(Tables.dialog().getWindow().getDecorView(), EditText.class).setText("150");
        Tables.press(DialogInterface.BUTTON_POSITIVE);
        shown = Tables.texts(activity.findViewById(R.id.table_holder));
        // Each row number is followed by that row's cell, so v150 comes right after 150.
        assertEquals("v150", shown.get(shown.indexOf("150") + 1));
        assertFalse(shown.contains("v1"));
    }

    @Test
    public void bothRefreshItemsReloadTheTable() throws Exception {
        TsvFileViewerActivity activity = Tables.open(Tables.PEOPLE);
        for (int id : new int[]{R.id.action_refresh, R.id.action_refresh2}) {
            // Filtering leaves only Bob's row, so the adapter holds one item.
            activity.tableFilter.set("rome");
            assertEquals(1, activity.adapter.getCellRecyclerViewAdapter().getItemCount());
            // Kept to detect that the refresh built a new table view.
            final Object old = activity.table;
            final TsvFileViewerActivity viewer = activity;
            activity.onOptionsItemSelected(item(activity, id));
            Tables.waitFor(() -> viewer.table != old && viewer.table.isAttachedToWindow() && viewer.adapter != null);
            // The reload drops the filter, so all 3 rows are back.
            assertEquals(3, activity.adapter.getCellRecyclerViewAdapter().getItemCount());
            assertEquals("3 rows", Tables.subtitle(activity));
        }
    }

    @Test
    public void menuBarAndOptionsMenuRunTheSameActions() throws Exception {
        TsvFileViewerActivity activity = Tables.open(Tables.PEOPLE);
        // Selects Rome's cell, so copy cell, row and column have a target: row 2 and column City.
        Tables.tap(activity, "Rome");
        int[] titles = {R.string.menu_copy_cell, R.string.menu_copy_row, R.string.menu_copy_column, R.string.menu_line_number,
                R.string.menu_scroll_top, R.string.menu_scroll_bottom, R.string.menu_scroll_to, R.string.menu_filter,
                R.string.menu_filter_column, R.string.menu_text_size, R.string.menu_text_alignment, R.string.menu_text_color,
                R.string.menu_text_style, R.string.menu_text_font, R.string.menu_background, R.string.menu_highlight,
                R.string.menu_print, R.string.menu_convert};
        int[] ids = {R.id.action_copy_cell, R.id.action_copy_row, R.id.action_copy_column, R.id.action_line_number,
                R.id.action_scroll_top, R.id.action_scroll_bottom, R.id.action_scroll_to, R.id.action_filter,
                R.id.action_filter_column, R.id.action_text_size, R.id.action_text_alignment, R.id.action_text_color,
                R.id.action_text_style, R.id.action_text_font, R.id.action_background, R.id.action_highlight,
                R.id.action_print, R.id.action_convert};
        LinearLayout bar = (LinearLayout) activity.findViewById(R.id.menu_bar);
        assertEquals(18, bar.getChildCount());
        List<String> byBar = new ArrayList<>();
        List<String> byMenu = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            assertEquals(activity.getString(titles[i]), ((TextView) bar.getChildAt(i).findViewById(R.id.title)).getText().toString());
            Tables.menu(activity, i + 1);
            // Each action runs twice, from the bar and from the options menu, and its effect is
            // recorded and cleared in between.
            byBar.add(effect());
            activity.onOptionsItemSelected(item(activity, ids[i]));
            byMenu.add(effect());
        }
        assertEquals(byBar, byMenu);
        // Scrolling to the top or bottom opens nothing, so those effects are empty. The scroll-to
        // title shows the valid range 1-3. Print and convert both open the page-size prompt.
        assertEquals(Arrays.asList(activity.getString(R.string.prompt_copied),
                "Row '2' value(s) " + activity.getString(R.string.prompt_row_column_copy),
                "Column 'City' values(s) " + activity.getString(R.string.prompt_row_column_copy),
                activity.getString(R.string.action_line_number), "", "",
                activity.getString(R.string.menu_scroll_to) + "  (1-3)", activity.getString(R.string.filter_table),
                activity.getString(R.string.filter_column), activity.getString(R.string.action_text_size),
                activity.getString(R.string.prompt_pick_alignment), activity.getString(R.string.prompt_text_color),
                activity.getString(R.string.action_text_style), activity.getString(R.string.menu_text_font),
                activity.getString(R.string.prompt_bg_color), activity.getString(R.string.prompt_highlight_color),
                activity.getString(R.string.prompt_page_size), activity.getString(R.string.prompt_page_size)), byBar);
    }

    static MenuItem item(TsvFileViewerActivity activity, int id) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
        // Fails early if the toolbar menu lacks the id.
        assertTrue(item != null);
        return item;
    }

    /** The title of the dialog the action opened, else the text of its toast; both are then cleared. */
    private static String effect() {
        // Lets delayed taps finish before the dialog or toast is looked at.
        Tables.later();
        Dialog dialog = Tables.dialog();
        String effect = "";
        if (dialog != null && dialog.isShowing()) {
            effect = Tables.title(dialog);
            // Dismissed so it is not taken for the next action's dialog.
            dialog.dismiss();
        } else if (ShadowToast.getLatestToast() != null) {
            effect = ShadowToast.getTextOfLatestToast();
        }
        // Cleared so that an earlier toast is not reported for an action that shows none.
        ShadowToast.reset();
        return effect;
    }
}
