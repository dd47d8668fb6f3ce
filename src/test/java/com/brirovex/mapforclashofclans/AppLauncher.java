package com.brirovex.mapforclashofclans;

import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rennerix.slidingmenu.SlideMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, against the server that -Dserver.url names, and
 * prints what the screen shows. Test runs skip it (its name does not end in Test); README starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends AppTest {

	@Test
	public void launch() throws Exception {
		MainActivity main = startApp();
		System.out.println("Title: " + main.getActionBar().getTitle());
		ListAdapter drawer = ((ListView) main.findViewById(R.id.list_slidermenu)).getAdapter();
		for (int i = 0; i < drawer.getCount(); i++) {
			System.out.println("Menu: " + ((SlideMenuItem) drawer.getItem(i)).Title);
		}
		ListAdapter tiles = ((GridView) main.myfragment.getView()).getAdapter();
		for (int i = 0; i < tiles.getCount(); i++) {
			CocBase base = (CocBase) tiles.getItem(i);
			System.out.println("Tile: " + base.Title + " by " + base.User + ", " + base.Vote + " votes"
					+ (base.IsAds ? " (opens the store page of " + base.Image + ")" : ""));
		}
	}
}
