package com.brirovex.mapforclashofclans;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lib.common.Utils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;

/** What the tests share: the app's global state reset and a wait. */
public abstract class AppTest {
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
}
