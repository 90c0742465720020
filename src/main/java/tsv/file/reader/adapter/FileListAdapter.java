/*
 * Shows file paths as cards in a RecyclerView and opens the tapped file in TsvFileViewerActivity.
 * Each bind derives the file name from the path, shows the full path, and asks FileUtility for the
 * size text. A tap hides the card, then 50 ms later shows it again and starts the viewer with the
 * path as an extra. The list is held by reference, and setFiles only swaps that reference, so
 * callers must notify the adapter themselves for the view to refresh.
 */
package tsv.file.reader.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tsv.file.reader.R;
import tsv.file.reader.TsvFileViewerActivity;
import tsv.file.reader.utility.FileUtility;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.ViewHolder> {

    Context      context = null;
    ArrayList<String> files   = null;
    RecyclerView rv = null;

    public FileListAdapter(Context context, ArrayList<String> files ) {
        this.files = files;
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        rv = recyclerView;
    }

    @Override
    public FileListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_file_list, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {

        final String FILE_PATH = files.get(i);
        // Takes the text after the last slash, so "/sdcard/docs/data.tsv" gives "data.tsv"; with
        // no slash lastIndexOf returns -1 and the whole path is kept.
        String FILE_NAME = FILE_PATH.substring(FILE_PATH.lastIndexOf("/") + 1);

        viewHolder.file_name.setText(FILE_NAME);
        viewHolder.file_path.setText(FILE_PATH);
        viewHolder.file_size.setText(FileUtility.getFileSize(FILE_PATH));
        viewHolder.cv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hiding the card for 50 ms gives visible tap feedback before the viewer opens;
                // FILE_PATH is final so the delayed runnable can capture it.
                v.setVisibility(View.INVISIBLE);
                new Handler().postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        v.setVisibility(View.VISIBLE);
                        // The path travels under the TsvFileViewerActivity.CSV_FILE extra key.
                        context.startActivity(new Intent(context, TsvFileViewerActivity.class).putExtra(TsvFileViewerActivity.CSV_FILE, FILE_PATH));
                    }
                }, 50);
            }
        });
    }

    @Override
    public int getItemCount() {
        // files must be non-null from construction or setFiles onward, or this throws.
        return files.size();
    }

    public void setFiles(ArrayList<String> list) {
        files = list;
    }

    /**
     * Looks up the card's child views once per inflated item so binds can set them directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        CardView cv = null;
        ImageView file_image = null;
        TextView  file_name = null;
        TextView  file_path = null;
        TextView  file_size = null;
        ViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cv);
            file_image = (ImageView)itemView.findViewById(R.id.file_image);
            file_name = (TextView)itemView.findViewById(R.id.file_name);
            file_size = (TextView)itemView.findViewById(R.id.file_size);
            file_path = (TextView)itemView.findViewById(R.id.file_path);
        }
    }
}
