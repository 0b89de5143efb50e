/*
 * Adds an optional red dot, drawn after the normal text, to the right of the text and touching the
 * top edge of the view.
 */
package com.dradenix.mjweather.assshop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dradenix.tool.DeviceTool;

/**
 * 右上角可显示红点（如"新"形象）的 TextView
 */
public class TopRightTextView extends AppCompatTextView {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius 3dp, in pixels.
     */
    private final float dotRadius = 3 * DeviceTool.getDensity();
    private boolean topRightVisible;

    public TopRightTextView(Context context) {
        this(context, null);
    }

    public TopRightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.RED);
    }

    public void setTopRightVisibility(boolean visible) {
        topRightVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (topRightVisible) {
            // 红点紧跟在文字右上方
            float textWidth = getPaint().measureText(getText().toString());
            // Assumes horizontally centred text: the dot sits one radius past the text's right end
            // and is clamped inside the view. For example, width 200, text 60 and radius 6 give
            // min(194, 136) = 136.
            float x = Math.min(getWidth() - dotRadius, (getWidth() + textWidth) / 2 + dotRadius);
            canvas.drawCircle(x, dotRadius, dotRadius, dotPaint);
        }
    }
}
