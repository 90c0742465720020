// Small stand-in replacement for the TableView library, written for this app.
package com.evrencoskun.tableview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.evrencoskun.tableview.filter.Filter;
import com.evrencoskun.tableview.sort.ISortableModel;
import com.evrencoskun.tableview.sort.SortState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the table data: the column headers, every row (row header plus its cells) and the rows now
 * shown. Subclasses create and bind the views. The methods only store data and notify; the
 * TableView defers all view work to the main thread.
 */
public abstract class AbstractTableAdapter<CH, RH, C> {

    protected Context mContext;
    private TableView mTableView;

    private List<CH> mColumnHeaders = new ArrayList<>();
    private List<Row> mAllRows = new ArrayList<>();
    private List<Row> mShownRows = new ArrayList<>();

    /** One table row: its header and its cells; the two always move together. */
    private final class Row {
        final RH header;
        final List<C> cells;

        Row(RH header, List<C> cells) {
            this.header = header;
            this.cells = cells != null ? cells : new ArrayList<C>();
        }
    }

    /** The vertical list of rows; its item count is the number of rows now shown. */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mCellAdapter =
            new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public int getItemCount() {
                    return mShownRows.size();
                }

                @Override
                public int getItemViewType(int position) {
                    return getRowHeaderItemViewType(position);
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return mTableView.createRowHolder(parent, viewType);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    mTableView.bindRowHolder(holder, position);
                }
            };

    /** The horizontal list of column headers. */
    private final RecyclerView.Adapter<AbstractViewHolder> mColumnHeaderAdapter =
            new RecyclerView.Adapter<AbstractViewHolder>() {
                @Override
                public int getItemCount() {
                    return mColumnHeaders.size();
                }

                @Override
                public int getItemViewType(int position) {
                    return getColumnHeaderItemViewType(position);
                }

                @Override
                public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return onCreateColumnHeaderViewHolder(parent, viewType);
                }

                @Override
                public void onBindViewHolder(AbstractViewHolder holder, int position) {
                    onBindColumnHeaderViewHolder(holder, mColumnHeaders.get(position), position);
                    mTableView.bindColumnHeaderHolder(holder, position);
                }
            };

    public AbstractTableAdapter(Context context) {
        mContext = context;
    }

    public abstract AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCellViewHolder(AbstractViewHolder holder, Object value, int row, int column);

    public abstract AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object value, int column);

    public abstract AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object value, int row);

    public abstract View onCreateCornerView();

    public abstract int getCellItemViewType(int column);

    public abstract int getColumnHeaderItemViewType(int position);

    public abstract int getRowHeaderItemViewType(int position);

    /**
     * Replaces all data; every row is shown, any filter result or selection is dropped and the
     * column widths are measured again. Safe to call off the main thread.
     */
    public void setAllItems(List<CH> columnHeaders, List<RH> rowHeaders, List<List<C>> cells) {
        mColumnHeaders = columnHeaders != null ? new ArrayList<>(columnHeaders) : new ArrayList<CH>();
        List<Row> rows = new ArrayList<>();
        int count = Math.max(rowHeaders != null ? rowHeaders.size() : 0, cells != null ? cells.size() : 0);
        for (int i = 0; i < count; i++) {
            RH header = rowHeaders != null && i < rowHeaders.size() ? rowHeaders.get(i) : null;
            List<C> rowCells = cells != null && i < cells.size() ? cells.get(i) : null;
            rows.add(new Row(header, rowCells));
        }
        mAllRows = rows;
        mShownRows = new ArrayList<>(rows);
        changed(true, true);
    }

    /** Inserts a row into the shown rows only (the full data is unchanged). */
    public void addRow(int index, RH rowHeader, List<C> cells) {
        mShownRows.add(Math.max(0, Math.min(index, mShownRows.size())), new Row(rowHeader, cells));
        changed(false, false);
    }

    /** Removes a row from the shown rows only. */
    public void removeRow(int index) {
        if (index >= 0 && index < mShownRows.size()) {
            mShownRows.remove(index);
            changed(false, false);
        }
    }

    public List<C> getCellRowItems(int row) {
        return row >= 0 && row < mShownRows.size() ? mShownRows.get(row).cells : null;
    }

    public List<C> getCellColumnItems(int column) {
        List<C> list = new ArrayList<>();
        for (Row row : mShownRows) {
            if (column >= 0 && column < row.cells.size()) {
                list.add(row.cells.get(column));
            }
        }
        return list;
    }

    public C getCellItem(int column, int row) {
        List<C> cells = getCellRowItems(row);
        return cells != null && column >= 0 && column < cells.size() ? cells.get(column) : null;
    }

    public RecyclerView.Adapter getCellRecyclerViewAdapter() {
        return mCellAdapter;
    }

    /** Rebinds the corner, the column headers and the rows. */
    public void notifyDataSetChanged() {
        changed(false, false);
    }

    public TableView getTableView() {
        return mTableView;
    }

    // ---- Internal plumbing for TableView and Filter (not part of the original API) ----

    /** Called by TableView.setAdapter. */
    public void attachTableView(TableView tableView) {
        mTableView = tableView;
    }

    public RecyclerView.Adapter<AbstractViewHolder> getColumnHeaderRecyclerViewAdapter() {
        return mColumnHeaderAdapter;
    }

    public List<CH> getColumnHeaderItems() {
        return mColumnHeaders;
    }

    public RH getRowHeaderItem(int row) {
        return row >= 0 && row < mShownRows.size() ? mShownRows.get(row).header : null;
    }

    /** Shows the rows of the full data that the filter accepts, in their current order. */
    public void filterRows(Filter filter) {
        List<Row> shown = new ArrayList<>();
        for (Row row : mAllRows) {
            if (filter.accepts(row.cells)) {
                shown.add(row);
            }
        }
        mShownRows = shown;
        changed(true, false);
    }

    /** Sorts the full data and the shown rows by the text of the cells in the given column. */
    public void sortRows(final int column, SortState state) {
        final int sign = state == SortState.DESCENDING ? -1 : 1;
        Comparator<Row> comparator = new Comparator<Row>() {
            @Override
            public int compare(Row a, Row b) {
                return sign * text(a, column).compareTo(text(b, column));
            }
        };
        Collections.sort(mAllRows, comparator);
        Collections.sort(mShownRows, comparator);
        changed(true, false);
    }

    private String text(Row row, int column) {
        if (column < 0 || column >= row.cells.size()) {
            return "";
        }
        Object value = row.cells.get(column);
        if (value instanceof ISortableModel) {
            value = ((ISortableModel) value).getContent();
        }
        return value == null ? "" : value.toString();
    }

    /** Tells the TableView; it may drop the selection and measure the columns again. */
    private void changed(boolean clearSelection, boolean measureColumns) {
        if (mTableView != null) {
            mTableView.onAdapterDataChanged(clearSelection, measureColumns);
        }
    }
}
