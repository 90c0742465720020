// Small stand-in replacement for the TableView library, written for this app.
package com.evrencoskun.tableview.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Receives taps and long presses on cells and headers, after the selection has changed. The view
 * holder passed is never null. (No @NonNull here: support-annotations is not on the stub's
 * compile path; implementations may still mark their parameters @NonNull.)
 */
public interface ITableViewListener {
    void onCellClicked(RecyclerView.ViewHolder cellView, int column, int row);

    void onCellLongPressed(RecyclerView.ViewHolder cellView, int column, int row);

    void onColumnHeaderClicked(RecyclerView.ViewHolder columnHeaderView, int column);

    void onColumnHeaderLongPressed(RecyclerView.ViewHolder columnHeaderView, int column);

    void onRowHeaderClicked(RecyclerView.ViewHolder rowHeaderView, int row);

    void onRowHeaderLongPressed(RecyclerView.ViewHolder rowHeaderView, int row);
}
