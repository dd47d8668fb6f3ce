/*
 * Feeds a grid with BaseObject entries from a list the caller owns, casting each to CocBase when
 * its cell is drawn. Cells are reused through a ViewHolder kept in the view's tag. Each bind sizes
 * the image to GridFragment.ColumnWidth and loads it with Picasso. It also installs a click
 * handler that either opens a store link or pushes a DetailFragment for the cell's position.
 */
package com.brirovex.mapforclashofclans;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.rennerix.fragment.GridAdapter;
import com.rennerix.fragment.GridFragment;
import com.lib.common.BaseObject;
import com.lib.common.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyGridAdapter extends GridAdapter {
	
	/**
	 * The caller's list is held by reference, so items the caller appends show up after
	 * notifyDataSetChanged; getCount and getItem read it directly.
	 */
	ArrayList <BaseObject> ObjectList;
	
	public MyGridAdapter(Activity activity, ArrayList <BaseObject> ObjectList) {
		super(activity);
		this.ObjectList = ObjectList;
	}

	@Override
	public int getCount() {
		return this.ObjectList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.ObjectList.get(position);
	}
	
	public class ViewHolder {
		ImageView ImageIcon;
		ProgressBar Progress;
	}

	@Override
	@SuppressLint({ "NewApi", "InflateParams" })
	protected View GetView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means there is no cell to reuse, so the layout is inflated and its two child
		// views are looked up once and cached in the tag; a reused view gets its holder back from
		// the tag instead.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.grid_item, null);
			holder.ImageIcon = (ImageView)view.findViewById(R.id.grid_item_image);
			holder.Progress = (ProgressBar) view.findViewById(R.id.grid_item_progress);
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder)view.getTag();
		}
		final int ImageIconWidth = GridFragment.ColumnWidth;
		final int ImageIconHeight = GridFragment.ColumnWidth;
		holder.ImageIcon.getLayoutParams().width = ImageIconWidth;
		holder.ImageIcon.getLayoutParams().height = ImageIconHeight;
		// The spinner is shown on every bind and hidden by either Picasso callback, so a failed
		// load also clears it.
		holder.Progress.setVisibility(View.VISIBLE);
		final CocBase object = (CocBase)ObjectList.get(position);
		
		boolean IconNull = true;
		boolean ImageNull = true;
		if(object.Icon != null && object.Icon.length() > 0)//Co Icon
		{
			IconNull = false;
		}
		if(object.Image != null && object.Image.length() > 0)//Co Image
		{
			ImageNull = false;
		}
		if(!(IconNull && ImageNull))// Co Icon hoac Co image
		{
			String Url = "";
			// Icon wins when both are set; Image is the fallback, e.g. an empty Icon with a set
			// Image loads Image.
			if(IconNull)// icon null dung image de thay the
			{
				Url = object.Image;
			}
			else
			{
				Url = object.Icon;
			}
			Picasso.with(activity)
			.load(Url)
			.resize(ImageIconWidth, ImageIconHeight)
			.error(R.drawable.icon)
			.centerCrop()
			.into(holder.ImageIcon, new Callback() {
				
				@Override
				public void onSuccess() {
					holder.Progress.setVisibility(View.INVISIBLE);
				}
				
				@Override
				public void onError() {
					holder.Progress.setVisibility(View.INVISIBLE);
				}
			});
		}
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Ad entries reuse Image as the store link. Any other entry opens the detail view
				// for this position, added to the back stack so Back returns to the grid.
				if(object.IsAds && object.Image.length() > 0)
				{
					Utils.OpenStoreLink(activity, object.Image);
				}
				else
				{
					FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
					transaction.replace(R.id.fragment, new DetailFragment(activity, position), "DetailFragment");
					transaction.addToBackStack(null);
					transaction.commitAllowingStateLoss();
					Utils.CountEvent++;
				}
			}
		});
		return view;
	}
}
