package com.dradenix.prelollipop;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * The way back: the view moves from where it is seen now to the source picture's rect (or to the
 * rect of the picture the user moved to), then the activity finishes without its own animation.
 */
public class ExitActivityTransition {

    private final TransitionData data;
    private final int duration;
    private int step;
    private boolean exiting;

    ExitActivityTransition(TransitionData data, int duration) {
        this.data = data;
        this.duration = duration;
    }

    /**
     * The user moved this many pictures away from the first one.
     */
    public void step(int step) {
        this.step = step;
    }

    public void exit(final Activity activity, ViewState state) {
        if (exiting) {
            return;
        }
        exiting = true;
        final View view = state.view;
        Rect target = data.getExitRect(step);
        if (target.isEmpty()) {
            finish(activity);
            return;
        }
        Rect layout = layoutRect(view);
        final float[] from = transformFor(layout, state.visibleRect, false);
        final float[] to = transformFor(layout, target, data.equalsRatio);
        view.setPivotX(0);
        view.setPivotY(0);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            float t = (float) animation.getAnimatedValue();
            view.setScaleX(from[0] + (to[0] - from[0]) * t);
            view.setScaleY(from[1] + (to[1] - from[1]) * t);
            view.setTranslationX(from[2] + (to[2] - from[2]) * t);
            view.setTranslationY(from[3] + (to[3] - from[3]) * t);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                finish(activity);
            }
        });
        animator.start();
    }

    private static void finish(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    /** the view's untransformed place on screen */
    static Rect layoutRect(View view) {
        int[] location = new int[2];
        View parent = (View) view.getParent();
        if (parent != null) {
            parent.getLocationOnScreen(location);
        }
        int left = location[0] + view.getLeft() - (parent != null ? parent.getScrollX() : 0);
        int top = location[1] + view.getTop() - (parent != null ? parent.getScrollY() : 0);
        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }

    /**
     * scaleX, scaleY, translationX, translationY (pivot at the top left) that put the view laid
     * out at layout onto rect; with keepRatio one scale, from the widths, and centred vertically.
     */
    static float[] transformFor(Rect layout, Rect rect, boolean keepRatio) {
        float width = Math.max(1, layout.width());
        float height = Math.max(1, layout.height());
        float scaleX = rect.width() / width;
        float scaleY = rect.height() / height;
        float tx = rect.left - layout.left;
        float ty = rect.top - layout.top;
        if (keepRatio) {
            scaleY = scaleX;
            ty += (rect.height() - height * scaleY) / 2f;
        }
        return new float[]{scaleX, scaleY, tx, ty};
    }
}
