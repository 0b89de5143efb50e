/*
 * Runs the entering half of a picture transition inside the started activity. with reads the
 * launcher's extras into TransitionData, and the builder calls set the duration, listener, target
 * view and resizing. start then fills the target picture and resizes the view. It waits for the
 * first pre-draw pass, so the laid-out place is known before runEnter animates the view from the
 * source rect. start always returns an ExitActivityTransition that shares the same data and
 * duration for the way back.
 */
package com.dradenix.prelollipop;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Picasso;

/**
 * The started activity's side: the target view grows out of the source view's rect into its own
 * place; the {@link ExitActivityTransition} it returns takes it back.
 */
public class ActivityTransition {

    private final TransitionData data;
    /**
     * Length in milliseconds of both the enter and the exit animation; duration(int) replaces it
     * only if it is called before start.
     */
    private int duration = 300;
    private Animator.AnimatorListener enterListener;
    private View toView;
    private boolean resizeView;

    private ActivityTransition(Intent intent) {
        data = new TransitionData(intent != null ? intent.getExtras() : null);
    }

    public static ActivityTransition with(Intent intent) {
        return new ActivityTransition(intent);
    }

    /** in ms */
    public ActivityTransition duration(int duration) {
        this.duration = duration;
        return this;
    }

    public ActivityTransition enterListener(Animator.AnimatorListener listener) {
        this.enterListener = listener;
        return this;
    }

    public ActivityTransition to(View view) {
        this.toView = view;
        return this;
    }

    /**
     * The target's height follows the picture's ratio (its width is kept, or spans the screen when
     * the launcher asked for full screen).
     */
    public ActivityTransition resizeView() {
        this.resizeView = true;
        return this;
    }

    /**
     * Runs the enter animation; when the activity is being recreated (savedInstanceState not
     * null) it ends at once.
     */
    public ExitActivityTransition start(Bundle savedInstanceState) {
        final ExitActivityTransition exit = new ExitActivityTransition(data, duration);
        // Without a target view there is nothing to animate, but the caller still gets the exit
        // transition.
        if (toView == null) {
            return exit;
        }
        if (toView instanceof ImageView) {
            ImageView imageView = (ImageView) toView;
            // A bitmap captured by the launcher wins over the url. The static field is cleared
            // after use, so a later start does not show the same picture again.
            if (TransitionData.sDeliveredBitmap != null) {
                imageView.setImageBitmap(TransitionData.sDeliveredBitmap);
                TransitionData.sDeliveredBitmap = null;
            } else if (!TextUtils.isEmpty(data.url)) {
                Picasso.get().load(data.url).noFade().into(imageView);
            }
        }
        if (resizeView) {
            ViewGroup.LayoutParams params = toView.getLayoutParams();
            if (params != null) {
                // Example: full screen off, params.width 600 and a ratio of 1.5 give a height of
                // 400. A width of 0 or below, such as match_parent or wrap_content, falls back to
                // the screen width.
                int width = data.toFullscreen || params.width <= 0 ? DeviceTool.getScreenWidth() : params.width;
                params.width = width;
                params.height = (int) (width / data.getThumbnailRatio());
                toView.setLayoutParams(params);
            }
        }
        // A recreated activity or an empty source rect still goes through runEnter, only with zero
        // duration, so the view lands straight in its final place.
        final boolean animate = savedInstanceState == null && !data.sourceRect.isEmpty();
        toView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed first, so the transform is set up once, on the first
                // pre-draw after layout, when the view's real place is known.
                toView.getViewTreeObserver().removeOnPreDrawListener(this);
                runEnter(animate);
                return true;
            }
        });
        return exit;
    }

    private void runEnter(boolean animate) {
        Rect layout = ExitActivityTransition.layoutRect(toView);
        // from holds scaleX, scaleY, translationX and translationY; together they put the laid-out
        // view exactly onto the source rect.
        final float[] from = ExitActivityTransition.transformFor(layout, data.sourceRect, data.equalsRatio);
        // transformFor assumes a top-left pivot; any other pivot would shift the view away from
        // the source rect.
        toView.setPivotX(0);
        toView.setPivotY(0);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animate ? duration : 0);
        animator.addUpdateListener(animation -> {
            // t goes from 0 to 1: at 0 the view covers the source rect, and at 1 its scale is 1
            // and its translation is 0. Example: a from scale of 0.5 gives 0.75 halfway through.
            float t = animate ? (float) animation.getAnimatedValue() : 1f;
            toView.setScaleX(from[0] + (1 - from[0]) * t);
            toView.setScaleY(from[1] + (1 - from[1]) * t);
            toView.setTranslationX(from[2] * (1 - t));
            toView.setTranslationY(from[3] * (1 - t));
        });
        if (enterListener != null) {
            animator.addListener(enterListener);
        }
        animator.start();
    }
}
