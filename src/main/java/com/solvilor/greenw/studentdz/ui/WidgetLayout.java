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
		mClickListener = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		};
	}
	
	public void addInScreen(View v, int left, int top, int width,
			int height) {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width,height);
		v.setOnLongClickListener(mClickListener);
		addView(v, lp);
	}
		
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			ViewGroup.LayoutParams lParams = getChildAt(i)
					.getLayoutParams();
			getChildAt(i).layout(0, 0, lParams.width, lParams.height);
		}
	}
	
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
