/*
 * Lists every file ending in .tsv that is found under primary storage and under each SD card root.
 * The list is kept in the FileList singleton, so a newly created screen shows the previous scan at
 * once and a fresh scan replaces it later. A scan starts only once read access to external storage
 * is held: either right away in onCreate, or from the permission result callback after the user
 * grants it. FindFiles walks the folders on a background thread. Its onPostExecute then stores the
 * sorted list and hands it to the adapter on the main thread.
 */
package tsv.file.reader;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import tsv.file.reader.Revenue.AmazonInAppBillingActivity;
import tsv.file.reader.Revenue.Revenue;
import tsv.file.reader.adapter.FileListAdapter;
import tsv.file.reader.cache.FileList;
import tsv.file.reader.utility.SdCardUtility;
import tsv.file.reader.utility.SortUtility;

/**
 * The launcher: lists the .tsv files found on the device's storage and SD cards, one card each.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Created in onCreate. FindFiles.onPostExecute needs it, and every scan starts after the
     * adapter exists.
     */
    FileListAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        RecyclerView file_list = (RecyclerView) findViewById(R.id.file_list);
        file_list.setLayoutManager(new LinearLayoutManager(this));
        // Starts from the cached list of the last scan, which a later scan in onPostExecute
        // replaces.
        adapter = new FileListAdapter(this, FileList.instance().file_list);
        file_list.setAdapter(adapter);

        // The Amazon purchase check runs only on devices without Google Play Services.
        if (!Revenue.isGooglePlayServicesAvailable(this)) {
            AmazonInAppBillingActivity.VerifyAdPurchase(this);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            new FindFiles().execute();
        } else {
            // READ_EXTERNAL_STORAGE is listed first, so grantResults[0] in the callback below is
            // its result. Request code 1 is not checked there.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so no scan starts and the list
        // stays as cached.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new FindFiles().execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A purchase made meanwhile hides the remove ads item.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        Revenue.manageMenuList(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.remove_ads) {
            Revenue.removeAds(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gathers the .tsv files under the primary storage and each SD card root, sorted by name.
     */
    public class FindFiles extends AsyncTask<String, Integer, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            ArrayList<String> files = new ArrayList<>();
            // Every root is searched into the same list. Sorting waits until all roots are done.
            findFiles(Environment.getExternalStorageDirectory(), files);
            for (String root : SdCardUtility.getSdCardPaths(MainActivity.this)) {
                findFiles(new File(root), files);
            }
            return SortUtility.sortFilesByName(files);
        }

        @Override
        protected void onPostExecute(ArrayList<String> files) {
            // The cache is replaced first, so a screen created later starts with this list.
            FileList.instance().file_list = files;
            adapter.setFiles(files);
            adapter.notifyDataSetChanged();
        }

        private void findFiles(File folder, ArrayList<String> files) {
            // listFiles gives null for a folder that cannot be read. That folder is skipped, and
            // the walk goes on with its siblings.
            File[] children = folder.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                // Descends into every subfolder, depth first. A name such as "Data.TSV" still
                // matches, because the check lowercases the name.
                if (child.isDirectory()) {
                    findFiles(child, files);
                } else if (child.getName().toLowerCase(Locale.getDefault()).endsWith(".tsv")) {
                    files.add(child.getAbsolutePath());
                }
            }
        }
    }
}
