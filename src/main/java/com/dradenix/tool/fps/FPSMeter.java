/*
 * show() adds a tagged TextView to the activity's decor view and registers this meter as a
 * Choreographer frame callback. doFrame() counts frames, writes the count once at least a second
 * has passed, and re-posts itself while the label is still attached. hide() removes the label by
 * its tag, and the next doFrame then sees it detached and stops re-posting, ending the loop.
 */
package com.dradenix.tool.fps;

import android.app.Activity;
import android.graphics.Color;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 帧率显示：a small label over the activity that shows the frames drawn in the last second.
 */
public class FPSMeter implements Choreographer.FrameCallback {
    /**
     * The tag is static and shared by all meters, so a second meter cannot be added to the same
     * activity and hide() works without the instance.
     */
    private static final Object TAG = new Object();

    private TextView label;
    private long windowStart;
    private int frames;

    private FPSMeter() {
    }

    public static FPSMeter create() {
        return new FPSMeter();
    }

    /**
     * @return false when the activity already shows a meter (or has no window)
     */
    public boolean show(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The lookup goes through the decor view's whole tree, so a label from any meter counts.
        if (decor.findViewWithTag(TAG) != null) {
            return false;
        }
        label = new TextView(activity);
        label.setTag(TAG);
        label.setTextColor(Color.GREEN);
        label.setBackgroundColor(0x80000000);
        decor.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        Choreographer.getInstance().postFrameCallback(this);
        return true;
    }

    public static void hide(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View label = decor.findViewWithTag(TAG);
        if (label != null) {
            decor.removeView(label);
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // Without this return the callback would re-post forever after hide().
        if (label == null || label.getParent() == null) {
            return;
        }
        // Zero marks that no window has been started yet; the first frame opens one.
        if (windowStart == 0) {
            windowStart = frameTimeNanos;
        }
        frames++;
        // The frame that crosses one second is counted in the closing window: if frame 60 lands at
        // 1.002 s, the label shows "60 fps" and the next window starts from that frame with a
        // count of 0.
        if (frameTimeNanos - windowStart >= 1_000_000_000L) {
            label.setText(frames + " fps");
            frames = 0;
            windowStart = frameTimeNanos;
        }
        // Choreographer callbacks fire once, so the meter re-registers itself for the next frame.
        Choreographer.getInstance().postFrameCallback(this);
    }
}
