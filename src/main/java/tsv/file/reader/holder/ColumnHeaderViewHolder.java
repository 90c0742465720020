/*
 * Shows a column header's data as text. The table's long-press popup takes this holder, and its
 * adapter position gives the column index.
 */
package tsv.file.reader.holder;

import android.view.View;
import android.widget.TextView;

import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import tsv.file.reader.R;
import tsv.file.reader.model.ColumnHeader;

/**
 * Holds a column header's text view, found once when the holder is created.
 */
public class ColumnHeaderViewHolder extends AbstractViewHolder {

    public final TextView column_header_textview;

    public ColumnHeaderViewHolder(View itemView, TableView tableView) {
        super(itemView);
        column_header_textview = (TextView) itemView.findViewById(R.id.column_header_textview);
    }

    public void setColumnHeader(ColumnHeader columnHeader) {
        // The header's Object data is shown through String.valueOf, as body cells are.
        column_header_textview.setText(String.valueOf(columnHeader.getData()));
    }
}
