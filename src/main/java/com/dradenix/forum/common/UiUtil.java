/*
 * Screen-size and animation helpers for views. getScreenDensity reads the display metrics once
 * from ForumUtil.mContext and caches them. setImageViewSizeFrameLayout sets an ImageView's size.
 * showMyScaleAnimation plays a four-step pop scale on a view and disables the view until the last
 * step ends.
 */
package com.dradenix.forum.common;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class UiUtil {
    /**
     * Cached on first use and never refreshed afterwards.
     */
    private static DisplayMetrics displayMetrics;

    /**
     * 获取屏幕的密度
     */
    public static float getScreenDensity() {
        if (displayMetrics == null) {
            displayMetrics = ForumUtil.mContext.getResources().getDisplayMetrics();
        }
        return displayMetrics.density;
    }

    public static void setImageViewSizeFrameLayout(ImageView iv, int width, int height) {
        // The cast expects FrameLayout.LayoutParams or null; any other params type throws
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv.getLayoutParams();
        if (params == null) {
            // Width and height are assigned again below anyway, so new and existing params are
            // handled the same way.
            params = new FrameLayout.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        iv.setLayoutParams(params);
    }

    /**
     * Shared static fields that every call to showMyScaleAnimation replaces.
     */
    private static Animation enlargeAnimation;
    private static Animation shrinkAnimation;
    private static Animation bounceAnimation;
    private static Animation recoilAnimation;

    public static void showMyScaleAnimation(final View view) {
        // Pivot 0.5 RELATIVE_TO_SELF scales about the view's centre. This step grows the view to
        // 1.4x over 0 to 200 ms.
        enlargeAnimation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        enlargeAnimation.setDuration(200);
        enlargeAnimation.setInterpolator(new AccelerateInterpolator(1.0f));

        // 0.714285714 ≈ 1 / 1.4, so 1.4 × 0.714 ≈ 1.0 and the view returns to its normal size over
        // 200 to 400 ms.
        shrinkAnimation = new ScaleAnimation(1.0f, 0.714285714f, 1.0f,
                0.714285714f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        shrinkAnimation.setStartOffset(200);
        shrinkAnimation.setDuration(200);
        shrinkAnimation.setInterpolator(new DecelerateInterpolator(1.0f));

        // A smaller bounce to 1.1x over 400 to 650 ms.
        bounceAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        bounceAnimation.setStartOffset(400);
        bounceAnimation.setDuration(250);
        bounceAnimation.setInterpolator(new AccelerateInterpolator(1.0f));

        // 0.9090909 ≈ 1 / 1.1, bringing the view back to about normal size over 650 to 900 ms, the
        // last step to end.
        recoilAnimation = new ScaleAnimation(1.0f, 0.9090909f, 1.0f,
                0.9090909f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        recoilAnimation.setStartOffset(650);
        recoilAnimation.setDuration(250);
        recoilAnimation.setInterpolator(new DecelerateInterpolator(1.0f));
        recoilAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Re-enables the view once the final step has finished.
                view.setEnabled(true);
            }
        });
        // false lets each child keep its own accelerate or decelerate interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(enlargeAnimation);
        animationSet.addAnimation(shrinkAnimation);
        animationSet.addAnimation(bounceAnimation);
        animationSet.addAnimation(recoilAnimation);

        view.startAnimation(animationSet);
        // Clicks are blocked for the roughly 900 ms the animation runs.
        view.setEnabled(false);
    }

}
