/*
 * Binds a list of drawer items to rows inflated from slide_menu_item, filling each row's icon and
 * title from the item at that position. The list is kept by reference, so count and contents
 * follow whatever the caller holds.
 */
package com.rennerix.slidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dandroidlib.R;

import java.util.ArrayList;

/**
 * Shows each drawer item as its icon and title.
 */
public class SlideMenuAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SlideMenuItem> items;

	public SlideMenuAdapter(Context context, ArrayList<SlideMenuItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only a null one is inflated; parent is passed without
		// attaching, so the list adds the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.slide_menu_item, parent, false);
		}
		SlideMenuItem item = items.get(position);
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.Icon);
		((TextView) convertView.findViewById(R.id.title)).setText(item.Title);
		return convertView;
	}
}
