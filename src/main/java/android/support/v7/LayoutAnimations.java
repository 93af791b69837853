/*
 * Builds LayoutAnimationControllers that fade child views in or out while sliding them one full
 * height vertically over 150 ms. The direction argument only separates Animation.RESTART, which
 * slides from or to the bottom, from any other value, which uses the top. slideIn and slideOut are
 * the RESTART cases.
 */
package android.support.v7;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class LayoutAnimations {

    /**
     * 底部划入
     */
    public static LayoutAnimationController slideIn() {
        // Animation.RESTART serves only as the marker for the bottom direction here.
        return slideInDirected(Animation.RESTART);
    }

    /**
     * 底部滑出
     */
    public static LayoutAnimationController slideOut() {
        return slideOutDirected(Animation.RESTART);
    }

    /**
     * 带方向的底部划入
     */
    public static LayoutAnimationController slideInDirected(int dir) {
        // Passing true makes the alpha and translate animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration( 150 );
        set.addAnimation(animation);

        // With RESTART a child starts one own height below its place (Y 1.0) and rises into it;
        // any other value starts one height above (Y -1.0).
        if (dir == Animation.RESTART) {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f );
        } else {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f );
        }
        animation.setDuration( 150 );
        set.addAnimation(animation);

        // A delay of 0.25 staggers children by a quarter of the 150 ms duration, so each starts
        // 37.5 ms after the previous one, e.g. the fourth child starts at 112.5 ms.
        LayoutAnimationController controller = new LayoutAnimationController( set, 0.25f );

        return controller;
    }

    /**
     * 带方向的底部划出
     */
    public static LayoutAnimationController slideOutDirected(int dir) {
        AnimationSet set = new AnimationSet(true);

        // Fades from fully opaque to transparent while the translation below moves the child out.
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration( 150 );
        set.addAnimation(animation);

        // X stays at 0 throughout. Y moves from 0 to 1 (down) for RESTART and
        // from 0 to -1 (up) otherwise.
        if (dir == Animation.RESTART) {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f );
        } else {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f );
        }
        animation.setDuration( 150 );
        set.addAnimation(animation);

        // Uses the same 37.5 ms stagger between children as slideInDirected.
        LayoutAnimationController controller = new LayoutAnimationController( set, 0.25f );
        return controller;
    }
}
