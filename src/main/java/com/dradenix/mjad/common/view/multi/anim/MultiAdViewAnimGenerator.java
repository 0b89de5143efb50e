/*
 * Hides or reveals an ad view with an animation chosen by its ad position. A caller fills a
 * Builder with the position, the wanted visibility, the view, the gone type and the visibility the
 * view already had. It then builds the generator and calls checkAdViewAnim, which hands off to
 * hideWithAnim or showWithAnim. Top-of-page and share-entrance slots slide by animating the view's
 * top margin between 0 and minus its height, while message-bottom and city-selection slots fade in
 * or simply toggle. cachedHeight links the two paths: showWithAnim fills it from the measured
 * height and hideWithAnim prefers it over getHeight.
 */
package com.dradenix.mjad.common.view.multi.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.tool.log.MJLogger;

import org.jetbrains.annotations.NotNull;

public class MultiAdViewAnimGenerator {

    private AdCommonInterface.AdPosition adPosition;

    private int visibility;
    /**
     * Stays GONE only when the builder is rejected; a valid builder always overwrites it, and an
     * unset Builder value of 0 equals View.VISIBLE.
     */
    private int currentVisibility = View.GONE;
    /**
     * Zero until showWithAnim measures the view; while it is zero, hideWithAnim falls back to the
     * view's current height.
     */
    private int cachedHeight;

    private View view;
    private MojiAdGoneType goneType;

    /**
     * Copies the builder only when both position and view are present; otherwise every field keeps
     * its default, so checkAdViewAnim later does nothing.
     */
    public MultiAdViewAnimGenerator(Builder builder) {
        if (builder != null && builder.adPosition != null && builder.view != null) {
            this.adPosition = builder.adPosition;
            this.visibility = builder.visibility;
            this.view = builder.view;
            this.goneType = builder.goneType;
            this.currentVisibility = builder.currentVisibility;
        } else {
            MJLogger.v("zdxmulti", "-----MultiAdViewAnimGenerator  builder ---- builder  return 11");
        }
    }

    /**
     * Only GONE and VISIBLE are acted on; INVISIBLE or any other value leaves the view as it is.
     * Builder fields default to 0, which is View.VISIBLE, so a builder without setVisibility
     * requests a show.
     */
    public void checkAdViewAnim() {
        if (adPosition != null && view != null) {
            if (visibility == View.GONE) {
                hideWithAnim(adPosition, view, goneType, cachedHeight);
            } else if (visibility == View.VISIBLE) {
                showWithAnim(adPosition, view);

            }
        }
    }

