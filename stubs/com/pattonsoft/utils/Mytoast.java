// Stand-in for the com.pattonsoft.utils toast helper: a short Toast.
package com.pattonsoft.utils;

import android.content.Context;
import android.widget.Toast;

public class Mytoast {
	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
