// Small stand-in replacement for the TableView library, written for this app.
package com.evrencoskun.tableview.sort;

/** The order in which TableView.sortColumn puts the rows. */
public enum SortState {
    ASCENDING,
    DESCENDING
}