    private void hideWithAnim(AdCommonInterface.AdPosition adPosition, View targetView, @NotNull MojiAdGoneType goneType, int cachedHeight) {
        // Gone types other than normal and click-close return here without touching the view, so
        // it stays as it was.
        if (adPosition == null || targetView == null || goneType == null ||
                (!goneType.equals(MojiAdGoneType.GONE_WITH_NORMAL) && !goneType.equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE))) {
            return;
        }
        // Drops any view animation, such as the filled-after fade from showWithAnim, before the
        // margin change starts.
        targetView.clearAnimation();
        switch (adPosition) {
            case POS_WEATHER_FRONT_PAGE_TOP:
                // Example: with no cached height and a 120 px tall view, the top margin animates
                // from 0 to -120 over 380 ms, pulling the view up out of its slot before it is set
                // GONE.
                int height = cachedHeight > 0 ? cachedHeight : targetView.getHeight();
                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, -height);//高度从大到小变化
                valueAnimator.setDuration(380);
                valueAnimator.setInterpolator(new DecelerateInterpolator());//插补器
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int marginTop = (int) valueAnimator.getAnimatedValue();
                        if (targetView != null) {
                            // The cast requires RelativeLayout layout params on the view; any
                            // other parent type throws ClassCastException on the first frame.
                            RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
                            menuParams.topMargin = marginTop;
                            targetView.setLayoutParams(menuParams);
                        }
                    }
                });
                valueAnimator.start();
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Visibility changes only after the slide ends; a cancelled animation
                        // leaves the view visible with its shifted margin, since onAnimationCancel
                        // is empty.
                        targetView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                break;
            // Same slide-up as the top-of-page case, using the same cached or measured height.
            case POS_SHARE_ENTRANCE:
                height = cachedHeight > 0 ? cachedHeight : targetView.getHeight();
                valueAnimator = ValueAnimator.ofInt(0, -height);//高度从大到小变化
                valueAnimator.setDuration(380);
                valueAnimator.setInterpolator(new DecelerateInterpolator());//插补器
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int marginTop = (int) valueAnimator.getAnimatedValue();
                        if (targetView != null) {
                            RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
                            menuParams.topMargin = marginTop;
                            targetView.setLayoutParams(menuParams);
                        }
                    }
                });
                valueAnimator.start();
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        targetView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                break;
            // These slots, and every position not listed above, hide at once without animation.
            case POS_MESSAGE_BOTTOM:
            case POS_BELOW_CITY_SELECTION:
                targetView.setVisibility(View.GONE);
                break;
            default:
                targetView.setVisibility(View.GONE);
        }
    }

    private void showWithAnim(AdCommonInterface.AdPosition adPosition, View targetView) {
        if (adPosition == null || targetView == null) {
            return;
        }
        switch (adPosition) {
            case POS_WEATHER_FRONT_PAGE_TOP:
            case POS_SHARE_ENTRANCE:
            case POS_WEATHER_FRONT_PAGE_BOTTOM:
            case POS_WEATHER_FRONT_PAGE_MIDDLE:
            case POS_TIME_VIEW_COMMENTS_LIST:
                // Already visible, by the caller's record or by the view itself: only VISIBLE is
                // ensured, so repeated show calls do not replay the slide.
                if (currentVisibility == View.VISIBLE || targetView.getVisibility() == View.VISIBLE) {
                    targetView.setVisibility(View.VISIBLE);
                    return;
                }

                // Measured once and kept; later hides reuse this value even if the view has since
                // been laid out with a different height.
                if (cachedHeight <= 0) {
                    cachedHeight = targetView.getHeight();
                }

                // Reverse of the hide slide: for example, cachedHeight 120 moves topMargin from
                // -120 to 0. If the view was never laid out, the height is 0 and the margin simply
                // stays at 0.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(-cachedHeight, 0);
                valueAnimator.setDuration(380);
                valueAnimator.setInterpolator(new DecelerateInterpolator());//插补器
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int marginTop = (int) valueAnimator.getAnimatedValue();
                        if (targetView != null) {
                            RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
                            menuParams.topMargin = marginTop;
                            targetView.setLayoutParams(menuParams);
                        }
                    }
                });
                valueAnimator.start();

                // Set visible at once so the view is drawn while it slides in.
                targetView.setVisibility(View.VISIBLE);
                return;
            // These slots fade in over 300 ms only when the view is not yet visible, and fillAfter
            // keeps alpha at 1 afterwards. There is no return, so control falls through to the
            // final setVisibility.
            case POS_MESSAGE_BOTTOM:
            case POS_BELOW_CITY_SELECTION:
                if (targetView.getVisibility() != View.VISIBLE) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setDuration(300);
                    alphaAnimation.setFillAfter(true);
                    targetView.clearAnimation();
                    targetView.startAnimation(alphaAnimation);
                }
        }
        // Reached by the fade positions and by any position not listed in the switch, which simply
        // become visible.
        targetView.setVisibility(View.VISIBLE);
    }

    /**
     * Collects the generator's inputs; its fields are package-visible so the generator's
     * constructor reads them directly.
     */
    public static class Builder {
        AdCommonInterface.AdPosition adPosition;
        int visibility;
        int currentVisibility;
        View view;
        MojiAdGoneType goneType;

        public Builder setAdPosition(AdCommonInterface.AdPosition adPosition) {
            this.adPosition = adPosition;
            return this;
        }

        public Builder setVisibility(int visibility) {
            this.visibility = visibility;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setGoneType(MojiAdGoneType goneType) {
            this.goneType = goneType;
            return this;
        }

        public Builder setCurrentVisibility(int currentVisibility) {
            this.currentVisibility = currentVisibility;
            return this;
        }

        public Builder setHeight(int height) {
            return this;
        }

        public MultiAdViewAnimGenerator build() {
            return new MultiAdViewAnimGenerator(this);
        }
    }
}
