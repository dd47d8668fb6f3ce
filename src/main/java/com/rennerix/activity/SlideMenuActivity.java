package com.rennerix.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dandroidlib.R;
import com.rennerix.slidingmenu.SlideMenuAdapter;
import com.rennerix.slidingmenu.SlideMenuItem;
import com.lib.common.Utils;

import java.util.ArrayList;

/**
 * Navigation drawer built from Utils.MenuList; subclasses react to a selection in OnSelectedMenu.
 */
public abstract class SlideMenuActivity extends BaseActivity {
	
	private DrawerLayout SlideDrawerLayout;
	private ListView SlideListView;
	private ActionBarDrawerToggle ActionBarToggle;

	/**
	 * Call this from onCreate after setContentView. It looks up the drawer views, and onPostCreate
	 * uses the toggle it creates.
	 */
	@SuppressLint("NewApi") protected void InitSlideMenu(Bundle savedInstanceState, int IdSlideDrawerLayout, int IdSlideListView){
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);

		// Hide the action bar icon
		if (IsNewAPI) {
			getActionBar().setIcon(android.R.color.transparent);
		}
		
		// Load slide menu
		SlideDrawerLayout = (DrawerLayout) findViewById(IdSlideDrawerLayout);
		SlideListView = (ListView) findViewById(IdSlideListView);

		// Create slide menu
		ArrayList<SlideMenuItem> navDrawerItems = new ArrayList<SlideMenuItem>();
		for (int i = 0; i < Utils.MenuList.size(); i++) {
			// Only names are copied, in MenuList order, so a list position is also a MenuList
			// index.
			navDrawerItems.add(new SlideMenuItem(Utils.MenuList.get(i).Name, R.drawable.transparent));
		}

		// Setting the nav drawer list adapter
		SlideListView.setOnItemClickListener(new SlideMenuClickListener());
		SlideMenuAdapter adapter = new SlideMenuAdapter(getApplicationContext(), navDrawerItems);
		SlideListView.setAdapter(adapter);
		
		// Enabling action bar app icon and behaving it as toggle button
		ActionBarToggle = new ActionBarDrawerToggle(this, SlideDrawerLayout, R.drawable.ic_drawer, R.string.app_name,
				R.string.app_name) {
			public void onDrawerClosed(View view) {
				// This rebuilds the options menu whenever the drawer opens or closes.
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}
		};
		SlideDrawerLayout.setDrawerListener(ActionBarToggle);

		// On recreation the previous selection is kept and no item is reselected.
		if (savedInstanceState == null) {
			// default start first menu item
			DisplayView(0);
		}
	}
	
	/**
	 * Slide menu item click listener
	 */
	private class SlideMenuClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DisplayView(position);
		}
	}
	
	/**
	 * Selects the menu item, closes the drawer and notifies the subclass
	 * */
	private void DisplayView(int position) {
		// The item is checked, the drawer closed, and only then is the subclass notified.
		SlideListView.setItemChecked(position, true);
		SlideListView.setSelection(position);
		SlideDrawerLayout.closeDrawer(SlideListView);
		OnSelectedMenu(position);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home button to open or close the drawer.
		if (ActionBarToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected abstract void OnSelectedMenu(int position);


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		ActionBarToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		ActionBarToggle.onConfigurationChanged(newConfig);
	}
}
