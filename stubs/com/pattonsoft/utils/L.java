// Stand-in for the com.pattonsoft.utils log helper: android.util.Log, only when isDebug is set.
package com.pattonsoft.utils;

import android.util.Log;

public class L {
	public static boolean isDebug = false;
	private static final String TAG = "gna";

	public static void e(String msg) {
		if (isDebug) {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, String.valueOf(msg));
		}
	}
}
