/*
 * Animator callbacks for showing the fast-scroll button. As soon as the animation starts, the
 * button becomes VISIBLE and a statistics event is sent, and isFastButtonShowing stays true until
 * the animation ends or is cancelled. The fragment field must be set before the animator starts.
 */
package com.dradenix.mjweather;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

class FastButtonShowListener extends AnimatorListenerAdapter {

    TabNewLiveViewFragment fragment;

    @Override
    public void onAnimationCancel(Animator animation) {
        fragment.isFastButtonShowing = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.isFastButtonShowing = false;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.isFastButtonShowing = true;
        fragment.fastScrollButton.setVisibility(View.VISIBLE);
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_WORLD_MOMENT_TOP);
    }
}
