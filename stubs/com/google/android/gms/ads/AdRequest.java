// Stand-in for the ad SDK (ads are a service not rebuilt here): a load reports an ad ready on the
// main thread; showing one does nothing visible.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
