package com.privaria.project.browser.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The slides of the tool bars (full screen on and off) and of the tab switch.
 */
public final class AnimationManager {

	private static final int ANIMATION_DURATION = 350;

	private static AnimationManager INSTANCE = null;

	public static AnimationManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AnimationManager();
		}
		return INSTANCE;
	}

	private AnimationManager() {
	}

	/** Top bar slides down into view. */
	public Animation getTopBarShowAnimation() {
		return slide(Animation.RELATIVE_TO_SELF, 0, 0, -1, 0);
	}

	/** Top bar slides up out of view. */
	public Animation getTopBarHideAnimation() {
		return slide(Animation.RELATIVE_TO_SELF, 0, 0, 0, -1);
	}

	/** Bottom bar slides up into view. */
	public Animation getBottomBarShowAnimation() {
		return slide(Animation.RELATIVE_TO_SELF, 0, 0, 1, 0);
	}

	/** Bottom bar slides down out of view. */
	public Animation getBottomBarHideAnimation() {
		return slide(Animation.RELATIVE_TO_SELF, 0, 0, 0, 1);
	}

	public Animation getInFromRightAnimation() {
		return slide(Animation.RELATIVE_TO_PARENT, 1, 0, 0, 0);
	}

	public Animation getOutToLeftAnimation() {
		return slide(Animation.RELATIVE_TO_PARENT, 0, -1, 0, 0);
	}

	public Animation getInFromLeftAnimation() {
		return slide(Animation.RELATIVE_TO_PARENT, -1, 0, 0, 0);
	}

	public Animation getOutToRightAnimation() {
		return slide(Animation.RELATIVE_TO_PARENT, 0, 1, 0, 0);
	}

	private Animation slide(int type, float fromX, float toX, float fromY, float toY) {
		Animation animation = new TranslateAnimation(type, fromX, type, toX, type, fromY, type, toY);
		animation.setDuration(ANIMATION_DURATION);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}
}
