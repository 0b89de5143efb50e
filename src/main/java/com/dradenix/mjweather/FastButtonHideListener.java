/*
 * Animator callbacks for hiding the fast-scroll button. The fragment's isFastButtonHiding flag is
 * true while the animation runs, and the button is set to GONE only when the animation ends, not
 * when it is cancelled. The fragment field must be set before the animator starts.
 */
package com.dradenix.mjweather;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class FastButtonHideListener extends AnimatorListenerAdapter {

    TabNewLiveViewFragment fragment;

    @Override
    public void onAnimationCancel(Animator animation) {
        fragment.isFastButtonHiding = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.isFastButtonHiding = false;
        fragment.fastScrollButton.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.isFastButtonHiding = true;
    }
}
