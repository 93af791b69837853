package com.telnevio.rainbow.cordova.inappbrowser.custom;

import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

/**
 * The slide animations of the in-app browser's bars. position 0 is the navigation bar at the top
 * (it slides up out of sight and down into place), 1 the tool bar at the bottom (it slides down out
 * of sight and up into place).
 */
public class AnimationUtil {
	private static final long DURATION = 300;

	public static LayoutAnimationController getHideController(int position) {
		float toY = position == 0 ? -1.0f : 1.0f;
		return controller(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, toY));
	}

	public static LayoutAnimationController getShowController(int position) {
		float fromY = position == 0 ? -1.0f : 1.0f;
		return controller(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, 0.0f));
	}

	private static LayoutAnimationController controller(Animation animation) {
		animation.setDuration(DURATION);
		return new LayoutAnimationController(animation);
	}
}
