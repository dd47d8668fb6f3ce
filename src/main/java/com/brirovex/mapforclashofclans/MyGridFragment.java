/*
 * Shows the shared Utils.ObjectList in pages of DataLimit items. The fragment keeps its own
 * growing copy, which the adapter reads, and appends the next page on start and whenever scrolling
 * nears the end. CanLoad gates the scroll listener, so a page is only requested after the previous
 * one finished and only while more data remains.
 */
package com.brirovex.mapforclashofclans;

import android.os.Bundle;
import android.widget.AbsListView;

import com.rennerix.fragment.GridFragment;
import com.lib.common.BaseObject;
import com.lib.common.Utils;

import java.util.ArrayList;

public class MyGridFragment extends GridFragment {
	
	MyGridAdapter adapter;
	int DataLimit = 10;
	boolean CanLoad = false;
	int Offset = 0;
	ArrayList <BaseObject> ObjectList = new ArrayList<BaseObject>();
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().getActionBar().setTitle(Utils.AppTitle);
		this.Init(200);
		adapter = new MyGridAdapter(getActivity(), ObjectList);
		gridView.setAdapter(adapter);
		GetData();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True once the last visible cell is within one of the end, e.g. first 5, visible
				// 4, total 10 gives 9 >= 9.
				boolean LoadMore = firstVisibleItem + visibleItemCount >= totalItemCount - 1;
				if (adapter != null && LoadMore && CanLoad) {
					Utils.Log("LoadMore" + LoadMore);
					GetData();
				}
			}
		});
		((MainActivity)getActivity()).ShowAds();
	}
	
	public void GetData()
	{
		CanLoad = false;
		// Worked with 25 source items: successive calls reach 10, 20, then 30, which is clamped to
		// 25. They append items 0-9, 10-19, then 20-24, and the last call leaves CanLoad false.
		int Size = DataLimit + Offset * DataLimit;
		boolean NoNewData = Size > Utils.ObjectList.size();
		if(NoNewData)
		{
			Size = Utils.ObjectList.size();
		}
		int StartIndex = 0;
		// Starting after what is already held keeps repeat calls from adding duplicates.
		if(ObjectList.size() > 0)
		{
			StartIndex = ObjectList.size();
		}
		for(int i = StartIndex ; i < Size ; i++)
		{
			ObjectList.add(Utils.ObjectList.get(i));
		}
		Offset ++;
		
		CanLoad = !NoNewData;
		adapter.notifyDataSetChanged();
	}
}
