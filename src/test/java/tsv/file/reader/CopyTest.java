/*
 * Tests copying from the viewer's menu, run under Robolectric. Items 1, 2 and 3 copy the selected
 * cell, row and column. Each asks for a selection when there is none, and otherwise puts text on
 * the clipboard and shows a toast. A column of more than 500 values opens a dialog to choose the
 * starting row, and it copies at most 500 values from there.
 */
package tsv.file.reader;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CopyTest {

    @Test
    public void copiesSelectedCellRowAndColumnOrAsksForASelection() throws Exception {
        TsvFileViewerActivity activity = Tables.open(Tables.PEOPLE);
        // Before any tap, each of the three copy items only shows its prompt toast.
        int[] prompts = {R.string.prompt_select_cell, R.string.prompt_select_row, R.string.prompt_select_column};
        for (int i = 0; i < 3; i++) {
            Tables.menu(activity, i + 1);
            assertEquals(activity.getString(prompts[i]), ShadowToast.getTextOfLatestToast());
        }
        Tables.tap(activity, "Rome");
        Tables.menu(activity, 1);
        assertEquals("Rome", clip(activity));
        assertEquals(activity.getString(R.string.prompt_copied), ShadowToast.getTextOfLatestToast());
        Tables.menu(activity, 2);
        // A row copy ends each value with ",\n", header order: name, city, age.
        assertEquals("Bob,\nRome,\n25,\n", clip(activity));
        Tables.menu(activity, 3);
        // A column copy lists the City values in row order, with the same ",\n" after each.
        assertEquals("Oslo,\nRome,\nOslo,\n", clip(activity));
        assertEquals("Column 'City' values(s) " + activity.getString(R.string.prompt_row_column_copy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void columnOver500CellsCopiesABlockOf500FromTheChosenRow() throws Exception {
        // One header "N" and 700 data rows "v1" to "v700", which is over the 500 limit.
        StringBuilder text = new StringBuilder("N\n");
        for (int i = 1; i <= 700; i++) {
            text.append("v").append(i).append('\n');
        }
        TsvFileViewerActivity activity = Tables.open(text.toString());
        Tables.tap(activity, "N");
        for (String start : new String[]{"1", "601"}) {
            Tables.menu(activity, 3);
            List<EditText> fields = Tables.views(Tables.dialog().getWindow().getDecorView()).stream()
                    .filter(v -> v instanceof EditText).map(v -> (EditText) v).collect(java.util.stream.Collectors.toList());
            fields.get(0).setText(start);
            // Typing the start fills the end field. It shows "501" for start 1 and "700" for start
            // 601, which is capped at the last row.
            assertEquals(start.equals("1") ? "501" : "700", fields.get(1).getText().toString());
            Tables.press(DialogInterface.BUTTON_POSITIVE);
            // split drops the trailing empty piece, so the count is the number of copied values:
            // 500 from v1, or 100 from v601 to v700.
            String[] values = clip(activity).split(",\n");
            assertEquals(start.equals("1") ? 500 : 100, values.length);
            assertEquals("v" + start, values[0]);
        }
    }

    private static String clip(Context context) {
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }
}
