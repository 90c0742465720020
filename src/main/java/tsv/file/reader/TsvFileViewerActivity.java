/*
 * Shows a tab-separated file as a scrollable table and offers copying, searching, filtering,
 * scrolling, styling, printing and PDF conversion on it. onCreate opens the file either from a
 * path in the CSV_FILE extra or from the intent's content URI and hands the stream or file to
 * TsvUtility. makeTable takes the parsed rows, and its CreateTable task builds the adapter in the
 * background and then attaches the table, the filter, the column titles and the ads. Until that
 * task finishes, table, adapter, tableFilter, column_titles and column_filter_values may still be
 * null, so the actions check them before use. The bottom menu bar and the options menu both lead
 * to the same dialog methods. Each dialog stores the chosen setting in a field and pushes it into
 * the adapter. Size, font, style and background changes also re-measure every column with a
 * temporary header row in place.
 */
package tsv.file.reader;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.print.PrintAttributes.MediaSize;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.filter.Filter;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tsv.file.reader.Revenue.Revenue;
import tsv.file.reader.adapter.TableViewAdapter;
import tsv.file.reader.listener.TableViewListener;
import tsv.file.reader.menubar.MenuManager;
import tsv.file.reader.model.Cell;
import tsv.file.reader.model.ColumnHeader;
import tsv.file.reader.model.RowHeader;
import tsv.file.reader.utility.ClipboardUtility;
import tsv.file.reader.utility.FileUtility;
import tsv.file.reader.utility.FontsUtility;
import tsv.file.reader.utility.PathsUtility;
import tsv.file.reader.utility.PdfUtility;
import tsv.file.reader.utility.TableUtility;
import tsv.file.reader.utility.TsvUtility;

public class TsvFileViewerActivity extends AppCompatActivity {
    /**
     * Intent extra key for a file path. Its presence chooses openFile over openContent in onCreate
     * and reloadTable, and its absence makes onDestroy delete a file from the cache directory.
     */
    public static final String CSV_FILE = "CSV_FILE";
    /**
     * This field is static, so its value outlives the instance. openFile and openContent overwrite
     * it with the path they open, and onDestroy takes its last path segment to name the cache file.
     */
    private static String CSV_FILE_PATH = "CSV_FILE_PATH";
    /**
     * Rows as handed to makeTable. Row 0 is taken as the header by getTableData and
     * CreateTable.onPostExecute, and reloadTable rebuilds from these rows without reading the file
     * again.
     */
    ArrayList<List<String>> csv_data = null;
    /**
     * Created in CreateTable.onPreExecute and dismissed in onPostExecute. It is kept as a field so
     * onPostExecute can reach it.
     */
    ProgressDialog progressDialog = null;
    /**
     * Current search text from the toolbar SearchView. An empty string clears the search filter
     * when the view closes.
     */
    String query = "";
    /**
     * File name without its extension, set by openFile or openContent. It is passed to PdfUtility
     * as the document title.
     */
    String title = "";
    /**
     * Set from TableUtility in makeTable. It bounds every remeasureColumnWidth loop, so it must
     * match the columns the adapter holds.
     */
    private int COLUMN_SIZE = 0;
    /**
     * Row count from TableUtility, shown in the toolbar subtitle once the table is built. Later
     * filters overwrite that subtitle with the adapter's item count.
     */
    private int ROW_SIZE = 0;
    /**
     * Replaced by a new TableView each time CreateTable is constructed, so every makeTable call
     * starts from a fresh view.
     */
    TableView table = null;
    /**
     * Created on the background thread in CreateTable.doInBackground and set back to null by
     * reloadTable. Most actions do nothing while it is null.
     */
    TableViewAdapter adapter = null;
    /**
     * Built from the parsed rows in makeTable. It supplies the column header list for the
     * temporary measuring row and the dummy rows shown when a filter leaves nothing.
     */
    TableUtility table_utility = null;
    /**
     * Created in onPostExecute once the table is attached. Every search and filter goes through
     * it, and calls made before then are skipped.
     */
    Filter tableFilter = null;
    /**
     * True while row headers (line numbers) are visible. reloadTable resets it to true.
     */
    boolean show_line_number = true;
    /**
     * Row header width read after the table is attached. It is restored when line numbers are
     * switched back on, because hiding them sets the width to 0.
     */
    int row_column_width = 0;
    /**
     * Current text size. The size dialog keeps it between 12 and max_text_size.
     */
    int text_size = 12;
    /**
     * Upper end of the size seek bar. refreshTable also measures columns at this size so that they
     * fit the largest text.
     */
    int max_text_size = 32;
    /**
     * Last text applied by the whole-table filter, used to prefill its dialog. onPostExecute
     * resets it to empty.
     */
    String table_filter_value = "";
    /**
     * One saved filter text per column, indexed like column_titles. It is sized and filled with
     * empty strings in onPostExecute.
     */
    String[] column_filter_values = null;
    /**
     * Column names from the header row, with null cells stored as "". The array length is used as
     * the column count when copying a row and when adding a dummy row.
     */
    String[] column_titles = null;
    String[] column_default_sizes = null;
    /**
     * Column index chosen last in the column-filter spinner. It keeps that column preselected when
     * the dialog reopens.
     */
    int filter_column_search_index = 0;
    /**
     * Holds only the edge constant (TOP, BOTTOM, LEFT, RIGHT) or CENTER, without the CENTER bit
     * that is actually applied. setTextAlignment() uses it only to preselect the dialog item.
     */
    int text_alignment = Gravity.CENTER;
    /**
     * Last colour picked for text. It is applied to the adapter when it is chosen.
     */
    int text_color = Color.BLACK;
    /**
     * Font id from FontsUtility. It is passed back to that dialog so it can show the current
     * choice.
     */
    int text_font = 0;
    /**
     * Colour used for unselected cells and for the table holder's background.
     */
    int table_background_color = Color.WHITE;
    /**
     * Colour used for selected cells and for their shadow. It is also the picker's starting
     * colour.
     */
    int table_highlight_color = Color.parseColor("#33b5e5");
    /**
     * Current text style. It is set from the style dialog's checkboxes and applied to the adapter.
     */
    TextStyle text_style = TextStyle.NORMAL;
    int minimum_column_width = 500;
    int maximum_column_width = 2500;
    /**
     * Bottom menu bar. It stays hidden until CreateTable.onPostExecute, so its actions cannot run
     * before the table exists.
     */
    MenuManager mm = null;
    /**
     * Ads helper created in onPostExecute. The lifecycle and menu methods forward to it only when
     * it is non-null.
     */
    Revenue revenue = null;
    /**
     * Set to true once openFile finishes, or once openContent gets past reading the stream.
     */
    boolean showInterstitial = false;

