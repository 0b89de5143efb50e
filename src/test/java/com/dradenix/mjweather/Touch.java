package com.dradenix.mjweather;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.time.Duration;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * A finger's tap at a point of the window (px), as a device takes it: the screen is drawn first (a
 * device draws its frames, and a running scroll computes its place on each), then the touch goes down
 * and up there; a swipe moves it from one point to another over 200 ms.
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

    public static void swipe(View root, float fromX, float fromY, float toX, float toY) {
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 21; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 21 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float share = Math.min(step, 20) / 20f;
            MotionEvent touch = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    fromX + (toX - fromX) * share, fromY + (toY - fromY) * share, 0);
            root.dispatchTouchEvent(touch);
            touch.recycle();
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
    }
}
