// Stand-in for the com.pattonsoft.utils pull-to-refresh list: a ListView with a refresh header row and a load-more footer row, built in code.
package com.pattonsoft.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final LinearLayout headerContent;
	private final TextView headerHint;
	private final TextView headerTime;
	private final TextView footer;
	private final int pullHeight;
	private boolean refreshEnabled, loadEnabled, refreshing, loading, footerAdded;
	private float lastY = -1;
	private float pulledUp;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		pullHeight = (int) (60 * density);
		int pad = (int) (10 * density);

		// Header row, always at position 0: its content grows with a pull-down.
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		headerContent.setPadding(0, 0, 0, pad);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerTime = new TextView(context);
		headerContent.addView(headerHint);
		headerContent.addView(headerTime);
		LinearLayout header = new LinearLayout(context);
		header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		// Footer row, present while pull-load is enabled.
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, pad, 0, pad);
		footer.setText("点击加载更多");
		footer.setOnClickListener(v -> startLoadMore());
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnabled = enable;
		if (!enable) {
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
		if (enable && !footerAdded) {
			addFooterView(footer, null, false);
		} else if (!enable && footerAdded) {
			removeFooterView(footer);
		}
		footerAdded = enable;
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footer.setText("点击加载更多");
		}
	}

	private int headerHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
		if (!refreshing) {
			headerHint.setText(lp.height > pullHeight ? "松开刷新" : "下拉刷新");
		}
	}

	private void startRefresh() {
		refreshing = true;
		headerHint.setText("正在刷新");
		setHeaderHeight(pullHeight);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!loadEnabled || loading) {
			return;
		}
		loading = true;
		footer.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulledUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (refreshEnabled && !refreshing && !canScrollList(-1) && (headerHeight() > 0 || dy > 0)) {
				setHeaderHeight((int) (headerHeight() + dy));
				setSelection(0);
			} else if (loadEnabled && !canScrollList(1) && dy < 0) {
				pulledUp -= dy;
			}
			break;
		default: // up or cancel
			lastY = -1;
			if (!refreshing && headerHeight() > 0) {
				if (refreshEnabled && headerHeight() > pullHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (pulledUp > pullHeight) {
				startLoadMore();
			}
			pulledUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
