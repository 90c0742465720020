// Small stand-in replacement for the TableView library, written for this app.
package com.evrencoskun.tableview;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.evrencoskun.tableview.listener.ITableViewListener;
import com.evrencoskun.tableview.sort.SortState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A table: the corner view and the column headers on top, then a vertical list of rows, each row
 * being its row header followed by its cells. One HorizontalScrollView holds the header line and
 * the row list, so headers and cells scroll sideways together. All view work happens on the main
 * thread; data changes made on another thread are applied when the view is attached.
 */
public class TableView extends FrameLayout {

    private static final int MEASURE_ROWS = 200; // rows looked at when widths are first measured
    private static final int CELL = 0, ROW_HEADER = 1, COLUMN_HEADER = 2;

    private AbstractTableAdapter mAdapter;
    private ITableViewListener mListener;
    private View mCornerView;
    private final FrameLayout mCornerHolder;
    private final RecyclerView mHeaderList;
    private final RecyclerView mRowList;
    private final LinearLayoutManager mRowLayout;
    private final LinearLayout mMeasureParent;
    private final SparseArray<AbstractViewHolder> mMeasureHeaders = new SparseArray<>();
    private final SparseArray<AbstractViewHolder> mMeasureCells = new SparseArray<>();

    private int[] mWidths = new int[0];
    private int mRowHeaderWidth;
    private int mSelectedRow = -1, mSelectedColumn = -1;
    private int mSelectedColor = Color.parseColor("#33B5E5");
    private int mShadowColor = Color.parseColor("#CCEFFB");
    private int mUnSelectedColor = Color.WHITE;
    private volatile boolean mPending, mMeasurePending;
    private boolean mGrowPosted;

    private final Runnable mApplyGrownWidths = new Runnable() {
        @Override
        public void run() {
            mGrowPosted = false;
            applyWidths();
            notifyLists();
        }
    };

