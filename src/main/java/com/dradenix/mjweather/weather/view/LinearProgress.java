/*
 * Draws a rounded rectangle with 2 dp corners over the whole view, filled with one color or a
 * linear gradient. The size is stored in onSizeChanged and used both for drawing and for laying
 * out the gradient. The orientation only changes the gradient's direction: left to right when
 * horizontal, and bottom to top when vertical.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class LinearProgress extends View {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private Paint paint;
    /**
     * Initial fill color, used until setColor is called.
     */
    private int color = Color.GREEN;
    private int width;
    private int height;
    private RectF bounds; // 绘制边界
    private int cornerRadius; // 圆角半径
    private int orientation = HORIZONTAL;// 默认方向为水平方向

    public LinearProgress(Context context) {
        super(context);
        init(context);
    }

    public LinearProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LinearProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Rounds to the nearest pixel: 2 dp at density 2.75 gives 5.5 + 0.5 = 6.
     */
    private int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void init(Context context) {
        cornerRadius = dpToPx(context, 2);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        bounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (orientation == HORIZONTAL) {
            bounds.set(0, 0, width, height);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        } else {
            // This rectangle fills the whole view.
            bounds.set(0, 0, width, height);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        this.width = w;
        this.height = h;
    }

    /**
     * Invalidation is posted, so this may be called from any thread; a gradient shader already set
     * on the paint takes precedence over this color.
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        postInvalidate();
    }

    public void setProgress(float progress) {

    }

    public void setNewState(int colorThreshold, float progress) {
        setColor(colorThreshold);
        setProgress(progress);
    }

    public void setMaxProgress(float max) {

    }

    /**
     * Any value other than the two constants is ignored, though a redraw is still posted.
     */
    public void setOrientation(int orientation) {
        if (orientation == HORIZONTAL) {
            this.orientation = HORIZONTAL;
        } else if (orientation == VERTICAL) {
            this.orientation = VERTICAL;
        }
        postInvalidate();
    }

    /**
     * The gradient is built from the size and orientation at call time and is not rebuilt later,
     * so call this after layout and after setOrientation; the color and position arrays must match
     * in length, or pos may be null for even spacing.
     */
    public void setColor(int[] color, float[] pos) {
        LinearGradient linearGradient = null;
        if (orientation == HORIZONTAL) {
            linearGradient = new LinearGradient(0, 0, width, 0, color, pos, Shader.TileMode.CLAMP);
        } else {
            linearGradient = new LinearGradient(0, height, 0, 0, color, pos, Shader.TileMode.CLAMP);
        }
        paint.setShader(linearGradient);
        postInvalidate();
    }
}
