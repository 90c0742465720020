/*
 * Shows a table cell's data as text in the view found at construction.
 */
package tsv.file.reader.holder;

import android.view.View;
import android.widget.TextView;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import tsv.file.reader.R;
import tsv.file.reader.model.Cell;

/**
 * Holds a cell's text view, found once when the holder is created.
 */
public class CellViewHolder extends AbstractViewHolder {

    public final TextView cell_textview;

    public CellViewHolder(View itemView) {
        super(itemView);
        cell_textview = (TextView) itemView.findViewById(R.id.cell_textview);
    }

    public void setCell(Cell cell) {
        // String.valueOf turns whatever Object the cell holds into the shown text.
        cell_textview.setText(String.valueOf(cell.getData()));
    }
}
