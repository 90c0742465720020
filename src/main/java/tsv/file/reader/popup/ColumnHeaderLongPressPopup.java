/*
 * Builds a three-item popup for one column header. It sorts through the table directly and sends
 * filtering to the viewer activity. The column index is fixed when the popup is built from the
 * header's holder. setActivity must be called before Filter is picked, because filtering goes
 * through that activity.
 */
package tsv.file.reader.popup;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.sort.SortState;

import tsv.file.reader.R;
import tsv.file.reader.TsvFileViewerActivity;
import tsv.file.reader.holder.ColumnHeaderViewHolder;

/**
 * The popup shown on a long-pressed column header: sort that column either way, or filter it.
 */
public class ColumnHeaderLongPressPopup extends PopupMenu implements PopupMenu.OnMenuItemClickListener {

    /**
     * These ids are used both as menu item ids and as switch cases, so each value must stay
     * unique.
     */
    private static final int ASCENDING = 1;
    private static final int DESCENDING = 2;
    private static final int FILTER = 3;

    private TableView mTableView;
    private int mColumn;
    private TsvFileViewerActivity mActivity = null;

    public ColumnHeaderLongPressPopup(ColumnHeaderViewHolder viewHolder, TableView tableView) {
        super(viewHolder.itemView.getContext(), viewHolder.itemView);
        mTableView = tableView;
        // Taken from the holder's adapter position, so it is the column's index in the table.
        mColumn = viewHolder.getAdapterPosition();
        // The order arguments 0, 1 and 2 keep Ascending, Descending and Filter in that order.
        getMenu().add(0, ASCENDING, 0, R.string.ascending);
        getMenu().add(0, DESCENDING, 1, R.string.descending);
        getMenu().add(0, FILTER, 2, R.string.filter);
        setOnMenuItemClickListener(this);
    }

    public void setActivity(TsvFileViewerActivity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case ASCENDING:
                mTableView.sortColumn(mColumn, SortState.ASCENDING);
                break;
            case DESCENDING:
                mTableView.sortColumn(mColumn, SortState.DESCENDING);
                break;
            case FILTER:
                // mActivity is null unless setActivity ran, so Filter needs that call first.
                mActivity.filterColumn(mColumn);
                break;
        }
        // Returning true marks every click as handled, including ids the switch does not list.
        return true;
    }
}
