package com.brirovex.mapforclashofclans;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lib.common.Utils;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/** What the tests share: the app's global state reset, the stand-in server and a wait. */
public abstract class AppTest {
	static HttpServer Server;
	/** The controller of the MainActivity that startApp opened. */
	static ActivityController<MainActivity> Main;

	@Before
	public void resetState() {
		Utils.ObjectList.clear();
		Utils.MenuList.clear();
		Utils.CampaignList.clear();
		Utils.Init("", "");
		Utils.Publish = true;
		Utils.DisabelAds = true;
		Utils.ShowAds = false;
		Utils.CountEvent = 0;
		Utils.AdsIndex = 0;
		Utils.MAX_COUNT_EVENT = 5;
		Utils.ADMOB_BANNER_ACTIVE = Utils.STARTAPP_BANNER_ACTIVE = -1;
		Utils.ADMOB_FULL = Utils.STARTAPP_APP = Utils.APPNEXT_APP = "";
		Utils.ADMOB_FULL_ACTIVE = Utils.STARTAPP_FULL_ACTIVE = Utils.APPNEXT_FULL_ACTIVE = -1;
	}

	@After
	public void stopServer() {
		if (Server != null) Server.stop(0);
		Server = null;
	}

	/** Starts the stand-in server on port (0: a free one) and points the server.url setting at it. */
	static void startServer(int port) throws Exception {
		Server = StubServer.start(port, "stubs/server/data");
		System.setProperty("server.url", "http://127.0.0.1:" + Server.getAddress().getPort() + "/html/");
	}

	/** Runs the main looper until done holds, while background requests go on. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			// The clock moves on too, for work that waits for it (Picasso delivers in timed batches).
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	/** Starts the app as a user does: the splash loads the config and opens MainActivity on hall 6. */
	static MainActivity startApp() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(splash).peekNextStartedActivity()) != null);
		Main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
		MainActivity main = Main.get();
		idleUntil(() -> main.myfragment != null && main.myfragment.isFragmentUIActive());
		return main;
	}
}
