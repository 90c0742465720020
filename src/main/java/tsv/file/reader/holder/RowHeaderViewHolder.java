/*
 * Holds a row header view for the TableView, looking up its TextView once so TableViewAdapter can
 * set the row label and style directly.
 */
package tsv.file.reader.holder;

import android.view.View;
import android.widget.TextView;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import tsv.file.reader.R;

public class RowHeaderViewHolder extends AbstractViewHolder {

    public final TextView row_header_textview;

    public RowHeaderViewHolder(View itemView) {
        super(itemView);
        row_header_textview = (TextView) itemView.findViewById(R.id.row_header_textview);
    }
}
