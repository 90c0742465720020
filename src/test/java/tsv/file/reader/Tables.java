package tsv.file.reader;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: TSV files on the emulated storage, starting the viewer and waiting for it. */
public class Tables {

    public static final String PEOPLE = "Name\tCity\tAge\nAnn\tOslo\t31\nBob\tRome\t25\nCid\tOslo\t47\n";

    public static File write(String name, String text) throws Exception {
        // Each test gets a new storage folder, while FileProvider keeps the first one it saw.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
        return file;
    }

    /** Runs the main looper, letting background tasks finish, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** Lets delayed taps (50 ms) run. */
    public static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static ActivityController<TsvFileViewerActivity> open(Intent intent) {
        final ActivityController<TsvFileViewerActivity> controller = Robolectric.buildActivity(TsvFileViewerActivity.class, intent).setup();
        waitFor(() -> controller.get().table != null && controller.get().table.isAttachedToWindow()
                && controller.get().revenue != null);
        return controller;
    }

    public static TsvFileViewerActivity open(String text) throws Exception {
        File file = write("people.tsv", text);
        return open(new Intent().putExtra(TsvFileViewerActivity.CSV_FILE, file.getAbsolutePath())).get();
    }

    /** Taps the menu bar's entry at the 1-based position. */
    public static void menu(TsvFileViewerActivity activity, int index) {
        activity.mm.menus.get(index - 1).performClick();
        later();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        for (View child : views(view)) {
            if (child instanceof TextView) {
                list.add(((TextView) child).getText().toString());
            }
        }
        return list;
    }

    /** The visible views under the view, itself included, in layout order. */
    public static List<View> views(View view) {
        List<View> list = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            list.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                list.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type) {
        for (View view : views(root)) {
            if (type.isInstance(view)) {
                return (T) view;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The table's text view showing the text. */
    public static TextView cell(TsvFileViewerActivity activity, String text) {
        for (View view : views(activity.findViewById(R.id.table_holder))) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                return (TextView) view;
            }
        }
        throw new AssertionError("no cell " + text);
    }

    /** Taps the table's cell or header that shows the text. */
    public static void tap(TsvFileViewerActivity activity, String text) {
        ((View) cell(activity, text).getParent()).performClick();
    }

    public static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Picks an entry of the latest dialog's list. */
    public static void choose(int position) {
        shadowOf(((android.support.v7.app.AlertDialog) dialog()).getListView()).performItemClick(position);
        later();
    }

    public static void press(int button) {
        ((android.support.v7.app.AlertDialog) dialog()).getButton(button).performClick();
        later();
    }

    public static String subtitle(TsvFileViewerActivity activity) {
        return activity.getSupportActionBar().getSubtitle().toString();
    }
}
