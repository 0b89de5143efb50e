package com.dradenix.mjweather;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * A finger's tap at a point of the window (px), as a device takes it: the screen is drawn first (a
 * device draws its frames, and a running scroll computes its place on each), then the touch goes down
 * and up there.
 */
public final class Touch {
    private Touch() {
    }

    public static void tap(View root, float x, float y) {
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent touch = MotionEvent.obtain(time, time, action, x, y, 0);
            root.dispatchTouchEvent(touch);
            touch.recycle();
        }
    }
}
