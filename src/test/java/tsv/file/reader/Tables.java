package tsv.file.reader;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: TSV files on the emulated storage, starting the viewer and waiting for it. */
public class Tables {

    public static final String PEOPLE = "Name\tCity\tAge\nAnn\tOslo\t31\nBob\tRome\t25\nCid\tOslo\t47\n";

    public static File write(String name, String text) throws IOException {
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

    public static TsvFileViewerActivity open(String text) throws IOException {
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
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            list.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return list;
    }
}
