/*
 * Drives the viewer's style dialogs, reached through menu entries 10 to 16, and checks each result
 * on the cell showing Rome, which lies in Bob's row. Native graphics mode makes text measurement
 * real, so changes of size and font show in getTextSize, cell widths and measureText.
 * pickThirdColour serves the text, background and highlight colour dialogs, each of which tags
 * every swatch with its colour as an Integer.
 */
package tsv.file.reader;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StyleTest {

    @Test
    public void textSizeAlignmentColourStyleAndFontReachTheCells() throws Exception {
        TsvFileViewerActivity activity = Tables.open(Tables.PEOPLE);
        Tables.menu(activity, 10);
        SeekBar seek = Tables.find(Tables.dialog().getWindow().getDecorView(), SeekBar.class);
        seek.setProgress(8);
        // setProgress does not call onStopTrackingTouch, so the test calls the listener as a
        // released drag would; progress 8 is expected to give 20 sp.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        Tables.later();
        TextView rome = Tables.cell(activity, "Rome");
        assertEquals(20 * activity.getResources().getDisplayMetrics().scaledDensity, rome.getTextSize(), 0.01);
        // The cell must have been widened to fit the larger text.
        assertTrue(rome.getWidth() >= rome.getPaint().measureText("Rome"));

        Tables.menu(activity, 11);
        Tables.choose(4);
        // The fifth alignment choice gives vertical centring with right alignment.
        assertEquals(Gravity.CENTER | Gravity.RIGHT, Tables.cell(activity, "Rome").getGravity());

        Tables.menu(activity, 12);
        int color = pickThirdColour();
        assertEquals(color, Tables.cell(activity, "Rome").getCurrentTextColor());

        Tables.menu(activity, 13);
        CheckBox bold = (CheckBox) Tables.views(Tables.dialog().getWindow().getDecorView()).stream()
                .filter(v -> v instanceof CheckBox && ((CheckBox) v).getText().toString().equals(activity.getString(R.string.bold)))
                .findFirst().get();
        bold.performClick();
        Tables.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Tables.cell(activity, "Rome").getTypeface().isBold());

        // Measured before the font change, to compare widths after it.
        float sans = Tables.cell(activity, "Rome").getPaint().measureText("iiii");
        Tables.menu(activity, 14);
        Tables.choose(1);
        TextView cell = Tables.cell(activity, "Rome");
        // iiii measures wider in the chosen font, and bold survives the font change.
        assertTrue(cell.getPaint().measureText("iiii") > sans);
        assertTrue(cell.getTypeface().isBold());
    }

    @Test
    public void backgroundAndHighlightColours() throws Exception {
        TsvFileViewerActivity activity = Tables.open(Tables.PEOPLE);
        Tables.menu(activity, 15);
        int background = pickThirdColour();
        assertEquals(background, ((ColorDrawable) activity.findViewById(R.id.table_holder).getBackground()).getColor());
        // The background sits on the cell's parent, not on the TextView.
        assertEquals(background, colour((View) Tables.cell(activity, "Rome").getParent()));
        Tables.menu(activity, 16);
        int highlight = pickThirdColour();
        // Tapping a cell highlights its row: Bob shares Rome's row and is highlighted, while Ann's
        // row keeps the background.
        Tables.tap(activity, "Rome");
        assertEquals(highlight, colour((View) Tables.cell(activity, "Rome").getParent()));
        assertEquals(highlight, colour((View) Tables.cell(activity, "Bob").getParent()));
        assertEquals(background, colour((View) Tables.cell(activity, "Ann").getParent()));
    }

    /** Taps the third swatch of the colour dialog and presses OK; gives its colour. */
    private static int pickThirdColour() {
        View swatch = Tables.views(Tables.dialog().getWindow().getDecorView()).stream()
                .filter(v -> v.getTag() instanceof Integer).skip(2).findFirst().get();
        swatch.performClick();
        Tables.press(DialogInterface.BUTTON_POSITIVE);
        return (Integer) swatch.getTag();
    }

    private static int colour(View view) {
        // Fails with ClassCastException if the background is not a plain colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
