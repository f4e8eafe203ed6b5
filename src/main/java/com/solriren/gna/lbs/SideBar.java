/*
 * Draws A–Z evenly down the view's height and maps each touch's y to one of those letters. While a
 * finger is down or moving, it shows the letter in the dialog TextView and, if the ListView's
 * adapter, unwrapped from any HeaderViewListAdapter, is a SectionIndexer with a row for that
 * letter, scrolls there, offset by the header count. Any other action hides the dialog.
 * setListView and setTextView are optional; a null one is skipped.
 */
package com.solriren.gna.lbs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 城市列表右侧的A-Z索引: 按下的字母显示在提示框中, 列表跳到该字母的第一行
 */
public class SideBar extends View {
	private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private ListView list;
	private TextView mDialogText;
	private Paint paint = new Paint();

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView list) {
		this.list = list;
	}

	public void setTextView(TextView mDialogText) {
		this.mDialogText = mDialogText;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Math.max avoids dividing by zero before layout; for height 520 and y 150, 150 * 26 / 520
		// = 7, which is H.
		int idx = (int) (event.getY() * LETTERS.length / Math.max(getHeight(), 1));
		// Touches dragged above or below the view clamp to A or Z.
		idx = Math.max(0, Math.min(LETTERS.length - 1, idx));
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			if (mDialogText != null) {
				mDialogText.setVisibility(View.VISIBLE);
				mDialogText.setText(String.valueOf(LETTERS[idx]));
			}
			if (list != null) {
				ListAdapter adapter = list.getAdapter();
				if (adapter instanceof HeaderViewListAdapter) {
					adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
				}
				int position = adapter instanceof SectionIndexer
						? ((SectionIndexer) adapter).getPositionForSection(LETTERS[idx]) : -1;
				if (position != -1) {
					// The wrapped adapter counts only data rows, so headers are added back to get
					// the ListView position.
					list.setSelection(position + list.getHeaderViewsCount());
				}
			}
		} else if (mDialogText != null) {
			mDialogText.setVisibility(View.INVISIBLE);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets one equal slot, with text 80% of the slot and its baseline 20% of a
		// slot above the slot's bottom.
		float height = (float) getHeight() / LETTERS.length;
		paint.setTextSize(height * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, height * (i + 1) - height * 0.2f, paint);
		}
	}
}
