/*
 * Places child views at absolute pixel positions. addInScreen stores each child's left and top as
 * margins in MarginLayoutParams together with a fixed size. onMeasure measures every child at
 * exactly that size, and onLayout places it at that margin offset. Every child added this way also
 * gets a long-click listener.
 */
package com.solvilor.greenw.studentdz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class WidgetLayout extends ViewGroup {

	private OnLongClickListener mClickListener;
	
	public WidgetLayout(Context context) {
		super(context);
		init();
	}
	public WidgetLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	private void init() {
		// The listener returns false, so a long press is not consumed and other long-click
		// handling still runs.
		mClickListener = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		};
	}
	
	/**
	 * Children must be added through this method or with MarginLayoutParams, because onLayout
	 * casts every child's params to that type. For example, left 10, top 20, width 100 and height
	 * 50 place the child from (10,20) to (110,70).
	 */
	public void addInScreen(View v, int left, int top, int width,
			int height) {
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width,height);
		lp.leftMargin = left;
		lp.topMargin = top;
		v.setOnLongClickListener(mClickListener);
		addView(v, lp);
	}
		
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) getChildAt(i)
					.getLayoutParams();
			getChildAt(i).layout(lParams.leftMargin, lParams.topMargin,
					lParams.leftMargin + lParams.width, lParams.topMargin + lParams.height);
		}
	}
	
	/**
	 * Each child's stored width and height are passed as EXACTLY specs, so they are read as pixel
	 * sizes. This layout's own size comes from the default measurement in super.onMeasure.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			ViewGroup.LayoutParams lParams = getChildAt(i)
					.getLayoutParams();
			getChildAt(i).measure(
					MeasureSpec.makeMeasureSpec(
							lParams.width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(
							lParams.height, MeasureSpec.EXACTLY));
		}
	}
	
}
