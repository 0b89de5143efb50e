/*
 * Draws the still y axis for the snow-depth chart: faint horizontal lines at 0, 30, 60, 90 and 120
 * cm, with right-aligned labels. valueToY uses the same mapping as SnowCurveView.depthToY (the top
 * offset plus 80dp per 120 cm), so the lines match the curve's scale when shown beside it. The
 * line length comes from the width saved in onMeasure, which runs before onDraw.
 */
package com.dradenix.snow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dradenix.snow.R;
import com.dradenix.tool.DeviceTool;

public class SnowCurveFixedView extends View {
    private int labelTextSize = DeviceTool.dp2px(11);
    private int topOffset = (int) DeviceTool.getDeminVal(R.dimen.snow_pop_h);

    /**
     * Pixels per centimetre: 80dp spread over 0 to 120 cm.
     */
    private final float scale = DeviceTool.dp2px(80) / 120f;
    private int viewWidth;

    private Paint gridPaint;
    private Paint labelPaint;
    private int labelGap = DeviceTool.dp2px(4);
    private int labelX = DeviceTool.dp2px(33);

    public SnowCurveFixedView(Context context) {
        this(context, null);
    }

    public SnowCurveFixedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnowCurveFixedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaints();
    }

    private void drawGrid(Canvas canvas) {
        for (int i = 0; i < 5; i++) {
            int value = i * 30;
            float y = valueToY(value);
            // The 0 cm baseline spans the full width and has no label. The other lines start at
            // labelX, where their label ends.
            if (i == 0) {
                canvas.drawLine(0, y, viewWidth, y, gridPaint);
            } else {
                canvas.drawLine(labelX, y, viewWidth, y, gridPaint);
                // Labels are right-aligned at labelX and moved down by labelGap, so they sit about
                // centred on their line.
                canvas.drawText(String.valueOf(value), labelX, y + labelGap, labelPaint);
            }
        }
    }

    private float valueToY(int value) {
        if (value < 0) {
            value = 0;
        }
        if (value > 120) {
            value = 120;
        }

        // The value is clamped to 0..120, and deeper snow maps higher up. 120 gives topOffset, 30
        // gives topOffset + 90×scale = topOffset + 60dp, and 0 gives topOffset + 80dp.
        return topOffset + (120 - value) * scale;
    }

    private void initPaints() {
        gridPaint.setColor(0x33999999);
        gridPaint.setStrokeWidth(1);
        gridPaint.setTextAlign(Paint.Align.CENTER);

        labelPaint.setTextAlign(Paint.Align.RIGHT);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setColor(0xff999999);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
    }
}
