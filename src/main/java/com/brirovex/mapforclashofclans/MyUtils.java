/*
 * Adds to the shared helpers a lookup of the default display's size, returned as a Point.
 */
package com.brirovex.mapforclashofclans;

import android.app.Activity;
import android.graphics.Point;

import com.lib.common.Utils;

public class MyUtils extends Utils {

	public static Point getScreenSize(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}
}
