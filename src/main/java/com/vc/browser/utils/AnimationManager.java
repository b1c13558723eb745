/*
 * Keeps one shared set of four slide animations for the top and bottom bars. They are made once
 * when the class loads and are handed out by the singleton's getters, so every caller gets the
 * same Animation objects.
 */
package com.vc.browser.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 顶部地址栏和底部工具栏的滑入、滑出动画。
 */
public final class AnimationManager {
	private static final int ANIMATION_DURATION = 150;
	private static final AnimationManager INSTANCE = new AnimationManager();

	private final Animation mTopBarShowAnimation = slide(-1f, 0f);
	private final Animation mTopBarHideAnimation = slide(0f, -1f);
	private final Animation mBottomBarShowAnimation = slide(1f, 0f);
	private final Animation mBottomBarHideAnimation = slide(0f, 1f);

	public static AnimationManager getInstance() {
		return INSTANCE;
	}

	private AnimationManager() {
	}

	private static Animation slide(float fromY, float toY) {
		// Y offsets are multiples of the view's own height, while X stays fixed. slide(-1f, 0f)
		// starts one full bar height above the bar's place and ends in it; a 48-pixel bar moves
		// from -48 to 0 in 150 ms.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(ANIMATION_DURATION);
		return animation;
	}

	public Animation getTopBarShowAnimation() {
		return mTopBarShowAnimation;
	}

	public Animation getTopBarHideAnimation() {
		return mTopBarHideAnimation;
	}

	public Animation getBottomBarShowAnimation() {
		return mBottomBarShowAnimation;
	}

	public Animation getBottomBarHideAnimation() {
		return mBottomBarHideAnimation;
	}
}
