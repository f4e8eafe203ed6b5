// Stand-in for the com.pattonsoft.utils window helper: status bar height and display width in pixels.
package com.pattonsoft.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class MyWindowUtil {
	/** Status bar height from the framework's "status_bar_height" dimen, 0 if there is none. */
	public static int getTop(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int getWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