    /**
     * Text styles offered by the style dialog. BOLD_ITALIC is chosen when both the bold and the
     * italic boxes are checked.
     */
    public enum TextStyle {
        NORMAL, BOLD, ITALIC, BOLD_ITALIC
    }

    /**
     * Sets up the toolbar with an up arrow and fills the bottom menu bar with eighteen actions. It
     * then opens the file. The menu bar stays hidden here and is shown once the table is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tsv_file_viewer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mm = new MenuManager(this, (LinearLayout) findViewById(R.id.menu_bar));
        mm.addMenu(R.string.menu_copy_cell, R.drawable.ic_action_copy);
        mm.addMenu(R.string.menu_copy_row, R.drawable.ic_action_copy_yellow);
        mm.addMenu(R.string.menu_copy_column, R.drawable.ic_action_copy_pink);
        mm.addMenu(R.string.menu_line_number, R.drawable.ic_action_numbering);
        mm.addMenu(R.string.menu_scroll_top, R.drawable.ic_action_up);
        mm.addMenu(R.string.menu_scroll_bottom, R.drawable.ic_action_down);
        mm.addMenu(R.string.menu_scroll_to, R.drawable.ic_action_up_down);
        mm.addMenu(R.string.menu_filter, R.drawable.ic_action_filter_2);
        mm.addMenu(R.string.menu_filter_column, R.drawable.ic_action_filter);
        mm.addMenu(R.string.menu_text_size, R.drawable.ic_action_text_size);
        mm.addMenu(R.string.menu_text_alignment, R.drawable.ic_action_text_align);
        mm.addMenu(R.string.menu_text_color, R.drawable.ic_action_text_color);
        mm.addMenu(R.string.menu_text_style, R.drawable.ic_action_text_style);
        mm.addMenu(R.string.menu_text_font, R.drawable.ic_action_text_font);
        mm.addMenu(R.string.menu_background, R.drawable.ic_action_bg);
        mm.addMenu(R.string.menu_highlight, R.drawable.ic_action_cell_bg);
        mm.addMenu(R.string.menu_print, R.drawable.ic_action_print);
        mm.addMenu(R.string.menu_convert, R.drawable.ic_action_pdf);
        mm.setMenuClickListener(new MenuManager.MenuClickListener() {
            @Override
            public void onMenuItemClicked(int menuID) {
                // The case numbers follow the order of the addMenu calls above: 1 is copy cell and
                // 18 is convert. Adding or reordering a menu item needs this switch changed to
                // match.
                switch (menuID) {
                    case 1:
                        copySelectedCell();
                        break;
                    case 2:
                        copySelectedRow();
                        break;
                    case 3:
                        copyColumn();
                        break;
                    case 4:
                        setLineNumberDialog();
                        break;
                    case 5:
                        scrollTo(0);
                        break;
                    case 6:
                        // The last row is at position item count minus one. With 250 rows that is
                        // position 249.
                        if (adapter != null) {
                            scrollTo(adapter.getCellRecyclerViewAdapter().getItemCount() - 1);
                        }
                        break;
                    case 7:
                        scrollToPosition();
                        break;
                    case 8:
                        filterTable();
                        break;
                    case 9:
                        filterColumn();
                        break;
                    case 10:
                        setTextSizeDialog();
                        break;
                    case 11:
                        setTextAlignment();
                        break;
                    case 12:
                        setTextColor();
                        break;
                    case 13:
                        setTextStyle();
                        break;
                    case 14:
                        setTextFontDialog();
                        break;
                    case 15:
                        setTableBackgroundColor();
                        break;
                    case 16:
                        setTableHighlightColor();
                        break;
                    case 17:
                        printerConverterHandler(true);
                        break;
                    case 18:
                        printerConverterHandler(false);
                        break;
                }
            }
        });
        // Hidden so that no action runs against a table that does not exist yet.
        mm.setVisibility(View.GONE);

        // A path extra means a file path was given. Otherwise the file comes in as the intent's
        // content URI.
        if (getIntent().hasExtra(CSV_FILE)) {
            openFile();
        } else {
            openContent();
        }
    }

    /**
     * Returns the header row taken from the raw data, followed by the rows currently held by the
     * cell adapter. Because of that, an active filter narrows the result. With no table or no
     * rows it is empty, which the PDF task reports as a failed conversion.
     */
    private ArrayList<List<String>> getTableData() {
        ArrayList<List<String>> data = new ArrayList<>();
        // Before a table exists, or with no parsed rows, the empty list goes back to the caller
        // unchanged.
        if (adapter == null || csv_data.isEmpty()) {
            return data;
        }
        int item_count = adapter.getCellRecyclerViewAdapter().getItemCount();

        // Column headers
        List<String> list = new ArrayList<>();
        // The header is copied from row 0 of the raw data, not from the adapter. It keeps the
        // file's header texts whatever the table currently shows.
        for (int i = 0; i < csv_data.get(0).size(); i++) {
            list.add(csv_data.get(0).get(i));
        }
        data.add(list);

        // Rows come from the cell adapter by position, so the count and order match what is on
        // screen. Each cell's data is turned into text with toString.
        for (int i = 0; i < item_count; i++) {
            List<Cell> cell_list = table.getAdapter().getCellRowItems(i);
            list = new ArrayList<>();
            for (int j = 0; j < cell_list.size(); j++) {
                list.add(cell_list.get(j).getData().toString());
            }
            data.add(list);
        }
        return data;
    }

