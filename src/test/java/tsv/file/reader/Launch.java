/*
 * Drives the real app end to end instead of asserting anything. An optional TSV, named by the tsv
 * system property, is copied to the emulated external storage, and the package's launch intent
 * starts the launcher. The launcher's first card is then clicked, and the activity it started is
 * built through Tables.open, which waits until the viewer's table is attached. show() records each
 * screen. With no property the run stops after the launcher, so an empty file list can be recorded
 * too.
 */
package tsv.file.reader;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric: mvn -B test -Dtest=Launch -Dtsv=/path/to/file.tsv
 * The file is put on the emulated storage, the launcher lists it, and a tap on its card opens the
 * viewer. Each screen is printed and saved as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class Launch {

    @Test
    public void start() throws Exception {
        // Granted before the activity is built, so the launcher may read storage as soon as it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String path = System.getProperty("tsv");
        if (path != null) {
            File source = new File(path);
            // Without a REPLACE_EXISTING option, Files.copy throws if a file of that name already
            // lies in the storage root.
            Files.copy(source.toPath(), new File(Environment.getExternalStorageDirectory(), source.getName()).toPath());
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("tsv.file.reader");
        // The cast requires the launch intent to resolve to MainActivity; any other launcher class
        // fails here with ClassCastException.
        MainActivity main = (MainActivity) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.file_list);
        // With no file the condition holds at once. Otherwise Tables.waitFor idles the looper up
        // to 1000 times, 10 ms apart, before failing with "timed out".
        Tables.waitFor(() -> path == null || list.getChildCount() > 0);
        show(main, "launcher");
        if (path == null) {
            return;
        }
        list.getChildAt(0).performClick();
        // Idles the main looper 100 ms, so the delayed click handler has posted the viewer's start
        // intent before it is read.
        Tables.later();
        TsvFileViewerActivity viewer = Tables.open(shadowOf(main).getNextStartedActivity()).get();
        show(viewer, "viewer");
    }

    private static void show(AppCompatActivity activity, String name) throws Exception {
        System.out.println("== " + name + ": " + activity.getSupportActionBar().getTitle()
                + (activity.getSupportActionBar().getSubtitle() != null ? " (" + activity.getSupportActionBar().getSubtitle() + ")" : ""));
        View root = activity.getWindow().getDecorView();
        System.out.println(Tables.texts(root.findViewById(android.R.id.content)));
        // The bitmap takes the laid-out size of the decor view; native graphics mode makes the
        // drawing real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory, so target/ must already exist or FileOutputStream
        // throws.
        File png = new File("target", name + ".png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved " + png.getAbsolutePath());
    }
}
