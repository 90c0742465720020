/*
 * Builds a PDF table from parsed rows in the background, then either sends it to the Android print
 * framework or reports where it was saved. createPdfTable starts a CreatePdfTable task: its
 * constructor fixes the output path, onPreExecute shows a progress dialog with a cancel button,
 * doInBackground writes every row as table cells, and onPostExecute reads the pdf_file_created
 * flag set by doInBackground to choose what follows. With should_print, the file goes to the cache
 * directory and is passed to a PdfDocumentAdapter print job; otherwise it goes to the public
 * Documents directory and a dialog offers to open it.
 */
package tsv.file.reader.utility;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.widget.Toast;

import com.lowagie.text.Document;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import tsv.file.reader.R;
import tsv.file.reader.TsvFileViewerActivity;
import tsv.file.reader.print.PdfDocumentAdapter;

/**
 * Static entry point plus the task class that does the work; holds no state of its own.
 */
public class PdfUtility
{
    /**
     * AsyncTask.execute must be called from the main thread, so this must be too; it returns at
     * once and the result arrives later through the task's callbacks.
     */
    public static void createPdfTable(TsvFileViewerActivity context, ArrayList<List<String>> csv_data, String pdf_name, boolean should_print, PrintAttributes.MediaSize printer_page_size, Rectangle pdf_page_size)
    {
        new CreatePdfTable(context,csv_data,pdf_name,should_print,printer_page_size,pdf_page_size).execute();
    }

    /**
     * One instance runs once, because an AsyncTask cannot be executed twice; all results travel
     * through fields rather than the String type parameters, which are unused.
     */
    public static class CreatePdfTable extends AsyncTask<String,Integer,String>
    {
        TsvFileViewerActivity context = null;
        ProgressDialog progressDialog;
        ArrayList<List<String>> csv_data = null;
        String pdf_file_path = null,pdf_name = null;
        /**
         * pdf_file_created is set by doInBackground and read by onPostExecute; it stays false
         * until the document closes without an exception.
         */
        boolean should_print = false, pdf_file_created = false;
        PrintAttributes.MediaSize printer_page_size = null;
        Rectangle pdf_page_size = null;

