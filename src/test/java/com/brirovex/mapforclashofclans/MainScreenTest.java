/*
 * Drives MainActivity under Robolectric with a hand-built config. openMain fills the menu list and
 * points both server URLs at loopback port 1 before building the activity, then waits for its
 * progress dialog to close. clickDrawer clicks a row by its index in Utils.MenuList, which relies
 * on the drawer keeping that order. Ad tests set the Utils ad fields before openMain, so they are
 * in place when the activity is built. The last test drives TouchImageView alone with built touch
 * events.
 */
package com.brirovex.mapforclashofclans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.common.MenuObject;
import com.lib.common.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen's jobs that need no server: its hall requests fail at a closed port. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {
	MainActivity main;

	void openMain() throws Exception {
		Utils.Init("http://127.0.0.1:1/", "http://127.0.0.1:1/");
		for (String name : new String[] {"Town Hall 6", "Town Hall 7", "Upload Base", "Rate Me!"}) {
			Utils.MenuList.add(new MenuObject(0, name));
		}
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// idleUntil asserts at its end, so openMain fails the test if the dialog is still up after
		// 500 rounds.
		idleUntil(() -> !main.ProgressDialog.isShowing());
	}

	void clickDrawer(String name) {
		ListView drawer = main.findViewById(R.id.list_slidermenu);
		for (int i = 0; i < Utils.MenuList.size(); i++) {
			// Matches by exact name and passes the index as both position and id; a name not in
			// the list clicks nothing.
			if (Utils.MenuList.get(i).Name.equals(name)) drawer.performItemClick(null, i, i);
		}
		// Runs the posted work of the click before the caller checks the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void drawerListsTheConfigMenu() throws Exception {
		openMain();
		ListView drawer = main.findViewById(R.id.list_slidermenu);
		assertEquals(4, drawer.getAdapter().getCount());
		View row = drawer.getAdapter().getView(3, null, drawer);
		assertEquals("Rate Me!", ((TextView) row.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void gridShowsTenBasesThenTenMoreAtTheEnd() throws Exception {
		openMain();
		// 25 bases is more than two pages of ten, so a second page can load without the list
		// running short.
		for (int i = 0; i < 25; i++) {
			Utils.ObjectList.add(new CocBase(i, 6, "user" + i, "base" + i, "", "", 0, 0, false));
		}
		MyGridFragment grid = new MyGridFragment();
		main.getFragmentManager().beginTransaction().replace(R.id.fragment, grid).commit();
		shadowOf(Looper.getMainLooper()).idle();
		GridView gridView = (GridView) grid.getView();
		assertEquals(10, gridView.getAdapter().getCount());
		assertEquals(Utils.ObjectList.get(9), gridView.getAdapter().getItem(9));
		// Selecting 9, the last of the first ten, is expected to append the next ten, giving 20.
		gridView.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, gridView.getAdapter().getCount());
	}

	@Test
	public void uploadFormRejectsBadInput() throws Exception {
		openMain();
		clickDrawer("Upload Base");
		TextView title = main.findViewById(R.id.txtTitle), name = main.findViewById(R.id.txtName),
				hall = main.findViewById(R.id.txtHall);
		Button upload = main.findViewById(R.id.btnUploadImage);

		// Each click with one more field filled meets the next check: name, title, a hall outside
		// 6 to 11 (12 here), then the missing image.
		upload.performClick();
		assertEquals("Please input your name!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		name.setText("Ann");
		upload.performClick();
		assertEquals("Please input title!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		title.setText("Ring");
		hall.setText("12");
		upload.performClick();
		assertEquals("Please input town hall level from 6 to 11!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		hall.setText("6");
		upload.performClick();
		assertEquals("Please select image!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void rateMeOpensTheStorePage() throws Exception {
		openMain();
		clickDrawer("Rate Me!");
		// Robolectric only records the intent; its data must end with this app's package id, the
		// form Utils.OpenStoreLink builds.
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().endsWith("id=" + main.getPackageName()));
	}

	@Test
	public void interstitialLoadsShowsAndLoadsAgainAfterScreenChanges() throws Exception {
		Utils.DisabelAds = false;
		Utils.ADMOB_FULL = "admob";
		Utils.STARTAPP_APP = "startapp";
		Utils.ADMOB_FULL_ACTIVE = 0;
		Utils.STARTAPP_FULL_ACTIVE = 1;
		Utils.ADMOB_BANNER_ACTIVE = 0;
		openMain();
		assertTrue(Utils.ShowAds);
		assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());

		// Showing the loaded interstitial clears ShowAds; with CountEvent at the maximum, the next
		// screen change is expected to load one again, with AdsIndex back at 0.
		main.ShowAds();
		assertFalse(Utils.ShowAds);
		Utils.CountEvent = Utils.MAX_COUNT_EVENT;
		clickDrawer("Upload Base");
		assertTrue(Utils.ShowAds);
		assertEquals(0, Utils.AdsIndex);
	}

	@Test
	public void showingAnAdSkipsNetworksWithoutAnId() throws Exception {
		Utils.DisabelAds = false;
		Utils.ADMOB_FULL = "admob";
		// All three networks claim index 0 but only the admob id is set, so the two with empty ids
		// must be passed over.
		Utils.ADMOB_FULL_ACTIVE = Utils.STARTAPP_FULL_ACTIVE = Utils.APPNEXT_FULL_ACTIVE = 0;
		openMain();
		assertTrue(Utils.ShowAds);
		main.ShowAds();
		assertFalse(Utils.ShowAds);
	}

	/**
	 * Makes one pointer per x,y pair with ids 0, 1 and so on; touch(ACTION_MOVE, 50, 50, 250, 250)
	 * gives two pointers. An odd trailing value is dropped by the integer division.
	 */
	static MotionEvent touch(int action, float... xy) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			points[i] = new MotionEvent.PointerCoords();
			points[i].x = xy[2 * i];
			points[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, ids.length, ids, points, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void baseImageZoomsWithTwoFingers() throws Exception {
		TouchImageView image = new TouchImageView(Robolectric.buildActivity(Activity.class).get(), null);
		image.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		image.layout(0, 0, 300, 300);
		float[] fitted = new float[9], zoomed = new float[9];
		image.getImageMatrix().getValues(fitted);

		image.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// The index of the second finger, 1, goes into the pointer-index bits, shifted by 8.
		image.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 100, 100, 200, 200));
		// The finger span grows from about 141 to 283, then 396 pixels; the assertion asks only
		// for 20% above the fitted scale.
		image.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 50, 250, 250));
		image.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 10, 290, 290));
		image.getImageMatrix().getValues(zoomed);
		assertTrue(zoomed[Matrix.MSCALE_X] > fitted[Matrix.MSCALE_X] * 1.2f);
	}
}
