/*
 * Binds a list of app entries to grid cells, with the cell layout chosen by column count and the
 * star icon by mode and favorite flag.
 */
package com.synerix.grandphone.applist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerix.grandphone.R;
import com.synerix.grandphone.home.InfoObject;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {

    /**
     * Held by reference. It is the same list the activity's click listener indexes, so toggled fav
     * flags show up here on the next bind.
     */
    private ArrayList<InfoObject> appListItems;
    private Context context;
    private final boolean starredScreenOn;
    private final int prefAppColumn;

    public AppListAdapter(Context context, ArrayList<InfoObject> appList, boolean starredScreenOn, int prefAppColumn) {
        this.context = context;
        this.appListItems = appList;
        this.starredScreenOn = starredScreenOn;
        this.prefAppColumn = prefAppColumn;
    }

    @Override
    public int getCount() {
        return appListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return appListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when the list is filtered.
        return position;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused, so every call inflates a new cell.
        View gridView;
        // A one-column grid uses the row layout also used by the home edit list, and any other
        // count uses the grid cell layout.
        if (prefAppColumn == 1) {
            gridView = mInflater.inflate(R.layout.home_edit_applist_item, parent, false);
        } else {
            gridView = mInflater.inflate(R.layout.applist_item, parent, false);
        }

		TextView tV = (TextView) gridView.findViewById(R.id.textVAppListItem);
		tV.setText(appListItems.get(position).appname);

		ImageView imageV = (ImageView) gridView.findViewById(R.id.imageVAppListItem);
        imageV.setImageDrawable(appListItems.get(position).icon);
        ImageView imageVAppListStar = (ImageView) gridView.findViewById(R.id.imageVAppListStar);
        // Favorites mode always shows a red or empty star. Normal mode shows a small star only on
        // favorites and hides it on all other cells.
        if (starredScreenOn) {
            imageVAppListStar.setVisibility(View.VISIBLE);
            if (appListItems.get(position).fav) {
                imageVAppListStar.setImageResource(R.drawable.contact_detail_star_red);
            } else {
                imageVAppListStar.setImageResource(R.drawable.contact_detail_star_empty);
            }
        } else {
            if (appListItems.get(position).fav) {
                imageVAppListStar.setImageResource(R.drawable.applist_star);
                imageVAppListStar.setVisibility(View.VISIBLE);
            } else {
                imageVAppListStar.setVisibility(View.GONE);
            }
        }

		return gridView;
	}

}
