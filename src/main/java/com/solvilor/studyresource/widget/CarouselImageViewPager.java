/*
 * A ViewPager that shows a caller-supplied list of views. When there are two or more, it advances
 * one page every 3000 ms and wraps from the last page back to the first. setViewPagerViews
 * installs the adapter and starts the timer; detaching from the window stops it.
 */
package com.solvilor.studyresource.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播图片的ViewPager, 定时切换到下一张
 */
public class CarouselImageViewPager extends ViewPager {
	private static final int CHANGE_INTERVAL = 3000;
	private List<View> views;
	private final Runnable change = new Runnable() {
		@Override
		public void run() {
			// With 3 views, item 2 goes to (2 + 1) % 3 = 0; the Runnable then reposts itself.
			setCurrentItem((getCurrentItem() + 1) % views.size());
			postDelayed(this, CHANGE_INTERVAL);
		}
	};

	public CarouselImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPagerViews(List<View> list) {
		// Cancels any pending change first, so a second call does not run two timers; the Runnable
		// always reads the latest list.
		removeCallbacks(change);
		views = list;
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// The page object is the view itself, which isViewFromObject compares by identity.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		if (views.size() > 1) {
			postDelayed(change, CHANGE_INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(change);
		super.onDetachedFromWindow();
	}
}
