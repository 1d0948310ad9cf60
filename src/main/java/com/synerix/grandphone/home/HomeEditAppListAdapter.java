package com.synerix.grandphone.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerix.grandphone.R;

import java.util.ArrayList;

/**
 * Wraps the list it is given, not a copy, so later changes to that list show up here.
 */
public class HomeEditAppListAdapter extends BaseAdapter {

	private Context context;
	
	private ArrayList<InfoObject> appListItems;

	public HomeEditAppListAdapter(Context c, ArrayList<InfoObject> res) {
		context = c;
		appListItems = res;
	}

	

	// Return the number of apps in the list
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
		// The id is the position, so ids change when the list is reordered.
		return position;
	}

	// Builds the view of one app item
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Create a view for the item in the grid.
		// A new row is inflated for each call and convertView is not reused; attachToRoot is false
		// because the AdapterView adds the row itself.
		View gridView = inflater.inflate(R.layout.home_edit_applist_item, parent,
				false);

		TextView textVHomeEditAppListItem = (TextView) gridView
				.findViewById(R.id.textVAppListItem);
		
		textVHomeEditAppListItem.setText(appListItems.get(position).appname);

		ImageView imageHomeEditAppListItem = (ImageView) gridView
				.findViewById(R.id.imageVAppListItem);
		
		imageHomeEditAppListItem.setImageDrawable(appListItems.get(position).icon);
		
		// Default apps are highlighted with the phone color
		if (appListItems.get(position).defaultApp) {
			// Rows are never recycled, so non-default items need no background reset.
			imageHomeEditAppListItem.setBackgroundColor(context.getResources().getColor(R.color.phone_main));
		}

		// We send out the view
		
		return gridView;

	}
}
