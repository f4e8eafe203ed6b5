// Stand-in for the com.pattonsoft.utils unit helper: dp and sp to pixels, rounded.
package com.pattonsoft.utils;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {
	public static int dp2px(Context context, float dp) {
		return px(context, TypedValue.COMPLEX_UNIT_DIP, dp);
	}

	public static int sp2px(Context context, float sp) {
		return px(context, TypedValue.COMPLEX_UNIT_SP, sp);
	}

	private static int px(Context context, int unit, float value) {
		return (int) (TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics()) + 0.5f);
	}
}
