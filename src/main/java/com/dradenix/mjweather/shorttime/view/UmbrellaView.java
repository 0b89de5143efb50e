/*
 * An image view that fades itself out or in when a boolean flag changes. upDateStatus compares the
 * new flag with the stored one and starts the fade-out animator when the flag becomes true, or the
 * fade-in animator when it becomes false. Both animators are loaded from animator resources and
 * aimed at this view during construction.
 */
package com.dradenix.mjweather.shorttime.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import moji.com.mjweather.R;

/**
 * Image view whose fade animators are built by every constructor, so upDateStatus can run
 * however the view was built.
 */
public class UmbrellaView extends ImageView {
    /**
     * Starts false, so a first call with false does nothing and a first call with true fades the
     * view out.
     */
    private boolean status = false;
    private Animator fadeOutAnimator;
    private Animator fadeInAnimator;

    public UmbrellaView(Context context) {
        super(context);
        initAnimators();
    }

    public void upDateStatus(boolean scrollStatus) {
        // Repeated calls with an unchanged value return here, so an animator starts only on a real
        // change.
        if (status == scrollStatus) return;
        status = scrollStatus;
        if (!status) {
            fadeInAnimator.start();
        } else {
            fadeOutAnimator.start();
        }

    }

    /**
     * Loads and targets the same two animators as initAnimators, written out inline.
     */
    public UmbrellaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fadeOutAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.image_fade_out);
        fadeInAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.image_fade_in);
        fadeOutAnimator.setTarget(this);
        fadeInAnimator.setTarget(this);
    }

    public UmbrellaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimators();
    }

    private void initAnimators() {
        fadeOutAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.image_fade_out);
        fadeInAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.image_fade_in);
        fadeOutAnimator.setTarget(this);
        fadeInAnimator.setTarget(this);
    }

}
