// Stand-in for the ad SDK (ads are a service not rebuilt here): a load reports an ad ready on the
// main thread; showing one does nothing visible.
package com.appnext.core.callbacks;

public interface OnAdError {
	void adError(String message);
}
