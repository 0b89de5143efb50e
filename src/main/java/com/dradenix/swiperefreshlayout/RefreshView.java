/*
 * Builds the pull-to-refresh header: a frame holding a CubicCircle that follows the drag, a tip
 * text at the bottom and a Lottie animation view used during refresh. While the user drags,
 * setFollowAnimationPercent shows the circle and forwards the progress. prepareAction swaps the
 * circle for a freshly added animation view, and startAction plays it. When the first animation
 * ends, the listener replaces it with a looping second animation. stopAction removes the animation
 * view, resets the circle and shows it again. create must run first, because every other method
 * uses the views and the Random it builds.
 */
package com.dradenix.swiperefreshlayout;

import android.animation.Animator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.tool.DeviceTool;

import java.util.Random;

public class RefreshView implements ViewControl {

    private CubicCircle circle;
    private LottieAnimationView actionView;
    private Context context;
    private Random random;
    /**
     * Chooses between the sun and cloud assets, both in prepareAction and again when the first
     * animation ends.
     */
    private boolean useSunAnimation;
    private FrameLayout container;
    private TextView tipText;

    public RefreshView(Context context) {
        this.context = context;
    }

    @Override
    public View create() {
        container = new FrameLayout(context);
        circle = new CubicCircle(context);
        container.addView(circle);
        tipText = new TextView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = DeviceTool.dp2px(4);
        container.addView(tipText, params);
        tipText.setTextColor(0xffd9d9d9);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        random = new Random();
        return container;
    }

    @Override
    public View getActionView() {
        return actionView;
    }

    @Override
    public View getFollowView() {
        return circle;
    }

    @Override
    public int getHeaderViewHeight() {
        return DeviceTool.dp2px(60);
    }

    @Override
    public int getTotalDragDistance() {
        return DeviceTool.dp2px(60);
    }

    @Override
    public void prepareAction() {
        useSunAnimation = random.nextBoolean();
        useSunAnimation = false;
        // The same flag later picks the looping asset in onAnimationEnd, so the two phases stay
        // paired.
        String animationName = useSunAnimation ? "swipe_refresh_layout_white_sun_first.json" : "swipe_refresh_layout_white_cloud_first.json";
        addAnimationView(animationName);
        // Despite the name, this hides the circle and shows the animation view.
        showCircleHideActionView();
    }

    /**
     * Each call creates and adds a new view; the previous one is not removed here, which
     * onAnimationEnd and stopAction do before anything else is added.
     */
    private void addAnimationView(String animationName) {
        actionView = new LottieAnimationView(context);
        actionView.setAnimation(animationName);
        int size = DeviceTool.dp2px(28);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                size, size);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The 20dp margin keeps the 28dp animation above the tip text, which sits 4dp from the
        // bottom.
        params.bottomMargin = DeviceTool.dp2px(20);

        container.addView(actionView, params);
    }

    @Override
    public void refreshTextViewGravity(int gravity) {
        // The cast holds because create added tipText with FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tipText.getLayoutParams();
        params.gravity = gravity;
        tipText.setLayoutParams(params);
    }

    private void showCircleHideActionView() {
        if (circle.getVisibility() == View.VISIBLE) {
            circle.setVisibility(View.GONE);
        }
        if (actionView != null && actionView.getVisibility() != View.VISIBLE) {
            actionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Despite the name, this shows the circle and hides the animation view.
     */
    private void showActionViewHideCircle() {
        if (circle.getVisibility() != View.VISIBLE) {
            circle.setVisibility(View.VISIBLE);
        }
        if (actionView != null && actionView.getVisibility() == View.VISIBLE) {
            actionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFollowAnimationPercent(float percent) {
        // Calling this on every drag step restores the circle if an animation view was visible.
        showActionViewHideCircle();
        circle.setPercent(percent);
    }

    @Override
    public void showTipText(@StringRes int resId) {
        tipText.setText(resId);
    }

    @Override
    public void startAction() {
        // actionView exists only after prepareAction, so that must be called first.
        actionView.playAnimation();
        //添加动画监听
        actionView.addAnimatorListener(animationListener);
    }

    /**
     * Fires only for the first, non-looping animation, and replaces it with the looping second
     * phase.
     */
    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        /**
         * <p>Notifies the start of the animation.</p>
         *
         * @param animator The started animation.
         */
        @Override
        public void onAnimationStart(Animator animator) {

        }

        /**
         * <p>Notifies the end of the animation. This callback is not invoked
         * for animations with repeat count set to INFINITE.</p>
         *
         * @param animator The animation which reached its end.
         */
        @Override
        public void onAnimationEnd(Animator animator) {
            // The listener is removed before the cancel, so cancelling the finished view does not
            // call back into it; the new view never gets this listener.
            actionView.removeAnimatorListener(this);
            actionView.pauseAnimation();
            actionView.cancelAnimation();
            container.removeView(actionView);
            //重新添加动画
            String animationName = useSunAnimation ? "swipe_refresh_layout_white_sun_first.json" : "swipe_refresh_layout_white_cloud_second.json";
            addAnimationView(animationName);
            //循环播放
            actionView.loop(true);
            actionView.playAnimation();
        }

        /**
         * <p>Notifies the cancellation of the animation. This callback is not invoked
         * for animations with repeat count set to INFINITE.</p>
         *
         * @param animator The animation which was canceled.
         */
        @Override
        public void onAnimationCancel(Animator animator) {

        }

        /**
         * <p>Notifies the repetition of the animation.</p>
         *
         * @param animator The animation which was repeated.
         */
        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    @Override
    public void stopAction() {
        // actionView is null if prepareAction never ran; in that case only the circle is reset.
        if (actionView != null) {
            actionView.removeAnimatorListener(animationListener);
            actionView.pauseAnimation();
            actionView.cancelAnimation();
            container.removeView(actionView);
        }
        // reset sets percent to 0, so the circle draws nothing until the next drag calls
        // setPercent.
        circle.reset();
        showActionViewHideCircle();
    }

}
