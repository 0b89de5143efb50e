/*
 * A plain Button that keeps a progress value clamped to 0–100 and asks for a redraw each time the
 * value is set.
 */
package com.dradenix.mjweathercorrect.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带进度的按钮，进度 0-100，保存与恢复状态由 StateManager 负责
 */
public class CircularProgressButton extends Button {
    private int mProgress;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 gives 100 and -5 gives 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }
}
