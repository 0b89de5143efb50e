package com.dradenix.prelollipop;

import android.graphics.Rect;
import android.view.View;

/**
 * A view's place on screen as it is seen now (its scale and moves included), where the exit
 * transition starts.
 */
public class ViewState {

    final View view;
    final Rect visibleRect;

    public ViewState(View view) {
        this.view = view;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float width = view.getWidth() * view.getScaleX();
        float height = view.getHeight() * view.getScaleY();
        visibleRect = new Rect(location[0], location[1], (int) (location[0] + width), (int) (location[1] + height));
    }
}
