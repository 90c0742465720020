// Small stand-in replacement for the TableView library, written for this app.
package com.evrencoskun.tableview.filter;

import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.sort.ISortableModel;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Text filters on a table, ignoring case: one over whole rows and one per column. A row is shown
 * when every active filter matches it; an empty text lifts that filter. Each change recomputes the
 * shown rows from the full data.
 */
public class Filter {

    private final TableView mTableView;
    private String mAnyColumn = "";
    private final Map<Integer, String> mColumns = new HashMap<>();

    public Filter(TableView tableView) {
        mTableView = tableView;
    }

    /** Keeps rows in which some cell contains the text. */
    public void set(String text) {
        mAnyColumn = lower(text);
        apply();
    }

    /** Keeps rows whose cell in the column contains the text. */
    public void set(int column, String text) {
        String value = lower(text);
        if (value.isEmpty()) {
            mColumns.remove(column);
        } else {
            mColumns.put(column, value);
        }
        apply();
    }

    /** Internal: whether a row with these cells passes every active filter. */
    public boolean accepts(List<?> cells) {
        for (Map.Entry<Integer, String> entry : mColumns.entrySet()) {
            int column = entry.getKey();
            if (column < 0 || column >= cells.size() || !contains(cells.get(column), entry.getValue())) {
                return false;
            }
        }
        if (mAnyColumn.isEmpty()) {
            return true;
        }
        for (Object cell : cells) {
            if (contains(cell, mAnyColumn)) {
                return true;
            }
        }
        return false;
    }

    private void apply() {
        AbstractTableAdapter adapter = mTableView.getAdapter();
        if (adapter != null) {
            adapter.filterRows(this);
        }
    }

    private static boolean contains(Object cell, String text) {
        Object value = cell instanceof ISortableModel ? ((ISortableModel) cell).getContent() : cell;
        return value != null && value.toString().toLowerCase(Locale.ROOT).contains(text);
    }

    private static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }
}
