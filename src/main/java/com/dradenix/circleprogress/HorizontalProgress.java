/*
 * An ImageView that paints a solid rectangle from its left edge, with the width proportional to
 * progress over max and the color set by setProgressColor.
 */
package com.dradenix.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

public class HorizontalProgress extends ImageView {

    private Paint progressPaint;
    private int max = 100;
    private int progress;

    public HorizontalProgress(Context context) {
        super(context);
        initPaint();
    }

    public HorizontalProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public HorizontalProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        progressPaint = new Paint();
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar is drawn after the image, so it sits on top. For example, width 300, progress 25
        // and max 100 give an end at 75.
        float endX = (float) (getWidth() * progress) / max;
        float endY = getHeight();
        canvas.drawRect(0, 0, endX, endY, progressPaint);
    }

    public void setMax(int max) {
        // Zero or negative values are ignored, so the division in onDraw never uses a zero max.
        if (max > 0) {
            this.max = max;
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Values above max wrap around. With max 100, a progress of 130 becomes 30, while exactly
        // 100 stays full. Negative values are kept as given.
        if (this.progress > getMax()) {
            this.progress %= getMax();
        }
        invalidate();
    }

    /**
     * The color is stored but no redraw is requested.
     */
    public void setProgressColor(@ColorInt int progressColor) {
        progressPaint.setColor(progressColor);
    }
}
