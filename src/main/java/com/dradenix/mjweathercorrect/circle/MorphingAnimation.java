/*
 * Animates a button background from one width and corner radius to another, keeping the shape
 * centred while it shrinks or grows. The setters only store values, and start reads them to build
 * a fresh AnimatorSet on each call, so they must be set before it. One animator writes bounds
 * straight onto the GradientDrawable held by the StrokeGradientDrawable, while an ObjectAnimator
 * drives that drawable's corner radius. The optional OnAnimationEndListener is called when the set
 * ends.
 */
package com.dradenix.mjweathercorrect.circle;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

class MorphingAnimation {
    private TextView textView;
    private StrokeGradientDrawable strokeDrawable;

    private OnAnimationEndListener endListener;

    private int startWidth;
    private int endWidth;
    private float startCornerRadius;
    private float endCornerRadius;
    private int duration;
    private float maxInset;

    public MorphingAnimation(TextView textView, StrokeGradientDrawable strokeDrawable) {
        this.textView = textView;
        this.strokeDrawable = strokeDrawable;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setStartCornerRadius(float corner) {
        this.startCornerRadius = corner;
    }

    public void setStartWidth(int width) {
        this.startWidth = width;
    }

    public void setOnAnimationEndListener(OnAnimationEndListener listener) {
        this.endListener = listener;
    }

    public void setMaxInset(float maxInset) {
        this.maxInset = maxInset;
    }

    public void setEndCornerRadius(float cornerRadius) {
        this.endCornerRadius = cornerRadius;
    }

    public void setEndWidth(int endWidth) {
        this.endWidth = endWidth;
    }

    public void finish() {

    }

    public void cancel() {

    }

    public void start() {
        // Each animated value is the current width, which the listener below turns into left and
        // right bounds.
        ValueAnimator widthAnimation = ValueAnimator.ofInt(startWidth, endWidth);
        final GradientDrawable gradientDrawable = strokeDrawable.getGradientDrawable();
        widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                int x = 0;
                int y = 0;
                int width = 0;
                int height = textView.getHeight();
                float inset = 0f;

                // When shrinking, take startWidth 400 and value 100: x = 150 and the right edge is
                // 400 - 150 = 250, so the shape is 100 wide and centred in the original 400, while
                // the inset grows toward maxInset. When growing, the same math runs against
                // endWidth and the inset falls from maxInset back to 0.
                if (startWidth > endWidth) {
                    x = (startWidth - value) / 2;
                    width = startWidth - x;
                    inset = maxInset * animation.getAnimatedFraction();
                } else {
                    x = (endWidth - value) / 2;
                    width = endWidth - x;
                    inset = maxInset - maxInset * animation.getAnimatedFraction();
                }

                // The inset is cut to whole pixels and taken off all four sides, so the shape also
                // pulls in vertically from the TextView's height, which is read again on every
                // frame.
                int intInset = (int) inset;

                gradientDrawable.setBounds(x + intInset, y + intInset, width - intInset, height - intInset);
            }
        });

        // The property name makes the animator call setCornerRadius on the drawable on each frame.
        ObjectAnimator cornerAnimation = ObjectAnimator.ofFloat(gradientDrawable, "cornerRadius", startCornerRadius, endCornerRadius);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        // Both animators share the set's duration, so the width and the corners finish together.
        animatorSet.playTogether(widthAnimation, cornerAnimation);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is optional; with none set, the end of the animation is ignored.
                if (endListener != null)
                    endListener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }
}
