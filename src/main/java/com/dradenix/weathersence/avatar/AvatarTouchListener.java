package com.dradenix.weathersence.avatar;

import android.view.MotionEvent;
import android.view.View;

import com.dradenix.weathersence.MJSceneManager;

/**
 * Passes touches on the avatar view to the scene's avatar: a press on one of its bounding boxes
 * is consumed, and the release plays its interaction animation.
 */
public class AvatarTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        IClickEventHandler handler = MJSceneManager.getInstance().getIClickEventHandler();
        if (handler == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return handler.handleClick(event.getRawX(), event.getRawY(), false);
            case MotionEvent.ACTION_UP:
                return handler.handleClick(event.getRawX(), event.getRawY(), true);
            default:
                return false;
        }
    }
}
