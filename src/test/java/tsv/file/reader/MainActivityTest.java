/*
 * Checks that the launcher lists only files ending in .tsv, in any letter case, from the storage
 * root and its subfolders, ordered by name. It also checks that clicking a card starts the viewer
 * with that file's path.
 */
package tsv.file.reader;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsTheTsvFilesSortedAndOpensTheTappedOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File zoo = Tables.write("zoo.tsv", Tables.PEOPLE);
        // 17 header bytes plus 2048 filler bytes make 2065 bytes; 2065 / 1024 ≈ 2.02, which is
        // shown as 2.0 KB.
        File animals = Tables.write("docs/animals.TSV", "Animal\tLegs\nCat\t4\n" + new String(new char[2048]).replace('\0', 'x'));
        Tables.write("notes.txt", "a\tb\n");
        Tables.write("docs/data.csv", "a,b\n");

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.file_list);
        // Waits for exactly two cards, so the .txt and .csv files must be left out.
        Tables.waitFor(() -> list.getChildCount() == 2);
        // Each card yields name, absolute path and size; files under one kilobyte show their byte
        // count.
        assertEquals(Arrays.asList("animals.TSV", animals.getAbsolutePath(), "2.0 KB", "zoo.tsv", zoo.getAbsolutePath(), zoo.length() + " B"),
                Tables.texts(list));

        list.getChildAt(0).performClick();
        Tables.later();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The viewer receives the path in the CSV_FILE extra.
        assertEquals(animals.getAbsolutePath(), next.getStringExtra(TsvFileViewerActivity.CSV_FILE));
        TsvFileViewerActivity viewer = Tables.open(next).get();
        assertEquals("animals", viewer.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("#", "Animal", "Legs", "1", "Cat", "4"), Tables.texts(viewer.findViewById(R.id.table_holder)).subList(0, 6));
    }
}
