/*
 * Runs the app's server jobs against a local HTTP server started from stubs/server/data.
 * Afterwards it reads that server's JSON and image URLs directly with get, to confirm what the app
 * wrote. Most tests go through startApp: splash, config, then MainActivity on hall 6. openBase and
 * menuItem reach a base's detail and its options menu, and upload fills and submits the upload
 * form. startServer points server.url at the new server, and AppTest stops it after each test, so
 * every test starts its own.
 */
package com.brirovex.mapforclashofclans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lib.common.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that talk to the server, each against the stand-in server in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest extends AppTest {

	static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Any status other than 200 gives null, so assertNotNull(get(...)) checks that a file is
		// served.
		if (connection.getResponseCode() != 200) return null;
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Opens the detail of the first base (not a campaign) in the grid and waits for its image. */
	static DetailFragment openBase(MainActivity main) throws Exception {
		ListAdapter tiles = ((GridView) main.myfragment.getView()).getAdapter();
		// Tile 0 may be the campaign, which opens the store rather than a detail, so tile 1 is
		// taken then.
		int position = ((CocBase) tiles.getItem(0)).IsAds ? 1 : 0;
		tiles.getView(position, null, null).performClick();
		// Idling lets the fragment transaction run before the fragment is looked up by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		DetailFragment detail = (DetailFragment) main.getFragmentManager().findFragmentByTag("DetailFragment");
		idleUntil(() -> main.findViewById(R.id.layoutInfo).getVisibility() == View.VISIBLE);
		return detail;
	}

	static RoboMenuItem menuItem(MainActivity main, DetailFragment detail, String title) {
		RoboMenu menu = new RoboMenu(main);
		// Inflates the detail's options menu into a RoboMenu, so items can be found by title and
		// clicked without an action bar.
		detail.onCreateOptionsMenu(menu, main.getMenuInflater());
		return (RoboMenuItem) menu.findMenuItem(title);
	}

	@Test
	public void splashLoadsTheConfigAndOpensMain() throws Exception {
		startServer(0);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idleUntil(() -> splash.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The expected values are those of the config served from stubs/server/data: eight menu
		// entries ending in Rate Me!, one campaign, four events per ad and ads disabled.
		assertEquals(8, Utils.MenuList.size());
		assertEquals("Rate Me!", Utils.MenuList.get(7).Name);
		assertEquals(1, Utils.CampaignList.size());
		assertEquals("1.0", Utils.Version);
		assertEquals("admob-interstitial", Utils.ADMOB_FULL);
		assertEquals(4, Utils.MAX_COUNT_EVENT);
		assertEquals(-1, Utils.STARTAPP_BANNER_ACTIVE);
		assertTrue(Utils.DisabelAds);
	}

	@Test
	public void splashRetriesOnTouchAfterAnError() throws Exception {
		int port;
		// Binds port 0 for a free port and closes it, so nothing listens there; the first load
		// fails, and the server is later started on that same port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		System.setProperty("server.url", "http://127.0.0.1:" + port + "/html/");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Can not get data!"));

		startServer(port);
		// A click on splashLayout is expected to start the load again, now against the running
		// server.
		splash.findViewById(R.id.splashLayout).performClick();
		idleUntil(() -> splash.isFinishing());
		assertNotNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void anotherVersionAsksForTheUpdate() throws Exception {
		startServer(0);
		Activity app = Robolectric.buildActivity(Activity.class).get();
		// Set to 0.9 before the splash is built, unlike the config's 1.0, so the splash asks for
		// the update.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Update Version", shadowOf(update).getTitle());
		// The positive button is expected to open the store page and finish the splash.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void hallShowsBasesAndCampaignAndTilesOpenDetailOrStore() throws Exception {
		startServer(0);
		MainActivity main = startApp();
		ListAdapter tiles = ((GridView) main.myfragment.getView()).getAdapter();
		// Four tiles on hall 6, one of them the campaign, and each tile's Icon URL must answer
		// 200.
		assertEquals(4, tiles.getCount());
		int campaign = -1;
		for (int i = 0; i < tiles.getCount(); i++) {
			if (((CocBase) tiles.getItem(i)).IsAds) campaign = i;
			assertNotNull(get(((CocBase) tiles.getItem(i)).Icon));
		}
		// A campaign tile keeps a package name in Image, and a click later opens that store page.
		assertEquals("com.example.puzzle", ((CocBase) tiles.getItem(campaign)).Image);

		DetailFragment detail = openBase(main);
		assertEquals(detail.object.User, ((TextView) main.findViewById(R.id.txtUser2)).getText().toString());
		assertEquals("" + detail.object.Vote, ((TextView) main.findViewById(R.id.txtVote2)).getText().toString());

		// Back here is the platform's: it pops the back stack to the grid (Robolectric's shadow only finishes).
		assertFalse(main.myfragment.isFragmentUIActive());
		// Pops to the grid first, so the back press comes from the grid screen and shows the
		// exit-or-rate dialog.
		main.getFragmentManager().popBackStackImmediate();
		main.onBackPressed();
		assertEquals("Exit Or Rate App!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		tiles = ((GridView) main.myfragment.getView()).getAdapter();
		tiles.getView(campaign, null, null).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("id=com.example.puzzle"));
	}

	@Test
	public void voteRaisesTheServersCountByOne() throws Exception {
		startServer(0);
		startApp();
		// The vote count the detail showed before any vote, read through the controller that
		// startApp kept in Main.
		int before = openBase(Main.get()).object.Vote;
		// The detail survives a rotation: the system re-creates the activity and the fragment.
		MainActivity main = Main.recreate().get();
		// After recreate, the fragment is found by tag in the new activity, and the wait repeats
		// for its new views.
		DetailFragment detail = (DetailFragment) main.getFragmentManager().findFragmentByTag("DetailFragment");
		idleUntil(() -> main.findViewById(R.id.layoutInfo).getVisibility() == View.VISIBLE);
		menuItem(main, detail, "Vote").click();
		idleUntil(() -> "You voted this base!".equals(ShadowToast.getTextOfLatestToast()));
		String hall = get(Utils.SERVER_URL_2 + "json_data/data_hall_6.php");
		// Finds the base's object by id and needs its vote at before + 1; if 12 was shown,
		// "vote":13 must follow that id within the same braces.
		assertTrue(hall.matches(".*\\{\"id\":" + detail.object.Id + ",[^}]*\"vote\":" + (before + 1) + ",.*"));
	}

	@Test
	public void shareWritesTheImageAndOpensTheChooser() throws Exception {
		startServer(0);
		MainActivity main = startApp();
		DetailFragment detail = openBase(main);
		// Share must write a non-empty image file and start a chooser around a send intent whose
		// text ends with this app's store id.
		menuItem(main, detail, "Share").click();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(image.getPath()).length() > 0);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + main.getPackageName()));
	}

	/** Opens the upload form, picks a 4000x3000 camera photo, fills in the form and presses upload. */
	static UploadFragment upload(MainActivity main) throws Exception {
		// Menu position 6 opens the upload form, found as the fragment now in R.id.fragment.
		main.OnSelectedMenu(6);
		shadowOf(Looper.getMainLooper()).idle();
		UploadFragment upload = (UploadFragment) main.getFragmentManager().findFragmentById(R.id.fragment);
		Uri picked = Uri.parse("content://media/external/images/media/1");
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		shadowOf(main.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(photo.toByteArray()));
		// The 4000x3000 JPEG is served for the picked content URI, and onActivityResult is called
		// directly with it as the result.
		upload.onActivityResult(UploadFragment.PICK_IMAGE_REQUEST, Activity.RESULT_OK, new Intent().setData(picked));
		((TextView) main.findViewById(R.id.txtTitle)).setText("New Wall");
		((TextView) main.findViewById(R.id.txtName)).setText("Zoe");
		((TextView) main.findViewById(R.id.txtHall)).setText("9");
		// Returns right after the click while the upload is still running, so callers can check
		// the progress dialog.
		main.findViewById(R.id.btnUploadImage).performClick();
		return upload;
	}

	@Test
	public void uploadStoresTheBaseWithImageAndIcon() throws Exception {
		startServer(0);
		MainActivity main = startApp();
		UploadFragment upload = upload(main);
		// The photo was decoded at half size, and progress shows until the server answers.
		assertEquals(2000, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imgUpload)).getDrawable()).getBitmap().getWidth());
		assertTrue(upload.mProgressDialog.isShowing());

		// String.valueOf turns a missing toast into the text null, so the wait goes on instead of
		// throwing.
		idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Your base already uploaded!"));
		assertFalse(upload.mProgressDialog.isShowing());
		String hall = get(Utils.SERVER_URL_2 + "json_data/data_hall_9.php");
		assertTrue(hall.contains("\"title\":\"New Wall\",\"user\":\"Zoe\""));
		// The greedy leading .* makes each pattern capture the last icon and image names in the
		// file.
		String icon = hall.replaceAll(".*\"icon\":\"([^\"]+)\".*", "$1");
		String image = hall.replaceAll(".*\"image\":\"([^\"]+)\".*", "$1");
		// Both files arrived before the base was inserted.
		assertNotNull(get(Utils.SERVER_URL_2 + "images/9/icon/" + icon));
		assertNotNull(get(Utils.SERVER_URL_2 + "images/9/image/" + image));
	}

	@Test
	public void failedImageUploadInsertsNoBase() throws Exception {
		startServer(0);
		MainActivity main = startApp();
		// The server fails the image uploads.
		Server.createContext(new URL(Utils.SERVER_URL_2 + "upload_image.php").getPath(), exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		upload(main);
		idleUntil(() -> "Can not upload!".equals(ShadowToast.getTextOfLatestToast()));
		// No base titled New Wall may reach hall 9, so the failed image upload must stop the
		// insert.
		assertFalse(get(Utils.SERVER_URL_2 + "json_data/data_hall_9.php").contains("New Wall"));
	}
}
