// Stand-in for the com.pattonsoft.utils loading dialog: one global modal "正在加载" dialog built in code.
package com.pattonsoft.utils.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadDialog {
	private static Dialog dialog;

	public static void start(Context context) {
		stop();
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout box = new LinearLayout(context);
		box.setGravity(Gravity.CENTER_VERTICAL);
		box.setPadding(pad, pad, pad, pad);
		box.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("正在加载...");
		text.setPadding(pad, 0, 0, 0);
		box.addView(text);
		Dialog d = new Dialog(context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(box);
		d.setCanceledOnTouchOutside(false);
		try {
			d.show();
			dialog = d;
		} catch (RuntimeException e) { // window already gone (activity finishing or destroyed)
			dialog = null;
		}
	}

	public static void stop() {
		Dialog d = dialog;
		dialog = null;
		if (d != null) {
			try {
				d.dismiss();
			} catch (RuntimeException e) { // its activity's window is already gone
			}
		}
	}
}
