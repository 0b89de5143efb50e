/*
 * Draws a circular progress ring. setAngle clamps and stores a percent and asks for a redraw.
 * onDraw then fits a square ring in the middle of the view, paints a faint full track, paints a
 * white arc for the stored share, and writes the number centered inside.
 */
package com.dradenix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.tool.DeviceTool;

/**
 * 上传进度圆环：setAngle 传入 0-100 的百分比，从顶部顺时针画出对应的弧，中间显示百分数。
 */
public class ArcProcess extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Stays within 0 to 100 after setAngle; both the sweep and the label read it.
     */
    private int percent;

    public ArcProcess(Context context) {
        this(context, null);
    }

    public ArcProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = DeviceTool.dp2px(3);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#33FFFFFF"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DeviceTool.dp2px(12));
    }

    /**
     * Progress in percent; values outside 0 to 100 are clamped.
     */
    public void setAngle(int percent) {
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is drawn centered on the oval's edge, so the oval is inset by half the stroke
        // to keep it inside the view. For example, a 200 by 100 view with a 9 px stroke gets an
        // oval from x 54.5 to 145.5.
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // The arc starts at -90 degrees, which is twelve o'clock, and sweeps clockwise. 360f keeps
        // the math in float, so 25 percent sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * percent / 100, false, arcPaint);
        // Ascent is negative, so subtracting the mean of descent and ascent centers the glyphs
        // vertically on the oval.
        float baseline = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(percent + "%", oval.centerX(), baseline, textPaint);
    }
}