    /**
     * Asks for a page size in a dialog at the bottom of the screen, with A4 (index 4) preselected.
     * should_print is passed on to PdfUtility: the menus pass true for print and false for
     * convert.
     */
    public void printerConverterHandler(final boolean should_print) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getText(R.string.prompt_page_size))
                .setSingleChoiceItems(R.array.page_sizes, 4, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selection) {
                        // The dialog is closed as soon as a size is tapped. The PDF work then
                        // starts from the current table data.
                        dialog.dismiss();
                        MediaSize size = null;
                        Rectangle rectangle = null;
                        // Each index pairs an Android print MediaSize with the matching PDF
                        // library page Rectangle, from A0 at index 0 to A4 at index 4.
                        switch (selection) {
                            case 0:
                                size = MediaSize.ISO_A0;
                                rectangle = PageSize.A0;
                                break;
                            case 1:
                                size = MediaSize.ISO_A1;
                                rectangle = PageSize.A1;
                                break;
                            case 2:
                                size = MediaSize.ISO_A2;
                                rectangle = PageSize.A2;
                                break;
                            case 3:
                                size = MediaSize.ISO_A3;
                                rectangle = PageSize.A3;
                                break;
                            case 4:
                                size = MediaSize.ISO_A4;
                                rectangle = PageSize.A4;
                                break;
                        }
                        // The output is built from what the table currently shows, so a search,
                        // filter or sort carries over into it.
                        PdfUtility.createPdfTable(TsvFileViewerActivity.this, getTableData(), title, should_print, size, rectangle);
                    }
                })
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
        ;

        Dialog dialog = builder.create();
        // Places the dialog at the bottom of the window instead of the centre.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Reads the path from the CSV_FILE extra and hands the file to TsvUtility. It then derives the
     * title. For "/sdcard/docs/report.v2.tsv" the last "/" gives "report.v2.tsv" and the last "."
     * gives "report.v2". A path with no "/" is used whole as the title, extension included.
     */
    private void openFile() {
        CSV_FILE_PATH = getIntent().getExtras().getCharSequence(CSV_FILE).toString();
        TsvUtility.getCsvData(this, new File(CSV_FILE_PATH));
        title = CSV_FILE_PATH;
        if (title.contains("/")) {
            title = title.substring(title.lastIndexOf("/") + 1);
            if (title.contains(".")) {
                title = title.substring(0, title.lastIndexOf("."));
            }
        }
        getSupportActionBar().setTitle(title);
        showInterstitial = true;
    }

    /**
     * Resolves the content URI to a path only to get its file name. The data itself is read
     * through the content resolver's stream of the same URI. Any exception, including a path that
     * cannot be resolved, shows a toast and closes the activity.
     */
    private void openContent() {
        try {
            String selected_file = PathsUtility.getPath(this, getIntent().getData());
            // Stored before the extension check, so onDestroy uses this path even when the file is
            // rejected.
            CSV_FILE_PATH = selected_file;
            String file_name = selected_file.substring(selected_file.lastIndexOf("/") + 1);
            // The check ignores case in the default locale. "DATA.TSV" passes, while "data.csv"
            // gets the non-cancelable message, and its OK button closes the activity.
            if (!file_name.toLowerCase(Locale.getDefault()).endsWith(".tsv")) {
                String msg = getString(R.string.prompt_cannot_open_file) + "\n\n" + file_name;
                new android.app.AlertDialog.Builder(this).setCancelable(false).setMessage(msg).setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create().show();
                return;
            }
            getSupportActionBar().setTitle(file_name);
            // The name ends in ".tsv" at this point, so a "." is always found. "Sales.TSV" becomes
            // the title "Sales".
            title = file_name.substring(0, file_name.lastIndexOf("."));
            InputStream stream = getContentResolver().openInputStream(getIntent().getData());
            TsvUtility.getCsvData(this, stream);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.prompt_cannot_read_file), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        showInterstitial = true;
    }

    /**
     * Takes the parsed rows, stores them and their sizes, and starts CreateTable to build the
     * view. reloadTable calls it again with the same rows.
     */
    public void makeTable(ArrayList<List<String>> data) {
        csv_data = data;
        table_utility = new TableUtility(data);
        COLUMN_SIZE = table_utility.getColumnSize();
        ROW_SIZE = table_utility.getRowSize();
        new CreateTable(this, (RelativeLayout) findViewById(R.id.table_holder), table_utility).execute();
    }

    /**
     * The selection indexes are -1 when nothing is selected. getCellItem takes the column first
     * and the row second.
     */
    private void copySelectedCell() {
        if (table != null && adapter != null) {
            int column = table.getSelectedColumn();
            int row = table.getSelectedRow();
            if (column == -1 || row == -1) {
                Toast.makeText(this, getString(R.string.prompt_select_cell), Toast.LENGTH_SHORT).show();
                return;
            }
            String data = adapter.getCellItem(column, row).getContent().toString();
            ClipboardUtility.copyToClipboard(this, data, null);
        }
    }

    /**
     * Copies every cell of the selected row, each followed by ",\n". A row of "a" and "b" gives
     * "a,\nb,\n". The column count comes from column_titles, which onPostExecute fills.
     */
    private void copySelectedRow() {
        if (table != null && adapter != null) {
            final int column_size = column_titles.length;
            int row = table.getSelectedRow();
            if (row == -1) {
                Toast.makeText(this, getString(R.string.prompt_select_row), Toast.LENGTH_SHORT).show();
                return;
            }

            String string_data = "";
            for (int i = 0; i < column_size; i++) {
                string_data += adapter.getCellItem(i, row).getContent().toString() + ",\n";
            }
            // The label counts from 1: selected row index 4 is reported as row '5'.
            row += 1;
            ClipboardUtility.copyToClipboard(this, string_data, "Row '" + row + "' value(s) " + getString(R.string.prompt_row_column_copy));
        }
    }

    /**
     * A column of up to 500 cells is copied at once. A longer one opens a dialog for a 1-based
     * start row, and at most 500 values from there are copied. The cell list and its size are
     * captured when the dialog opens, so later filtering does not change what this dialog copies.
     */
    public void copyColumn() {
        if (table != null && adapter != null) {
            final int column = table.getSelectedColumn();
            if (column == -1) {
                Toast.makeText(this, getString(R.string.prompt_select_column), Toast.LENGTH_SHORT).show();
                return;
            }

            final List<Cell> cells_in_column = adapter.getCellColumnItems(column);
            final int copy_size = cells_in_column.size();
            if (copy_size <= 500) {
                // copySelectedColumn reads the selection again and copies every cell. Its
                // 1000-value cap is never reached here, because this path only runs for 500 cells
                // or fewer.
                copySelectedColumn();
                return;
            }

            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(40, 30, 40, 10);
            TextInputLayout start_layout = new TextInputLayout(this);
            final EditText start_row = new EditText(this);
            // The start field opens at 0. That starts at the first cell, the same as 1.
            start_row.setText(String.valueOf(0));
            start_row.setLayoutParams(params);
            start_row.setInputType(InputType.TYPE_CLASS_PHONE);
            start_layout.setLayoutParams(params);
            start_layout.addView(start_row);
            start_layout.setHint(getString(R.string.start_row));
            start_layout.setDefaultHintTextColor(ColorStateList.valueOf(Color.BLACK));

            TextInputLayout end_layout = new TextInputLayout(this);
            final EditText end_row = new EditText(this);
            // The end field opens at 500 for a start of 0. After that the watcher below sets it.
            end_row.setText(String.valueOf(500));
            end_row.setLayoutParams(params);
            end_row.setInputType(InputType.TYPE_CLASS_PHONE);
            end_layout.setLayoutParams(params);
            end_layout.addView(end_row);
            end_layout.setHint(getString(R.string.end_row));
            // The end field is only shown for information: it is disabled, and the copy reads only
            // the start field.
            end_layout.setEnabled(false);
            start_layout.setDefaultHintTextColor(ColorStateList.valueOf(Color.BLACK));

            layout.addView(start_layout);
            layout.addView(end_layout);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Column " + getString(R.string.prompt_max_copy))
                    .setCancelable(false)
                    .setView(layout).setPositiveButton(R.string.copy, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Empty or blank text closes the dialog without copying.
                            String text = start_row.getText().toString();
                            if (!text.trim().isEmpty()) {
                                // TYPE_CLASS_PHONE still lets symbols through, so only all-digit
                                // text of up to nine digits is accepted. Empty text closes the
                                // dialog without copying.
                                if (TextUtils.isDigitsOnly(text) && text.length() < 10) {
                                    int pos = Integer.parseInt(text);
                                    if (pos < 0) pos = 0;
                                    String string_data = "";
                                    // Moves the 1-based start to a 0-based index, so both 0 and 1
                                    // begin at the first cell. With a start of 501 and 1200 cells,
                                    // indices 500 to 999 are copied. A start past the end copies
                                    // an empty string.
                                    pos -= 1;
                                    if (pos < 0) pos = 0;
                                    // k counts the values copied, and the loop stops after the
                                    // 500th or at the end of the column.
                                    for (int i = pos, k = 1; i < copy_size; i++, k++) {
                                        string_data += cells_in_column.get(i).getData().toString() + ",\n";
                                        if (k >= 500) {
                                            break;
                                        }
                                    }
                                    ClipboardUtility.copyToClipboard(TsvFileViewerActivity.this, string_data, "Column '" + column_titles[column] + "' values(s) " + getString(R.string.prompt_row_column_copy));
                                } else {
                                    Toast.makeText(TsvFileViewerActivity.this, getString(R.string.prompt_valid_number), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

            // for numeric values [integer] only
            start_row.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Updates the disabled end field as the start is typed: start plus 500, capped at
                // the column size. A start of 800 with 1200 cells shows 1200, and a start of 100
                // shows 600. Text that is not one to nine digits leaves the end field as it was.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().isEmpty()) {
                        return;
                    }
                    if (s.toString().matches("\\d{1,9}")) {
                        int pos = Integer.parseInt(s.toString());
                        if (pos < 0) {
                            pos = 0;
                            start_row.setText(String.valueOf(0));
                        }
                        pos += 500;
                        if (pos > copy_size) {
                            pos = copy_size;
                        }
                        end_row.setText(String.valueOf(pos));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * Copies the selected column's cells, each followed by ",\n". The counter j stops the loop
     * after 1000 values, so at most 1000 cells are copied.
     */
    private void copySelectedColumn() {
        if (table != null && adapter != null) {
            int column = table.getSelectedColumn();
            if (column == -1) {
                Toast.makeText(this, getString(R.string.prompt_select_column), Toast.LENGTH_SHORT).show();
                return;
            }

            List<Cell> cell_list = adapter.getCellColumnItems(column);

            // Iterate the front items
            String string_data = "";
            for (int i = 0, j = 1; i < cell_list.size(); i++, j++) {
                string_data += cell_list.get(i).getData().toString() + ",\n";
                if (j >= 1000) {
                    break;
                }
            }
            ClipboardUtility.copyToClipboard(this, string_data, "Column '" + column_titles[column] + "' values(s) " + getString(R.string.prompt_row_column_copy));
        }
    }

    /**
     * Opens a dialog with a column spinner and a text field for that column's filter. It does
     * nothing until onPostExecute has sized the per-column arrays, or when the data has no header
     * row.
     */
    public void filterColumn() {
        if (column_filter_values == null || column_filter_values.length == 0) {
            return;
        }
        final EditText filter_text = new EditText(this);
        filter_text.setInputType(InputType.TYPE_CLASS_TEXT);
        filter_text.setText(column_filter_values[filter_column_search_index]);
        final Spinner spinner = new Spinner(this);
        ArrayAdapter col_spinner_adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, column_titles);
        col_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(col_spinner_adapter);
        // The spinner starts on the column used last. Choosing another column changes the index
        // and loads that column's saved text into the field.
        spinner.setSelection(filter_column_search_index);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filter_column_search_index = position;
                filter_text.setText(column_filter_values[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final TextView sep = new TextView(this);
        sep.setBackgroundColor(Color.GRAY);
        sep.setHeight(3);

        // try add some gap
        final TextView gap1 = new TextView(this);
        gap1.setBackgroundColor(Color.WHITE);
        gap1.setHeight(50);
        gap1.setWidth(1);
        final TextView gap2 = new TextView(this);
        gap2.setBackgroundColor(Color.WHITE);
        gap2.setHeight(20);
        gap2.setWidth(1);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        layout.addView(gap1, params);

        // The same params object is reused with new margins before each addView, to space the
        // spinner, separator, gap and text field.
        params.setMargins(50, 10, 20, 10);
        layout.addView(spinner, params);
        params.setMargins(50, 0, 20, 0);
        layout.addView(sep, params);

        params.setMargins(0, 0, 0, 0);
        layout.addView(gap2, params);

        params.setMargins(40, 10, 20, 10);
        layout.addView(filter_text, params);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.filter_column))
                .setView(layout)
                .setNegativeButton(R.string.clear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        filter_text.setText("");
                        column_filter_values[filter_column_search_index] = "";
                        dialog.dismiss();
                        filterColumn();
                    }
                })
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Applies the text as the filter for the chosen column. The subtitle then
                        // shows the rows left. When none are left, a dummy row numbered 1 is added
                        // so the table is not blank, while the subtitle still shows 0.
                        if (tableFilter != null) {
                            tableFilter.set(filter_column_search_index, filter_text.getText().toString());
                        }
                        if (adapter != null) {
                            updateTableCount(adapter.getCellRecyclerViewAdapter().getItemCount());
                            if (adapter.getCellRecyclerViewAdapter().getItemCount() == 0) {
                                adapter.addRow(0, new RowHeader(String.valueOf(1), ""), table_utility.getDummyCellListRow(column_titles.length));
                            }
                        }
                        // Saved after the filter is applied, so the dialog reopens with this text
                        // for that column.
                        column_filter_values[filter_column_search_index] = filter_text.getText().toString();
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same filter dialog for one given column, with the column name in the title and no spinner.
     * The column must be a valid index into column_titles and column_filter_values. Its Clear
     * button likewise only resets the stored text and reopens the dialog.
     */
    public void filterColumn(final int column) {
        final EditText filter_text = new EditText(this);
        filter_text.setInputType(InputType.TYPE_CLASS_TEXT);
        filter_text.setText(column_filter_values[column]);

        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(50, 10, 20, 10);
        layout.addView(filter_text, params);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.filter_column) + " (" + column_titles[column] + ")")
                .setView(layout)
                .setNegativeButton(R.string.clear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        filter_text.setText("");
                        column_filter_values[column] = "";
                        dialog.dismiss();
                        filterColumn(column);
                    }
                })
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (tableFilter != null) {
                            tableFilter.set(column, filter_text.getText().toString());
                        }
                        if (adapter != null) {
                            updateTableCount(adapter.getCellRecyclerViewAdapter().getItemCount());
                            if (adapter.getCellRecyclerViewAdapter().getItemCount() == 0) {
                                adapter.addRow(0, new RowHeader(String.valueOf(1), ""), table_utility.getDummyCellListRow(column_titles.length));
                            }
                        }
                        column_filter_values[column] = filter_text.getText().toString();
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Filters the whole table by one text through tableFilter.set. Clear empties the stored value
     * and reopens the dialog. OK applies the text, updates the row count and adds a dummy row when
     * nothing matches.
     */
    public void filterTable() {
        final EditText filter_text = new EditText(this);
        filter_text.setInputType(InputType.TYPE_CLASS_TEXT);
        filter_text.setText(table_filter_value);
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(50, 10, 20, 10);
        layout.addView(filter_text, params);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.filter_table))
                .setView(layout)
                .setNegativeButton(R.string.clear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        filter_text.setText("");
                        table_filter_value = "";
                        dialog.dismiss();
                        filterTable();
                    }
                })
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (tableFilter != null) {
                            tableFilter.set(filter_text.getText().toString());
                        }
                        if (adapter != null) {
                            updateTableCount(adapter.getCellRecyclerViewAdapter().getItemCount());
                            if (adapter.getCellRecyclerViewAdapter().getItemCount() == 0) {
                                adapter.addRow(0, new RowHeader(String.valueOf(1), ""), table_utility.getDummyCellListRow(column_titles.length));
                            }
                        }
                        table_filter_value = filter_text.getText().toString();
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asks for a 1-based row number, and the title shows the valid range, such as "(1-250)" for
     * 250 rows. No dialog opens before the table exists or when it has no rows.
     */
    public void scrollToPosition() {
        if (adapter == null) {
            return;
        }
        if (adapter.getCellRecyclerViewAdapter().getItemCount() == 0) {
            return;
        }
        final EditText pos = new EditText(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(40, 10, 40, 10);
        pos.setLayoutParams(params);
        pos.setInputType(InputType.TYPE_CLASS_PHONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.menu_scroll_to) + "  (1-" + adapter.getCellRecyclerViewAdapter().getItemCount() + ")")
                .setView(pos)
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!pos.getText().toString().trim().isEmpty()) {
                            if (pos.getText().toString().matches("\\d{1,9}")) {
                                // The number entered is 1-based, and the table scrolls by 0-based
                                // index: "1" scrolls to position 0. Text that is not all digits,
                                // or has more than nine of them, is ignored.
                                int position = Integer.valueOf(pos.getText().toString().trim()) - 1;
                                scrollTo(position);
                            }
                        }
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Takes a 0-based row position. It does nothing before the table is created.
     */
    public void scrollTo(int position) {
        if (table != null) {
            table.scrollToRowPosition(position);
        }
    }

    /**
     * Offers enable or disable for line numbers, preselected from show_line_number. A tap applies
     * at once by setting the row header width. OK only closes the dialog.
     */
    private void setLineNumberDialog() {
        if (table == null) {
            return;
        }
        int option = show_line_number ? 0 : 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.action_line_number)
                .setSingleChoiceItems(R.array.enable_disable, option, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                show_line_number = true;
                                table.setRowHeaderWidth(row_column_width);
                                break;
                            case 1:
                                show_line_number = false;
                                table.setRowHeaderWidth(0);
                                break;
                        }
                    }
                })
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The seek bar counts from 12. Progress 0 to 20 maps to sizes 12 to 32, and a size of 18
     * starts the bar at 6. The size is applied only when the thumb is released, not while it is
     * dragged.
     */
    private void setTextSizeDialog() {
        SeekBar seek = new SeekBar(this);
        seek.setProgress(text_size - 12);
        seek.setMax(max_text_size - 12);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                text_size = seekBar.getProgress() + 12;
                setTextSize(text_size);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.action_text_size)
                .setView(seek)
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Applies a text size and re-measures every column for it. A temporary first row built from
     * the column header texts, with row header "No.", is present while the columns are re-measured
     * and is removed afterwards. That way its texts are among the cells measured at the new size,
     * and the data rows are unchanged when the method returns.
     */
    private void setTextSize(int value) {
        if (table == null || table.getAdapter() == null) {
            return;
        }
        table.getAdapter().addRow(0, new RowHeader("12345", "No."), table_utility.getColumnHeaderList());
        adapter.setTextSize(value);
        adapter.notifyDataSetChanged();

        for (int i = 0; i < COLUMN_SIZE; i++) {
            table.remeasureColumnWidth(i);
        }
        table.getAdapter().removeRow(0);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the font dialog with the current font id. The chosen id is stored and applied with a
     * re-measure.
     */
    private void setTextFontDialog() {
        FontsUtility.showFontDialog(this, text_font, new FontsUtility.FontSelectedListener() {
            @Override
            public void onFontSelectedListener(int font_id) {
                text_font = font_id;
                setTextFont(text_font);
            }
        });
    }

    /**
     * Same measuring steps as setTextSize, for a font id.
     */
    private void setTextFont(int font) {
        if (table == null) {
            return;
        }
        table.getAdapter().addRow(0, new RowHeader("12345", "No."), table_utility.getColumnHeaderList());
        adapter.setTextFont(font);
        adapter.notifyDataSetChanged();

        for (int i = 0; i < COLUMN_SIZE; i++) {
            table.remeasureColumnWidth(i);
        }
        table.getAdapter().removeRow(0);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same measuring steps as setTextSize, for a text style.
     */
    private void setTextStyle(TextStyle style) {
        if (table == null) {
            return;
        }
        table.getAdapter().addRow(0, new RowHeader("12345", "No."), table_utility.getColumnHeaderList());
        adapter.setTextStyle(style);
        adapter.notifyDataSetChanged();
        for (int i = 0; i < COLUMN_SIZE; i++) {
            table.remeasureColumnWidth(i);
        }

        table.getAdapter().removeRow(0);
        adapter.notifyDataSetChanged();
    }

    /**
     * Alignment does not change a text's width, so it only redraws and does not re-measure the
     * columns.
     */
    private void setTextAlignment(int align) {
        if (adapter == null) {
            return;
        }
        adapter.setTextAlignment(align);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only redraws with the new colour. Column widths are left as they are.
     */
    private void setTextColor(int color) {
        if (adapter != null) {
            adapter.setTextColor(color);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the count in the toolbar subtitle, followed by the localised word for rows.
     */
    private void updateTableCount(int count) {
        getSupportActionBar().setSubtitle(count + " " + getString(R.string.rows));
    }

    /**
     * Measures every column with the text at max_text_size, then draws at text_size. With
     * text_size 14, widths fit size-32 text while the cells show size 14. The same temporary
     * header row is added before measuring and removed afterwards.
     */
    public void refreshTable() {
        table.getAdapter().addRow(0, new RowHeader("12345", "No."), table_utility.getColumnHeaderList());

        adapter.setTextSize(max_text_size);
        adapter.notifyDataSetChanged();
        for (int i = 0; i < COLUMN_SIZE; i++) {
            table.remeasureColumnWidth(i);
        }
        adapter.setTextSize(text_size);
        table.getAdapter().removeRow(0);
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps the stored edge constant to the dialog's item index: CENTER 0, TOP 1, BOTTOM 2, LEFT 3,
     * RIGHT 4.
     */
    public void setTextAlignment() {
        int selected = 0;
        if (text_alignment == Gravity.TOP) {
            selected = 1;
        }
        if (text_alignment == Gravity.BOTTOM) {
            selected = 2;
        }
        if (text_alignment == Gravity.LEFT) {
            selected = 3;
        }
        if (text_alignment == Gravity.RIGHT) {
            selected = 4;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getText(R.string.prompt_pick_alignment))
                .setSingleChoiceItems(R.array.text_alignments, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each choice applies CENTER combined with the chosen edge. For example,
                        // item 1 applies CENTER|TOP but stores TOP alone for preselection next
                        // time.
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                setTextAlignment(Gravity.CENTER);
                                text_alignment = Gravity.CENTER;
                                break;
                            case 1:
                                setTextAlignment(Gravity.CENTER | Gravity.TOP);
                                text_alignment = Gravity.TOP;
                                break;
                            case 2:
                                setTextAlignment(Gravity.CENTER | Gravity.BOTTOM);
                                text_alignment = Gravity.BOTTOM;
                                break;
                            case 3:
                                setTextAlignment(Gravity.CENTER | Gravity.LEFT);
                                text_alignment = Gravity.LEFT;
                                break;
                            case 4:
                                setTextAlignment(Gravity.CENTER | Gravity.RIGHT);
                                text_alignment = Gravity.RIGHT;
                                break;
                        }
                    }
                })
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        Dialog dialog = builder.create();
        // Unlike the page-size dialog, this one stays in the middle of the window.
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    private void setTextColor() {
        // The picker always starts at red, whatever the current text colour. onColorSelected is
        // empty, so nothing changes until OK is pressed.
        ColorPickerDialogBuilder
                .with(this)
                .setTitle(getString(R.string.prompt_text_color))
                .initialColor(Color.RED)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton(getString(R.string.okay), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selected_color, Integer[] allColors) {
                        // Stores the colour, then pushes it to the adapter.
                        text_color = selected_color;
                        setTextColor(text_color);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * The picker starts at yellow. On OK the colour is always stored, but it is applied only when
     * the table and the adapter exist.
     */
    private void setTableBackgroundColor() {
        ColorPickerDialogBuilder
                .with(this)
                .setTitle(getString(R.string.prompt_bg_color))
                .initialColor(Color.YELLOW)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton(getString(R.string.okay), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selected_color, Integer[] allColors) {
                        table_background_color = selected_color;
                        if (table != null && table.getAdapter() != null) {
                            if (adapter != null) {
                                table.getAdapter().addRow(0, new RowHeader("12345", "No."), table_utility.getColumnHeaderList());
                                // The colour is applied to unselected cells, to the holder behind
                                // the table and to the adapter. The columns are then re-measured
                                // with the temporary header row in place.
                                table.setUnSelectedColor(table_background_color);
                                ((RelativeLayout) findViewById(R.id.table_holder)).setBackgroundColor(table_background_color);
                                adapter.setTableBackgroundColor(table_background_color);
                                for (int i = 0; i < COLUMN_SIZE; i++) {
                                    table.remeasureColumnWidth(i);
                                }

                                table.getAdapter().removeRow(0);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * The picker starts from the current highlight colour. Unlike the background, the new colour
     * is stored only when the table and the adapter exist.
     */
    private void setTableHighlightColor() {
        ColorPickerDialogBuilder
                .with(this)
                .setTitle(getString(R.string.prompt_highlight_color))
                .initialColor(table_highlight_color)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton(getString(R.string.okay), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selected_color, Integer[] allColors) {
                        if (table != null && adapter != null) {
                            table_highlight_color = selected_color;
                            // The same colour is used for the selected cells and for their shadow.
                            table.setSelectedColor(table_highlight_color);
                            table.setShadowColor(table_highlight_color);
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Three checkboxes preselected from text_style, with normal excluding the other two. OK sets
     * the style from the boxes and re-measures the columns.
     */
    public void setTextStyle() {
        TextView space = new TextView(this);
        space.setBackgroundColor(Color.WHITE);
        space.setHeight(50);
        space.setWidth(1);
        final CheckBox normal = new CheckBox(this);
        normal.setText(getString(R.string.normal));
        normal.setTextColor(Color.BLACK);
        normal.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        final CheckBox bold = new CheckBox(this);
        bold.setText(getString(R.string.bold));
        normal.setTextColor(Color.BLACK);
        bold.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        final CheckBox italic = new CheckBox(this);
        italic.setText(getString(R.string.italic));
        normal.setTextColor(Color.BLACK);
        italic.setTextAppearance(this, android.R.style.TextAppearance_Medium);

        if (text_style == TextStyle.NORMAL) {
            normal.setChecked(true);
            bold.setChecked(false);
            italic.setChecked(false);
        }
        if (text_style == TextStyle.BOLD) {
            normal.setChecked(false);
            bold.setChecked(true);
            italic.setChecked(false);
        }
        if (text_style == TextStyle.ITALIC) {
            normal.setChecked(false);
            bold.setChecked(false);
            italic.setChecked(true);
        }
        if (text_style == TextStyle.BOLD_ITALIC) {
            normal.setChecked(false);
            bold.setChecked(true);
            italic.setChecked(true);
        }

        // Checking normal clears bold and italic. Checking bold or italic clears normal, so normal
        // is never checked together with another box.
        normal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    bold.setChecked(false);
                    italic.setChecked(false);
                }
            }
        });
        bold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    normal.setChecked(false);
                }
            }
        });
        italic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    normal.setChecked(false);
                }
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        layout.addView(space, params);
        params.setMargins(50, 10, 20, 10);
        layout.addView(normal, params);
        params.setMargins(50, 10, 20, 10);
        layout.addView(bold, params);
        params.setMargins(50, 10, 20, 10);
        layout.addView(italic, params);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.action_text_style))
                .setView(layout)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Later checks override earlier ones: with bold and italic both checked,
                        // text_style moves from BOLD to ITALIC to BOLD_ITALIC. With no box
                        // checked, the previous style is kept.
                        if (normal.isChecked()) {
                            text_style = TextStyle.NORMAL;
                        }
                        if (bold.isChecked()) {
                            text_style = TextStyle.BOLD;
                        }
                        if (italic.isChecked()) {
                            text_style = TextStyle.ITALIC;
                        }
                        if (bold.isChecked() && italic.isChecked()) {
                            text_style = TextStyle.BOLD_ITALIC;
                        }
                        setTextStyle(text_style);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * With rows already parsed, it rebuilds the view from them. Line numbers and text size go back
     * to their defaults, the holder is emptied, adapter is cleared so actions pause, and the menu
     * bar is hidden until the new table is ready. Without rows it opens the source again.
     */
    private void reloadTable() {
        if (csv_data != null) {
            show_line_number = true;
            text_size = 12;
            ((RelativeLayout) findViewById(R.id.table_holder)).removeAllViews();
            adapter = null;
            mm.setVisibility(View.GONE);
            makeTable(csv_data);
        } else {
            // With no parsed rows there is nothing to rebuild, so the file is read again the same
            // way onCreate does.
            if (getIntent().hasExtra(CSV_FILE)) {
                openFile();
            } else {
                openContent();
            }
        }
    }

    /**
     * The lifecycle methods forward to the ads helper only after onPostExecute has created it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (revenue != null) {
            revenue.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (revenue != null) {
            revenue.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (revenue != null) {
            revenue.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (revenue != null) {
            revenue.onStop();
        }
    }

    /**
     * When the file came in through a content URI, the file in the app cache directory with the
     * same name as the opened path's last segment is deleted. For "/x/y/list.tsv" that is
     * "list.tsv" in the cache directory.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (revenue != null) {
            revenue.onDestroy();
        }
        if (!getIntent().hasExtra(CSV_FILE)) {
            String file_name = CSV_FILE_PATH.substring(CSV_FILE_PATH.lastIndexOf("/") + 1);
            FileUtility.deleteCacheFile(new File(getCacheDir(), file_name).getAbsolutePath());
        }
    }

    /**
     * Builds the table for makeTable in three steps. onPreExecute shows a progress dialog,
     * doInBackground fills a new adapter, and onPostExecute attaches the view and sets up
     * filtering, titles, the menu bar and the ads. Its table_utility field shadows the activity's
     * field, and makeTable passes the same object to both.
     */
    public class CreateTable extends AsyncTask<String, Integer, String> {
        Context context = null;
        TableUtility table_utility = null;
        RelativeLayout table_holder = null;

        /**
         * Runs on the thread that creates the task. It replaces the activity's table with a new,
         * empty TableView straight away.
         */
        public CreateTable(Context context, RelativeLayout layout, TableUtility table_utility) {
            this.context = context;
            this.table_utility = table_utility;
            this.table_holder = layout;
            table = new TableView(context);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(TsvFileViewerActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.prompt_creating_table));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog cannot be dismissed by back or by an outside tap. Its cancel button stops
            // the task and closes the activity.
            progressDialog.setCancelable(false);
            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CreateTable.this.cancel(true);
                    finish();
                }
            });
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // A new adapter is created for every build and set on the new table before it is
            // filled.
            adapter = new TableViewAdapter(context);
            table.setAdapter(adapter);
            List<ColumnHeader> column_header_list = table_utility.getColumnHeaderList();
            List<RowHeader> row_header_list = table_utility.getRowHeaderList();
            List<List<Cell>> cell_list = table_utility.getCellList();
            // use placeholder rows when the table has no data
            if (row_header_list.size() == 0) {
                row_header_list = table_utility.getDummyRowHeaderList();
            }
            // An empty cell list is replaced by dummy cells sized to the column header count, so
            // the table always has content to show.
            if (cell_list.size() == 0) {
                cell_list = table_utility.getDummyCellList(column_header_list.size());
            }
            adapter.setAllItems(column_header_list, row_header_list, cell_list);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                // Dismisses only while the dialog is showing and the activity is not finishing,
                // because its cancel button may already have closed both.
                if (progressDialog.isShowing() && TsvFileViewerActivity.this != null && !TsvFileViewerActivity.this.isFinishing()) {
                    progressDialog.dismiss();
                }
            }
            // Removes whatever the holder contained before and puts the newly built table in its
            // place.
            table_holder.removeAllViews();
            table_holder.addView(table);
            table.setTableViewListener(new TableViewListener(TsvFileViewerActivity.this, table));
            // The filter is created only now, after the table is attached, so searches before this
            // point are skipped.
            tableFilter = new Filter(table);

            // Read after the table is attached. Hiding line numbers sets the width to 0, and this
            // value is used to restore it.
            row_column_width = table.getRowHeaderWidth();
            updateTableCount(ROW_SIZE);

            // The per-column filter values and the titles are sized from the first row of
            // csv_data, which is taken as the header. With no rows both arrays are empty, and the
            // column filter has nothing to show and does not open.
            if (csv_data.size() >= 1) {
                column_filter_values = new String[csv_data.get(0).size()];
                column_titles = new String[csv_data.get(0).size()];
            } else {
                column_filter_values = new String[0];
                column_titles = new String[0];
            }
            for (int i = 0; i < column_filter_values.length; i++) {
                column_filter_values[i] = "";
                // A null header cell becomes an empty title, so the spinner and the copy labels
                // never show null.
                if (csv_data.get(0).get(i) != null) {
                    column_titles[i] = csv_data.get(0).get(i);
                } else {
                    column_titles[i] = "";
                }
            }
            // A fresh table starts unfiltered, so the stored filter state is reset to match.
            filter_column_search_index = 0;
            table_filter_value = "";

            // Shown last, after the arrays that its actions read are filled.
            mm.setVisibility(View.VISIBLE);

            // Display Revenue / Ads
            revenue = new Revenue(TsvFileViewerActivity.this, (LinearLayout) findViewById(R.id.ad_layout));
            // Ads start only once a table is on screen.
            revenue.setAdSpace((LinearLayout) findViewById(R.id.ad_space));
            revenue.initializeAdmobSDK(false);
            revenue.initialize();
            // Rebuilds the options menu so onCreateOptionsMenu runs with revenue set and can
            // adjust the menu items.
            invalidateOptionsMenu();

        }
    }

    /**
     * Sets up the search field, whose text filters the whole table on every change. The ads helper
     * adjusts the menu only once it exists, which is why onPostExecute calls
     * invalidateOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tsv_file_reader, menu);

        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search clears the query and the filter and restores the row count.
                // Returning false lets the SearchView clear and collapse in its normal way.
                query = "";
                myActionMenuItem.collapseActionView();
                if (tableFilter != null) {
                    tableFilter.set(query);
                }
                if (adapter != null) {
                    updateTableCount(adapter.getCellRecyclerViewAdapter().getItemCount());
                }
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submit only stores the text. The filter was already applied by
                // onQueryTextChange.
                query = s;
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke reapplies the filter and updates the row count. When nothing
                // matches, a dummy row numbered 1 is added, while the subtitle shows 0.
                query = s;
                if (tableFilter != null) {
                    tableFilter.set(query);
                }
                if (adapter != null) {
                    updateTableCount(adapter.getCellRecyclerViewAdapter().getItemCount());
                    if (adapter.getCellRecyclerViewAdapter().getItemCount() == 0) {
                        adapter.addRow(0, new RowHeader(String.valueOf(1), ""), table_utility.getDummyCellListRow(column_titles.length));
                    }
                }
                return false;
            }
        });
        // Revenue / Ads
        if (revenue != null) {
            // Lets the ads helper adjust the menu items once it exists.
            revenue.manageMenuList(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up shows an interstitial ad, if the ads helper exists, before closing the activity.
        if (id == android.R.id.home) {
            if (revenue != null) {
                revenue.onShowInterstitial();
            }
            finish();
            return true;
        }
        if (id == R.id.remove_ads) {
            if (revenue != null) {
                revenue.removeAds();
            }
            return true;
        }
        // Both refresh items do the same thing: rebuild from the parsed rows, or open the source
        // again.
        if (id == R.id.action_refresh) {
            reloadTable();
            return true;
        }
        if (id == R.id.action_refresh2) {
            reloadTable();
            return true;
        }
        if (id == R.id.action_copy_cell) {
            copySelectedCell();
            return true;
        }
        if (id == R.id.action_copy_row) {
            copySelectedRow();
            return true;
        }
        if (id == R.id.action_copy_column) {
            copyColumn();
            return true;
        }
        if (id == R.id.action_line_number) {
            setLineNumberDialog();
            return true;
        }
        if (id == R.id.action_scroll_top) {
            scrollTo(0);
            return true;
        }
        if (id == R.id.action_scroll_bottom) {
            if (adapter != null) {
                scrollTo(adapter.getCellRecyclerViewAdapter().getItemCount() - 1);
            }
            return true;
        }
        if (id == R.id.action_scroll_to) {
            scrollToPosition();
            return true;
        }
        if (id == R.id.action_text_size) {
            setTextSizeDialog();
            return true;
        }
        if (id == R.id.action_filter) {
            filterTable();
            return true;
        }
        if (id == R.id.action_filter_column) {
            filterColumn();
            return true;
        }
        if (id == R.id.action_text_alignment) {
            setTextAlignment();
            return true;
        }
        if (id == R.id.action_text_color) {
            setTextColor();
            return true;
        }
        if (id == R.id.action_text_style) {
            setTextStyle();
            return true;
        }
        if (id == R.id.action_text_font) {
            setTextFontDialog();
            return true;
        }
        if (id == R.id.action_background) {
            setTableBackgroundColor();
            return true;
        }
        if (id == R.id.action_highlight) {
            setTableHighlightColor();
            return true;
        }
        if (id == R.id.action_print) {
            printerConverterHandler(true);
            return true;
        }
        if (id == R.id.action_convert) {
            printerConverterHandler(false);
            return true;
        }

        // Ids not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
