/*
 * Backs a grid directly with the shared Utils.ObjectList, so every count and item lookup reflects
 * the list's current contents. Subclasses supply the cell views by implementing GetView, which
 * getView forwards to.
 */
package com.rennerix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lib.common.Utils;

@SuppressLint("SdCardPath")
public abstract class GridAdapter extends BaseAdapter {
	protected LayoutInflater inflater;
	protected Activity activity;
	public GridAdapter(Activity activity) {
		this.activity = activity;		
		this.inflater = LayoutInflater.from(this.activity.getApplicationContext());
	}	
	@Override
	public int getCount() {
		return Utils.ObjectList.size();
	}

	@Override
	public Object getItem(int position) {
		return Utils.ObjectList.get(position);
	}

	/**
	 * The position doubles as the id, so ids change whenever the list is reshuffled or campaign
	 * entries are inserted.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return GetView(position, convertView, parent);
	}
	
	protected abstract View GetView(int position, View convertView, ViewGroup parent);	
}
