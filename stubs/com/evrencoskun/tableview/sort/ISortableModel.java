// Small stand-in replacement for the TableView library, written for this app.
package com.evrencoskun.tableview.sort;

/** A cell model whose content is used for sorting and filtering. */
public interface ISortableModel {
    Object getContent();
}
