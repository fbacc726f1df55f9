/*
 * Builds one list row per theme from three parallel arrays of drawable ids, all indexed by row
 * position. A tap on a row saves that row's index in the "com.navigation.bar" preferences and
 * starts ThemeServices. getView is the only place that touches the arrays or the preferences.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import sydevia.simplecontrol.backhomenavigationbar.R;
import sydevia.simplecontrol.backhomenavigationbar.services.ThemeServices;

/**
 * One row per theme, showing its back, home and recent images from the three parallel arrays.
 * Tapping a row makes that theme the bar's.
 */
public class ThemeListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The arrays hold drawable resource ids. getCount takes its size from backImages, so
     * homeImages and recentImages must be at least as long, or getView throws
     * ArrayIndexOutOfBoundsException.
     */
    private final int[] backImages;
    private final int[] homeImages;
    private final int[] recentImages;

    public ThemeListAdapter(Context context, int[] backImages, int[] homeImages, int[] recentImages) {
        this.context = context;
        this.backImages = backImages;
        this.homeImages = homeImages;
        this.recentImages = recentImages;
    }

    @Override
    public int getCount() {
        return backImages.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId both return the position itself, because a theme has no object
        // beyond its index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is used as it is. Every image and the click listener are set again below,
        // so nothing from the row's earlier position survives.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_theme, parent, false);
        ((ImageView) row.findViewById(R.id.row_back)).setImageResource(backImages[position]);
        ((ImageView) row.findViewById(R.id.row_home)).setImageResource(homeImages[position]);
        ((ImageView) row.findViewById(R.id.row_recent)).setImageResource(recentImages[position]);
        // A new listener is made on each call because it captures this call's position. On a
        // reused row it replaces the old listener, so a tap saves the index of the theme the row
        // now shows.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is the theme that ThemeServices reads; "guncelle" redraws a connected bar.
                context.getSharedPreferences("com.navigation.bar", Context.MODE_PRIVATE).edit().putInt("pref_IconPosition", position).apply();
                context.startService(new Intent(context, ThemeServices.class).setAction("guncelle"));
            }
        });
        return row;
    }
}
