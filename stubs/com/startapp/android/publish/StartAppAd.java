// Stand-in for the ad SDK (ads are a service not rebuilt here): a load reports an ad ready on the
// main thread; showing one does nothing visible.
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class StartAppAd extends Ad {
	public StartAppAd(Context context) {
	}

	public void loadAd(final AdEventListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onReceiveAd(StartAppAd.this);
			}
		});
	}

	public void showAd() {
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
