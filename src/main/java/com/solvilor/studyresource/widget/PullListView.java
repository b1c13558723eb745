/*
 * A ListView that listens to its own scrolling. When scrolling stops with the last row visible, it
 * calls the listener once with onRefresh(false). The refreshing flag blocks further calls until
 * the owner calls onRefreshComplete.
 */
package com.solvilor.studyresource.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滑到列表底部时通知加载下一页的ListView
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {
	private OnRefreshListener refreshListener;
	private boolean refreshing;

	public interface OnRefreshListener {
		void onRefresh(boolean isTop);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 20 rows, stopping while row 19 is visible fires the call, and an empty list never
		// fires. Without onRefreshComplete, no later page is ever requested.
		if (scrollState == SCROLL_STATE_IDLE && !refreshing && refreshListener != null
				&& getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			refreshing = true;
			refreshListener.onRefresh(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
