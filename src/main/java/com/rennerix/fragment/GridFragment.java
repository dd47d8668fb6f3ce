package com.rennerix.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * A fragment whose view is a GridView laid out in columns by Init.
 */
public class GridFragment extends Fragment {
	/** The width of one column in pixels, set by Init. */
	public static int ColumnWidth;
	protected GridView gridView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		gridView = new GridView(getActivity());
		return gridView;
	}

	/** Fits as many columns about ColumnWidth pixels wide as the screen holds, at least one. */
	public void Init(int ColumnWidth) {
		int ScreenWidth = getResources().getDisplayMetrics().widthPixels;
		int Columns = Math.max(1, ScreenWidth / ColumnWidth);
		GridFragment.ColumnWidth = ScreenWidth / Columns;
		gridView.setNumColumns(Columns);
		gridView.setColumnWidth(GridFragment.ColumnWidth);
		gridView.setStretchMode(GridView.NO_STRETCH);
	}

	/** True while the grid is the screen shown. */
	public boolean isFragmentUIActive() {
		return isResumed();
	}
}
