/*
 * Adapter for the TableView library that inflates cell, column header, row header and corner views
 * and styles them from shared state at bind time. The setters store size, alignment, color, font,
 * style and background, and later binds read them, so views already on screen change only when
 * rebound. setTextSize, setTextColor, setTextFont and setTableBackgroundColor also touch the
 * corner view directly, so they need onCreateCornerView to have run first. Every view type is 0,
 * so each kind uses a single layout.
 */
package tsv.file.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import tsv.file.reader.R;
import tsv.file.reader.TsvFileViewerActivity;
import tsv.file.reader.holder.CellViewHolder;
import tsv.file.reader.holder.ColumnHeaderViewHolder;
import tsv.file.reader.holder.RowHeaderViewHolder;
import tsv.file.reader.model.Cell;
import tsv.file.reader.model.ColumnHeader;
import tsv.file.reader.model.RowHeader;
import tsv.file.reader.utility.FontsUtility;

public class TableViewAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell> {

    private static final String LOG_TAG = TableViewAdapter.class.getSimpleName();

    View        corner  = null;
    TextView    title   = null;
    int         text_size = 12;
    int         text_alignment = Gravity.CENTER;
    int         text_color = Color.BLACK;
    /**
     * Index into the font names returned by FontsUtility.listFonts; tf stays null until
     * setTextFont is called.
     */
    int         text_font  = 0;
    Typeface    tf = null;
    TsvFileViewerActivity.TextStyle text_style = TsvFileViewerActivity.TextStyle.NORMAL;
    int         table_background_color = Color.WHITE;

    public TableViewAdapter(Context context) {
        super(context);
    }

    public void setTextSize(int size) {
        text_size = size;
        // title is assigned only in onCreateCornerView, so calling this earlier throws a
        // NullPointerException.
        title.setTextSize(size);
    }

    public void setTextAlignment(int alignment) {
        // Only stored; it takes effect through setGravity on cells at their next bind, and headers
        // never use it.
        text_alignment = alignment;
    }

    public void setTextColor(int color) {
        text_color = color;
        title.setTextColor(color);
    }

    public void setTextStyle(TsvFileViewerActivity.TextStyle style) {
        text_style = style;
    }

    public void setTextFont( int index ) {
        text_font = index;
        // Builds the asset path from the chosen name, so index 0 with a list starting "Sans" loads
        // "fonts/Sans.ttf"; an index outside the list throws ArrayIndexOutOfBoundsException.
        String[] fonts = FontsUtility.listFonts(mContext, "fonts");
        tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + fonts[text_font] + ".ttf");
        title.setTypeface(tf);
        // Reapplies bold on top of the new font so the corner title stays bold like the headers.
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
    }

    public void setTableBackgroundColor(int color) {
        table_background_color = color;
        // Only the corner view gets this color here; other views are not touched by this adapter.
        corner.setBackgroundColor(color);
    }

    /**
     * Field initializers run after super(context) returns, so this runs after the base constructor
     * even though it is declared below it.
     */
    private final LayoutInflater mInflater = LayoutInflater.from(mContext);

    @Override
    public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {

        View layout = mInflater.inflate(R.layout.table_view_cell_layout, parent, false);
        return new CellViewHolder(layout);
    }

    @Override
    public void onBindCellViewHolder(AbstractViewHolder holder, Object value, int row, int column) {

        Cell cell = (Cell) value;
        CellViewHolder viewHolder = (CellViewHolder) holder;
        viewHolder.setCell(cell);
        viewHolder.cell_textview.setTextSize(text_size);
        viewHolder.cell_textview.setGravity(text_alignment);
        viewHolder.cell_textview.setTextColor(text_color);
        // The chosen font is set first, and the style branches below then derive the styled
        // variant from it.
        viewHolder.cell_textview.setTypeface(tf);

        // Only one branch matches each TextStyle value, and NORMAL is applied explicitly because a
        // recycled holder may still carry an earlier bold or italic face.
        if ( text_style == TsvFileViewerActivity.TextStyle.NORMAL )
            viewHolder.cell_textview.setTypeface(viewHolder.cell_textview.getTypeface(), Typeface.NORMAL);
        if ( text_style == TsvFileViewerActivity.TextStyle.BOLD )
            viewHolder.cell_textview.setTypeface(viewHolder.cell_textview.getTypeface(), Typeface.BOLD);
        if ( text_style == TsvFileViewerActivity.TextStyle.ITALIC )
            viewHolder.cell_textview.setTypeface(viewHolder.cell_textview.getTypeface(), Typeface.ITALIC);
        if ( text_style == TsvFileViewerActivity.TextStyle.BOLD_ITALIC )
            viewHolder.cell_textview.setTypeface(viewHolder.cell_textview.getTypeface(), Typeface.BOLD_ITALIC);
    }

    @Override
    public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {

        View layout = mInflater.inflate(R.layout.table_view_column_header_layout, parent, false);
        return new ColumnHeaderViewHolder(layout, getTableView());
    }

    @Override
    public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object value, int column) {

        ColumnHeader columnHeader = (ColumnHeader) value;
        ColumnHeaderViewHolder viewHolder = (ColumnHeaderViewHolder) holder;
        viewHolder.setColumnHeader(columnHeader);
        viewHolder.column_header_textview.setTextSize(text_size);
        viewHolder.column_header_textview.setTextColor(text_color);
        viewHolder.column_header_textview.setTypeface(tf);
        // Column headers are always bold and ignore text_style and text_alignment.
        viewHolder.column_header_textview.setTypeface(viewHolder.column_header_textview.getTypeface(), Typeface.BOLD);


    }

    @Override
    public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType) {

        View layout = mInflater.inflate(R.layout.table_view_row_header_layout, parent, false);
        return new RowHeaderViewHolder(layout);
    }

    @Override
    public void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object value, int row) {

        RowHeader rowHeader = (RowHeader) value;
        RowHeaderViewHolder viewHolder = (RowHeaderViewHolder) holder;
        // The row label comes from the header's data through String.valueOf, so any data type is
        // shown as text.
        viewHolder.row_header_textview.setText(String.valueOf(rowHeader.getData()));
        viewHolder.row_header_textview.setTextSize(text_size);
        viewHolder.row_header_textview.setTextColor(text_color);
        viewHolder.row_header_textview.setTypeface(tf);
        viewHolder.row_header_textview.setTypeface(viewHolder.row_header_textview.getTypeface(), Typeface.BOLD);
    }

    @Override
    public View onCreateCornerView() {

        // Inflated without a parent; the corner and its title are kept in fields so later setter
        // calls can restyle them.
        corner = mInflater.inflate(R.layout.table_view_corner_layout, null);
        title = (TextView)corner.findViewById(R.id.title);
        title.setTextColor(text_color);
        title.setTypeface(tf);
        // Text size is not applied here; the corner title gets a size only through setTextSize.
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        corner.setBackgroundColor(table_background_color);
        return corner;
    }

    @Override
    public int getCellItemViewType(int columnPosition) {
        // One view type for every column, so all cells share one layout and holder class.
        return 0;
    }

    @Override
    public int getColumnHeaderItemViewType(int position) {
        return 0;
    }

    @Override
    public int getRowHeaderItemViewType(int position) {
        return 0;
    }
}
