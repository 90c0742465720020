/*
 * Builds menu entries into the given LinearLayout and reports taps as 1-based positions. Each
 * addMenu call inflates an item with a title and a Glide-loaded icon, sizes the title to a third
 * of the screen width, records it in menus, and tags it with its position. A tap hides the item
 * for 50 ms, shows it again, and passes the parsed tag to the listener from setMenuClickListener.
 * That listener must be set before any delayed callback runs.
 */
package tsv.file.reader.menubar;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tsv.file.reader.R;

public class MenuManager {

    Context context = null;
    LinearLayout menu_tab = null;
    private int view_width = 0;
    private int menu_icon_width = 0;
    private int menu_icon_height = 0;

    MenuClickListener listener = null;

    public ArrayList<View> menus = new ArrayList<View>();

    public MenuManager(Context context, LinearLayout menu_tab) {

        this.context = context;
        this.menu_tab = menu_tab;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        int screenWidth  = metrics.widthPixels;
        // Each title gets a third of the screen, so a 1080 px wide screen gives 360 px titles.
        view_width = screenWidth / 3;

        // Layout params and Glide's override both take pixels, so icons are 36 px whatever the
        // screen density.
        menu_icon_width = 36;
        menu_icon_height = 36;
    }

    public void addMenu(int title_id, int icon_id) {

        LinearLayout ll = new LinearLayout(context);
        // Because a root is passed, View.inflate returns ll itself, so the tag and click listener
        // are on the wrapper that is added to menu_tab.
        final View v = View.inflate(context, R.layout.item_menu_view, ll);

        ((TextView) v.findViewById(R.id.title)).setText(title_id);

        ((ImageView) v.findViewById(R.id.icon)).getLayoutParams().width = menu_icon_width;
        ((ImageView) v.findViewById(R.id.icon)).getLayoutParams().height = menu_icon_height;

        ((TextView) v.findViewById(R.id.title)).getLayoutParams().width = view_width;

        Glide.with(context).load(icon_id)
                .override(menu_icon_width, menu_icon_height)
                .fitCenter()
                .into( (ImageView)v.findViewById(R.id.icon) );

        menus.add(v);

        // The tag is set after the add, so the first item gets "1" and the third gets "3";
        // positions are 1-based, not menus indexes.
        v.setTag(String.valueOf(menus.size()));

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {

                v1.setVisibility(View.INVISIBLE);
                new Handler().postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        v1.setVisibility(View.VISIBLE);
                        // Parses the tag back to an int; a null listener here throws a
                        // NullPointerException.
                        listener.onMenuItemClicked(Integer.valueOf(v.getTag().toString()));
                    }
                }, 50);
            }
        });

        menu_tab.addView(ll);
    }

    public void setVisibility(int visibility) {
         // Hides or shows the whole bar at once, not single items.
         menu_tab.setVisibility(visibility);
    }

    public void setMenuClickListener(MenuClickListener listener) {
        this.listener = listener;
    }

    public interface MenuClickListener {
        void onMenuItemClicked(int index);
    }
}
