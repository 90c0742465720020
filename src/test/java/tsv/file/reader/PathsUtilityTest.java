/*
 * Checks both branches of PathsUtility.getPath. A file: URI gives its own path back. A
 * FileProvider content: URI is copied into the cache directory under the file's bare name, without
 * its subfolder, and the copy's path is returned.
 */
package tsv.file.reader;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import tsv.file.reader.utility.PathsUtility;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PathsUtilityTest {

    @Test
    public void fileUriGivesItsPathAndContentUriACacheCopy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = Tables.write("sub/shared.tsv", Tables.PEOPLE);
        assertEquals(file.getAbsolutePath(), PathsUtility.getPath(context, Uri.fromFile(file)));

        // The authority must match the provider declared for the app, or getUriForFile throws.
        String copy = PathsUtility.getPath(context, FileProvider.getUriForFile(context, "tsv.file.reader.provider", file));
        assertEquals(new File(context.getCacheDir(), "shared.tsv").getAbsolutePath(), copy);
        assertEquals(Tables.PEOPLE, new String(Files.readAllBytes(new File(copy).toPath()), "UTF-8"));
    }
}
