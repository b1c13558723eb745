/*
 * Swaps a view's background between the pressed and normal drawables as a finger goes down, moves
 * and lifts. The view's click fires only when the finger lifts without ever having left the view's
 * bounds. isOut is reset on each press and stays set once the finger leaves, so sliding back
 * inside does not restore the pressed look.
 */
package com.solvilor.studyresource.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.solvilor.greenw.studentdz.util.CommonUtil;

/**
 * 按钮点击事件监听器,按下时切换为按下背景,抬起或移出时恢复普通背景
 */
public class ButtonClickListener implements View.OnTouchListener {
	private int pressImgId;
	private int normalImgId;
	private boolean isOut;
	private Context mContext;
	public ButtonClickListener(int pressImgId, int normalImgId, Context context) {
		super();
		this.pressImgId = pressImgId;
		this.normalImgId = normalImgId;
		mContext = context;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// 如果按钮被抬起
		case MotionEvent.ACTION_UP:
			if (!isOut) {
				v.setBackgroundDrawable(CommonUtil.getDrawableById(normalImgId, mContext));// 恢复按钮
				v.performClick();
			}
			break;
		// 如果按钮被按下
		case MotionEvent.ACTION_DOWN:
			// No break here, so a press falls through to the move branch and gets the same bounds
			// check that shows the pressed background.
			isOut = false;
		// 如果手指在按钮上滑动
		case MotionEvent.ACTION_MOVE:
			// 手指在按钮内且未曾移出时显示按下背景
			if (event.getX() >= 0 && event.getX() <= v.getWidth() && event.getY() >= 0
					&& event.getY() <= v.getHeight() && !isOut) {
				v.setBackgroundDrawable(CommonUtil.getDrawableById(pressImgId, mContext));
			} else {
				// 移出按钮后恢复普通背景并记录
				v.setBackgroundDrawable(CommonUtil.getDrawableById(normalImgId, mContext));
				isOut = true;
			}
			break;
		}
		// Returning true consumes every event, so the view's own touch handling does not run; that
		// is why the click is fired by hand on lift.
		return true;
	}
}
