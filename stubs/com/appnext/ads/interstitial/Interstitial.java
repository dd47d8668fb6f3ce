// Stand-in for the ad SDK (ads are a service not rebuilt here): a load reports an ad ready on the
// main thread; showing one does nothing visible.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

public class Interstitial {
	private OnAdLoaded onLoaded;
	private boolean loaded;

	public Interstitial(Context context, String placementId) {
	}

	public void setOnAdLoadedCallback(OnAdLoaded onLoaded) {
		this.onLoaded = onLoaded;
	}

	public void setOnAdErrorCallback(OnAdError onError) {
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (onLoaded != null) onLoaded.adLoaded();
			}
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public void showAd() {
		loaded = false;
	}
}
