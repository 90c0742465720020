/*
 * Receives touch events from the TableView, and only a long press on a column header does
 * anything. That press builds a ColumnHeaderLongPressPopup for the pressed header and the table,
 * hands it the viewer activity, and shows it. Every other cell, row header and column header
 * callback is empty, so those gestures have no effect.
 */
package tsv.file.reader.listener;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.listener.ITableViewListener;

import tsv.file.reader.TsvFileViewerActivity;
import tsv.file.reader.holder.ColumnHeaderViewHolder;
import tsv.file.reader.popup.ColumnHeaderLongPressPopup;

public class TableViewListener implements ITableViewListener {

    private Context       mContext;
    private TableView     mTableView;
    TsvFileViewerActivity tsvFileViewerActivity = null;
    private Toast         mToast;

    public TableViewListener(TsvFileViewerActivity activity, TableView tableView) {
        // The context is taken from the table view instead of being passed in separately.
        mContext     = tableView.getContext();
        tsvFileViewerActivity = activity;
        mTableView   = tableView;
    }

    /**
     * Cell clicks and long presses are ignored.
     */
    @Override
    public void onCellClicked(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {

    }

    @Override
    public void onCellLongPressed(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {

    }

    @Override
    public void onColumnHeaderClicked(@NonNull RecyclerView.ViewHolder columnHeaderView, int column) {

    }

    @Override
    public void onColumnHeaderLongPressed(@NonNull RecyclerView.ViewHolder columnHeaderView, int column) {
        // Create Long Press Popup
        if ( columnHeaderView != null && columnHeaderView instanceof ColumnHeaderViewHolder ) {
            // Reached only for ColumnHeaderViewHolder instances, so this cast cannot fail.
            ColumnHeaderLongPressPopup popup = new ColumnHeaderLongPressPopup( (ColumnHeaderViewHolder)columnHeaderView, mTableView);
            popup.setActivity( tsvFileViewerActivity );
            popup.show();
        }
    }

    /**
     * Row header clicks and long presses are ignored.
     */
    @Override
    public void onRowHeaderClicked(@NonNull RecyclerView.ViewHolder rowHeaderView, int row) {

    }

    @Override
    public void onRowHeaderLongPressed(@NonNull RecyclerView.ViewHolder rowHeaderView, int row) {

    }
}
