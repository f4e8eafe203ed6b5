// Stand-in for the com.pattonsoft.utils banner view: a ViewPager of URL images (Universal Image Loader) with indicator dots, built in code.
package com.pattonsoft.utils.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImageCycleView extends LinearLayout {
	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);
	}

	private static final long CYCLE_MS = 4000;
	private final ViewPager pager;
	private final LinearLayout dots;
	private final Runnable advance = new Runnable() {
		@Override
		public void run() {
			PagerAdapter a = pager.getAdapter();
			if (a != null && a.getCount() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % a.getCount());
				postDelayed(this, CYCLE_MS);
			}
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout frame = new FrameLayout(context);
		pager = new ViewPager(context);
		frame.addView(pager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		int pad = dp(6);
		dots.setPadding(pad, pad, pad, pad);
		frame.addView(dots, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		addView(frame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	/** Shows urls (replacing earlier ones); stype 1 draws bar dots, anything else round dots. */
	public void setImageResources(final ArrayList<String> urls, final ImageCycleViewListener listener, int stype) {
		final ArrayList<String> images = new ArrayList<String>(urls);
		dots.removeAllViews();
		for (int i = 0; i < images.size(); i++) {
			View dot = new View(getContext());
			GradientDrawable d = new GradientDrawable();
			d.setShape(stype == 1 ? GradientDrawable.RECTANGLE : GradientDrawable.OVAL);
			dot.setBackground(d);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(stype == 1 ? 14 : 7), dp(7));
			lp.setMargins(dp(3), 0, dp(3), 0);
			dots.addView(dot, lp);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				final ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setOnClickListener(v -> {
					if (listener != null) {
						listener.onImageClick(position, image);
					}
				});
				ImageLoader.getInstance().displayImage(images.get(position), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(0);
		selectDot(0);
		removeCallbacks(advance);
		postDelayed(advance, CYCLE_MS);
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			((GradientDrawable) dots.getChildAt(i).getBackground()).setColor(i == position ? Color.WHITE : 0x88888888);
		}
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(advance);
		postDelayed(advance, CYCLE_MS);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(advance);
		super.onDetachedFromWindow();
	}
}
