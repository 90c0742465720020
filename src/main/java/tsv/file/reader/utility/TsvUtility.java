/*
 * Parses a tab-separated file into a list of rows in the background and hands it to the viewer
 * activity. Two static entry points start a GetCsvData task built from a File or an InputStream.
 * onPreExecute shows a progress dialog, doInBackground fills csv_data with one mutable list of
 * cells per parsed row, and onPostExecute passes csv_data to makeTable. The dialog's cancel button
 * stops the task and closes the activity.
 */
package tsv.file.reader.utility;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.univocity.parsers.tsv.TsvParser;
import com.univocity.parsers.tsv.TsvParserSettings;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tsv.file.reader.R;
import tsv.file.reader.TsvFileViewerActivity;

public class TsvUtility
{
    /**
     * Both overloads return at once and must be called on the main thread; the activity receives
     * the rows later through makeTable.
     */
    public static void getCsvData(TsvFileViewerActivity context, File csv_file)
    {
        new GetCsvData(context,csv_file).execute();
    }

    public static void getCsvData(TsvFileViewerActivity context, InputStream csv_file)
    {
        new GetCsvData(context,csv_file).execute();
    }

    /**
     * Exactly one of csv_file_path and csv_file_inputStream is set, depending on the constructor
     * used; doInBackground picks its branch by checking the stream.
     */
    public static class GetCsvData extends AsyncTask<String, Integer, String>
    {
        TsvFileViewerActivity context = null;
        ProgressDialog progressDialog;
        File csv_file_path = null;
        InputStream csv_file_inputStream = null;
        /**
         * Filled by doInBackground and read by onPostExecute; starts empty, so an empty source
         * yields an empty list.
         */
        ArrayList<List<String>> csv_data = new ArrayList<>();

        public GetCsvData(TsvFileViewerActivity context, File csv_file)
        {
            this.context = context;
            this.csv_file_path = csv_file;
        }

        public GetCsvData(TsvFileViewerActivity context, InputStream csv_file)
        {
            this.context = context;
            this.csv_file_inputStream = csv_file;
        }

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.prompt_extracting_csv));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    GetCsvData.this.cancel(true);
                    // Finishing the activity ends the viewer as well; because of cancel(true),
                    // onPostExecute is skipped and makeTable is not called.
                    GetCsvData.this.context.finish();
                }
            });
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings)
        {
            // Both branches use the same settings and loop and differ only in the source passed to
            // parseAll.
            if(this.csv_file_inputStream == null)
            {
                TsvParserSettings config = new TsvParserSettings();
                // only '\n' is treated as line separator
                config.getFormat().setLineSeparator("\n");
                // Limits are 40960 characters per field and 5120 fields per row.
                config.setMaxCharsPerColumn(10240*4);
                config.setMaxColumns(1024*5);
                TsvParser parser = new TsvParser(config);
                // parseAll reads the whole file into memory before any row is copied, so the
                // progress bar covers only the copying step.
                List<String[]> all_rows = parser.parseAll(this.csv_file_path);
                int total = all_rows.size();
                int i = 0;
                while (i < all_rows.size())
                {
                    // Each String array is wrapped in a new ArrayList, so later code can change a
                    // row without touching the parser's array.
                    this.csv_data.add(new ArrayList<String>(Arrays.asList(all_rows.get(i))));
                    i++;
                    // For example, after 3 of 8 rows the bar shows (3*100.0)/8 = 37.5, truncated
                    // to 37.
                    progressDialog.setProgress((int)((i*100.00)/total));
                }
            }
            else
            {
                TsvParserSettings config = new TsvParserSettings();
                // only '\n' is treated as line separator
                config.getFormat().setLineSeparator("\n");
                config.setMaxCharsPerColumn(10240*4);
                config.setMaxColumns(1024*5);
                TsvParser parser = new TsvParser(config);
                List<String[]> all_rows = parser.parseAll(this.csv_file_inputStream);
                int total = all_rows.size();
                int i = 0;
                while (i < all_rows.size())
                {
                    this.csv_data.add(new ArrayList<String>(Arrays.asList(all_rows.get(i))));
                    i++;
                    progressDialog.setProgress((int)((i*100.00)/total));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if(progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            // Runs on the main thread, so makeTable can update views directly.
            this.context.makeTable(this.csv_data);
        }
    }
}