    public TableView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRowHeaderWidth = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);

        mCornerHolder = new FrameLayout(context);
        mHeaderList = new RecyclerView(context);
        mHeaderList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false; // sideways scrolling belongs to the HorizontalScrollView
            }
        });
        mHeaderList.setItemAnimator(null);
        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.addView(mCornerHolder, new LinearLayout.LayoutParams(mRowHeaderWidth, LayoutParams.MATCH_PARENT));
        top.addView(mHeaderList, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT));

        mRowList = new RecyclerView(context);
        mRowLayout = new LinearLayoutManager(context);
        mRowList.setLayoutManager(mRowLayout);
        mRowList.setItemAnimator(null);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(top, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        content.addView(mRowList, new LinearLayout.LayoutParams(mRowHeaderWidth, 0, 1f));

        // The row headers and the corner sit inside this sideways scroll together with the cells,
        // so they scroll out of view when the table is scrolled right. In the library, the row
        // header column and the corner stay fixed on the left while only the cells and column
        // headers scroll sideways.
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(content, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mMeasureParent = new LinearLayout(context);
    }

    /** Stores the adapter and lets it make the corner view; the views are filled on the main thread. */
    public void setAdapter(AbstractTableAdapter adapter) {
        mAdapter = adapter;
        mSelectedRow = mSelectedColumn = -1;
        mMeasureHeaders.clear();
        mMeasureCells.clear();
        mCornerView = null;
        if (adapter != null) {
            adapter.attachTableView(this);
            mCornerView = adapter.onCreateCornerView();
        }
        mMeasurePending = true;
        refresh();
    }

    public AbstractTableAdapter getAdapter() {
        return mAdapter;
    }

    public void setTableViewListener(ITableViewListener listener) {
        mListener = listener;
    }

    /** Width of the row header (line number) column in px; 0 hides it and the corner. */
    public void setRowHeaderWidth(int width) {
        mRowHeaderWidth = Math.max(0, width);
        refresh();
    }

    public int getRowHeaderWidth() {
        return mRowHeaderWidth;
    }

    public void scrollToRowPosition(int row) {
        mRowLayout.scrollToPositionWithOffset(Math.max(0, row), 0);
    }

    public int getSelectedRow() {
        return mSelectedRow;
    }

    public int getSelectedColumn() {
        return mSelectedColumn;
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
        repaint();
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
        repaint();
    }

    public void setUnSelectedColor(int color) {
        mUnSelectedColor = color;
        repaint();
    }

    /** Orders the rows by the text of their cell in the column (String order). */
    public void sortColumn(int column, SortState state) {
        if (mAdapter != null) {
            // The stub's adapter compares the cell contents as strings, so a column holding the
            // numbers 9 and 10 sorts ascending as 10, 9, because the character 1 comes before 9.
            // The library compares Comparable contents such as Integer by their own order, which
            // gives 9, 10.
            mAdapter.sortRows(column, state);
        }
    }

    /** Measures the column again over its header and every shown row, and applies the width. */
    public void remeasureColumnWidth(int column) {
        if (mPending) {
            refresh();
        }
        if (mAdapter == null || column < 0 || column >= mWidths.length) {
            return;
        }
        mWidths[column] = measureColumn(column, mAdapter.getCellRecyclerViewAdapter().getItemCount());
        applyWidths();
        notifyLists();
    }

    // ---- Internal plumbing used by AbstractTableAdapter (not part of the original API) ----

    public void onAdapterDataChanged(boolean clearSelection, boolean measureColumns) {
        if (clearSelection) {
            mSelectedRow = mSelectedColumn = -1;
        }
        if (measureColumns) {
            mMeasurePending = true;
        }
        refresh();
    }

    public RecyclerView.ViewHolder createRowHolder(ViewGroup parent, int viewType) {
        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        AbstractViewHolder header = mAdapter.onCreateRowHeaderViewHolder(line, viewType);
        line.addView(header.itemView);
        RowHolder holder = new RowHolder(line, header);
        listen(header.itemView, new Tap(ROW_HEADER, holder, header, -1));
        return holder;
    }

    @SuppressWarnings("unchecked")
    public void bindRowHolder(RecyclerView.ViewHolder viewHolder, int row) {
        RowHolder holder = (RowHolder) viewHolder;
        mAdapter.onBindRowHeaderViewHolder(holder.header, mAdapter.getRowHeaderItem(row), row);
        holder.header.itemView.setVisibility(mRowHeaderWidth > 0 ? VISIBLE : GONE);
        setWidth(holder.header.itemView, mRowHeaderWidth);

        while (holder.cells.size() > mWidths.length) {
            holder.line.removeView(holder.cells.remove(holder.cells.size() - 1).itemView);
        }
        while (holder.cells.size() < mWidths.length) {
            int column = holder.cells.size();
            AbstractViewHolder cell = mAdapter.onCreateCellViewHolder(holder.line, mAdapter.getCellItemViewType(column));
            holder.line.addView(cell.itemView);
            listen(cell.itemView, new Tap(CELL, holder, cell, column));
            holder.cells.add(cell);
        }

        List<Object> values = mAdapter.getCellRowItems(row);
        boolean grown = false;
        for (int c = 0; c < mWidths.length; c++) {
            AbstractViewHolder cell = holder.cells.get(c);
            if (values != null && c < values.size()) {
                cell.itemView.setVisibility(VISIBLE);
                mAdapter.onBindCellViewHolder(cell, values.get(c), row, c);
                int width = measure(cell.itemView);
                if (width > mWidths[c]) { // a wider cell than measured so far: widen its column
                    mWidths[c] = width;
                    grown = true;
                }
            } else {
                cell.itemView.setVisibility(INVISIBLE);
            }
            setWidth(cell.itemView, mWidths[c]);
            paint(cell, row, c);
        }
        if (grown && !mGrowPosted) {
            mGrowPosted = true;
            post(mApplyGrownWidths); // lists cannot be notified while they lay out
        }
    }

    public void bindColumnHeaderHolder(AbstractViewHolder holder, int column) {
        setWidth(holder.itemView, column < mWidths.length ? mWidths[column] : 0);
        listen(holder.itemView, new Tap(COLUMN_HEADER, null, holder, column));
    }

    // ---- Private ----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPending) {
            refresh();
        }
    }

    /** Brings the views up to date with the adapter; off the main thread it only marks the work. */
    private void refresh() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mPending = true;
            return;
        }
        mPending = false;
        if (mCornerHolder.getChildCount() != 1 || mCornerHolder.getChildAt(0) != mCornerView) {
            mCornerHolder.removeAllViews();
            if (mCornerView != null) {
                if (mCornerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mCornerView.getParent()).removeView(mCornerView);
                }
                mCornerHolder.addView(mCornerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        if (mAdapter == null) {
            mRowList.setAdapter(null);
            mHeaderList.setAdapter(null);
            return;
        }
        if (mRowList.getAdapter() != mAdapter.getCellRecyclerViewAdapter()) {
            mRowList.setAdapter(mAdapter.getCellRecyclerViewAdapter());
            mHeaderList.setAdapter(mAdapter.getColumnHeaderRecyclerViewAdapter());
        }
        int columns = mAdapter.getColumnHeaderItems().size();
        if (mWidths.length != columns) {
            mWidths = Arrays.copyOf(mWidths, columns);
            mMeasurePending = true;
        }
        if (mMeasurePending) {
            mMeasurePending = false;
            int rows = Math.min(MEASURE_ROWS, mAdapter.getCellRecyclerViewAdapter().getItemCount());
            for (int c = 0; c < columns; c++) {
                mWidths[c] = measureColumn(c, rows);
            }
        }
        applyWidths();
        notifyLists();
    }

    private void notifyLists() {
        if (mAdapter != null) {
            mAdapter.getColumnHeaderRecyclerViewAdapter().notifyDataSetChanged();
            mAdapter.getCellRecyclerViewAdapter().notifyDataSetChanged();
        }
    }

    private void applyWidths() {
        int sum = 0;
        for (int width : mWidths) {
            sum += width;
        }
        mCornerHolder.setVisibility(mRowHeaderWidth > 0 ? VISIBLE : GONE);
        setWidth(mCornerHolder, mRowHeaderWidth);
        setWidth(mHeaderList, sum);
        setWidth(mRowList, sum + mRowHeaderWidth);
    }

    /** Widest of the column's header and its cells in the first rows, each bound by the adapter. */
    @SuppressWarnings("unchecked")
    private int measureColumn(int column, int rows) {
        int width = 0;
        List<Object> headers = mAdapter.getColumnHeaderItems();
        if (column < headers.size()) {
            int type = mAdapter.getColumnHeaderItemViewType(column);
            AbstractViewHolder header = mMeasureHeaders.get(type);
            if (header == null) {
                header = mAdapter.onCreateColumnHeaderViewHolder(mMeasureParent, type);
                setWidth(header.itemView, LayoutParams.WRAP_CONTENT); // a TextView needs params to rebind
                mMeasureHeaders.put(type, header);
            }
            mAdapter.onBindColumnHeaderViewHolder(header, headers.get(column), column);
            width = measure(header.itemView);
        }
        int type = mAdapter.getCellItemViewType(column);
        AbstractViewHolder cell = mMeasureCells.get(type);
        for (int r = 0; r < rows; r++) {
            List<Object> values = mAdapter.getCellRowItems(r);
            if (values == null || column >= values.size()) {
                continue;
            }
            if (cell == null) {
                cell = mAdapter.onCreateCellViewHolder(mMeasureParent, type);
                setWidth(cell.itemView, LayoutParams.WRAP_CONTENT);
                mMeasureCells.put(type, cell);
            }
            mAdapter.onBindCellViewHolder(cell, values.get(column), r, column);
            width = Math.max(width, measure(cell.itemView));
        }
        return width;
    }

    private static int measure(View view) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return view.getMeasuredWidth();
    }

    private static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            view.setLayoutParams(new ViewGroup.MarginLayoutParams(width, LayoutParams.WRAP_CONTENT));
        } else if (params.width != width) {
            params.width = width;
            view.setLayoutParams(params);
        }
    }

    private void select(int row, int column) {
        mSelectedRow = row;
        mSelectedColumn = column;
        repaint();
    }

    private void repaint() {
        for (int i = 0; i < mRowList.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = mRowList.getChildViewHolder(mRowList.getChildAt(i));
            int row = holder.getAdapterPosition();
            if (holder instanceof RowHolder && row != RecyclerView.NO_POSITION) {
                List<AbstractViewHolder> cells = ((RowHolder) holder).cells;
                for (int c = 0; c < cells.size(); c++) {
                    paint(cells.get(c), row, c);
                }
            }
        }
    }

    private void paint(AbstractViewHolder cell, int row, int column) {
        int color = mUnSelectedColor;
        if (row == mSelectedRow && column == mSelectedColumn) {
            color = mSelectedColor;
        } else if ((mSelectedRow >= 0 && row == mSelectedRow) || (mSelectedColumn >= 0 && column == mSelectedColumn)) {
            color = mShadowColor;
        }
        cell.itemView.setBackgroundColor(color);
    }

    private static void listen(View view, Tap tap) {
        view.setOnClickListener(tap);
        view.setOnLongClickListener(tap);
    }

    /** One item of the row list: the row header's view followed by one view per cell. */
    private static final class RowHolder extends RecyclerView.ViewHolder {
        final LinearLayout line;
        final AbstractViewHolder header;
        final List<AbstractViewHolder> cells = new ArrayList<>();

        RowHolder(LinearLayout line, AbstractViewHolder header) {
            super(line);
            this.line = line;
            this.header = header;
        }
    }

    /** Selects what was touched, then tells the listener. */
    private final class Tap implements OnClickListener, OnLongClickListener {
        final int kind;
        final RecyclerView.ViewHolder row;
        final AbstractViewHolder target;
        final int column;

        Tap(int kind, RecyclerView.ViewHolder row, AbstractViewHolder target, int column) {
            this.kind = kind;
            this.row = row;
            this.target = target;
            this.column = column;
        }

        @Override
        public void onClick(View view) {
            handle(false);
        }

        @Override
        public boolean onLongClick(View view) {
            handle(true);
            return true;
        }

        private void handle(boolean longPress) {
            if (kind == COLUMN_HEADER) {
                int c = target.getAdapterPosition();
                if (c == RecyclerView.NO_POSITION) {
                    return;
                }
                select(-1, c);
                if (mListener != null && longPress) {
                    mListener.onColumnHeaderLongPressed(target, c);
                } else if (mListener != null) {
                    mListener.onColumnHeaderClicked(target, c);
                }
                return;
            }
            int r = row.getAdapterPosition();
            if (r == RecyclerView.NO_POSITION) {
                return;
            }
            select(r, kind == CELL ? column : -1);
            if (mListener == null) {
                return;
            }
            if (kind == CELL && longPress) {
                mListener.onCellLongPressed(target, column, r);
            } else if (kind == CELL) {
                mListener.onCellClicked(target, column, r);
            } else if (longPress) {
                mListener.onRowHeaderLongPressed(target, r);
            } else {
                mListener.onRowHeaderClicked(target, r);
            }
        }
    }
}