        public CreatePdfTable(TsvFileViewerActivity context, ArrayList<List<String>> csv_data, String pdf_name, boolean should_print, PrintAttributes.MediaSize printer_page_size, Rectangle pdf_page_size)
        {
            this.context = context;
            this.csv_data = csv_data;
            this.should_print = should_print;
            this.pdf_name = pdf_name;
            this.printer_page_size = printer_page_size;
            this.pdf_page_size = pdf_page_size;

            // A print run writes into the app's cache directory, from which the print adapter
            // reads the file; a save run writes into the shared Documents directory, whose full
            // path is later shown to the user.
            String path;
            if(should_print)
            {
                path = context.getCacheDir().toString();
            }
            else
            {
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString();
            }
            // The free name is picked before the directory is created; a missing directory holds
            // no files, so the plain name is returned in that case.
            String filename = getFileName(path,this.pdf_name,".pdf");
            File file = new File(path);
            if(!file.exists())
            {
                file.mkdirs();
            }
            // Fixed here, so doInBackground, the print adapter and the saved-file dialog all use
            // the same path.
            this.pdf_file_path = path + "/" + filename;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            if(this.should_print)
            {
                progressDialog.setMessage(context.getResources().getString(R.string.prompt_preparing_pages));
            }
            else
            {
                progressDialog.setMessage(context.getResources().getString(R.string.prompt_creating_pdf));
            }
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            // The dialog is not cancelable by back press or outside taps, so this button is the
            // only way to stop the task early.
            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // cancel(true) interrupts the worker thread and makes AsyncTask skip
                    // onPostExecute, so no print job or saved-file dialog follows a cancel.
                    CreatePdfTable.this.cancel(true);
                }
            });
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings)
        {
            // The stream is closed even when building the table throws.
            try (FileOutputStream stream = new FileOutputStream(this.pdf_file_path))
            {
                // The caller's Rectangle sets the page size; the print media size is applied
                // separately in onPostExecute.
                Document document = new Document(pdf_page_size);
                PdfWriter.getInstance(document, stream);
                document.open();
                // The column count comes from the first row only; cells are added in sequence, so
                // the table starts a new row every N cells, N being that first row's length. Empty
                // csv_data throws here, which the catch below turns into a failed result.
                PdfPTable table = new PdfPTable(this.csv_data.get(0).size());
                table.setWidthPercentage(100);
                int total = this.csv_data.size();
                int i = 0;
                for (List<String> rowdata : this.csv_data)
                {
                    for (int column = 0; column < rowdata.size(); column++)
                    {
                        PdfPCell cell = new PdfPCell(new Phrase(rowdata.get(column)));
                        cell.setPadding(5);
                        cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                        cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
                        table.addCell(cell);
                    }
                    i = i + 1;
                    // Percent of rows done; for example, with 250 rows, after row 100 the bar
                    // shows (100*100.0)/250 = 40.
                    progressDialog.setProgress((int)((i*100.00)/total));
                }
                // The whole table is built in memory and added once, after all cells exist.
                document.add(table);
                document.close();
                this.pdf_file_created = true;
            }
            catch(Exception ex)
            {
                // Any failure, including a write or parse error, is reported only through the
                // flag; onPostExecute shows the matching failure message.
                ex.printStackTrace();
                this.pdf_file_created = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            if(progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            // Four outcomes: print started, print failed, file saved, conversion failed.
            if(this.should_print)
            {
                if(this.pdf_file_created)
                {
                    PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                    try
                    {
                        String jobName = "Document";
                        PdfDocumentAdapter pdfDocumentAdapter = new PdfDocumentAdapter(context, this.pdf_file_path, this.pdf_name);
                        // Media size comes from the caller; resolution is fixed at 600 by 600 dpi
                        // with no minimum margins.
                        PrintAttributes printAttributes = new PrintAttributes.Builder()
                                .setMediaSize(this.printer_page_size)
                                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                                .build();
                        // Opens the system print dialog; the adapter supplies the file written
                        // above.
                        printManager.print(jobName, pdfDocumentAdapter, printAttributes);
                    } catch (Exception ex) {
                        Toast.makeText(context, context.getString(R.string.prompt_print_failed), Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }
                }
                else
                {
                    Toast.makeText(context, context.getString(R.string.prompt_print_failed), Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                if(this.pdf_file_created)
                {
                    viewPDF(this.pdf_file_path);
                }
                else
                {
                    DialogUtility.showDialog(context,context.getString(R.string.prompt_conversion_failed));
                }
            }
        }

        /**
         * Shows the saved path and offers to open it; not cancelable, so the user must press one
         * of the two buttons.
         */
        private void viewPDF(final String file_path)
        {
            new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setMessage(context.getText(R.string.prompt_pdf_saved) + "\n\n" + file_path)
                    .setNegativeButton(context.getString(R.string.view), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            MenuOptionsUtility.viewFile(context, file_path);
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(context.getString(R.string.okay), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }

        /**
         * Returns only a file name, not a full path: the plain name if free, otherwise the first
         * free numbered form. For example, with report.pdf and report(1).pdf present, it checks
         * report.pdf, then report(1).pdf, then returns report(2).pdf.
         */
        public String getFileName(String path, String filename, String extension)
        {
            String resultFile = null;
            boolean check = true;
            String tmpfile = filename + extension;
            int i = 1;
            resultFile = tmpfile;
            String tmppath = path + "/" + tmpfile;
            while (check)
            {
                File file = new File(tmppath);
                if(file.exists())
                {
                    // The counter starts at 1 and rises only while candidates exist, so the loop
                    // ends at the first gap.
                    tmpfile = filename + "(" + i + ")" + extension;
                    resultFile = filename + "(" + i + ")" + extension;
                    tmppath = path + "/" + tmpfile;
                    i++;
                }
                else
                {
                    check = false;
                }
            }
            return resultFile;
        }
    }


}
