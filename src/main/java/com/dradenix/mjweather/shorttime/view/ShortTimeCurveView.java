/*
 * Draws a filled curve of rain intensity. setDataPoints stores the list and requests a redraw, and
 * onDraw places each point horizontally by its x relative to the last point's x and vertically by
 * its y clamped to 0..1, measured up from the bottom. The same Path is first stroked as the curve,
 * then closed along the bottom edge and filled with a vertical white gradient, so the fill sits
 * under the line.
 */
package com.dradenix.mjweather.shorttime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.mjweather.shorttime.entity.ShortCurveDataPoint;
import com.dradenix.tool.DeviceTool;

import java.util.Vector;

/**
 * 首页短时降水曲线：横轴为点的序号，纵轴为降水强度（0-1），平滑曲线下方渐变填充
 */
public class ShortTimeCurveView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Vector<ShortCurveDataPoint> points;

    public ShortTimeCurveView(Context context) {
        this(context, null);
    }

    public ShortTimeCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.5f * DeviceTool.getDensity());
        linePaint.setColor(0xFFFFFFFF);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setDataPoints(Vector<ShortCurveDataPoint> points) {
        this.points = points;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points == null || points.size() < 2) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // The last point's x maps to the right edge, so the points are taken as ordered by x. A
        // last x of zero or less draws nothing, which also keeps the division below from dividing
        // by zero.
        float maxX = points.get(points.size() - 1).getX();
        if (maxX <= 0) {
            return;
        }
        path.reset();
        float preX = 0;
        float preY = 0;
        for (int i = 0; i < points.size(); i++) {
            ShortCurveDataPoint p = points.get(i);
            float x = p.getX() / maxX * w;
            // Example: y 0.25 on a 200 px tall view gives 200 - 50 = 150. Values above 1 or below
            // 0 are pinned to the top or bottom edge.
            float y = h - Math.max(0f, Math.min(1f, p.getY())) * h;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                // Each segment ends at the midpoint between the previous and current point, with
                // the previous point as control, which rounds the corners. The lineTo after the
                // loop then reaches the last point itself.
                path.quadTo(preX, preY, (x + preX) / 2, (y + preY) / 2);
            }
            preX = x;
            preY = y;
        }
        path.lineTo(preX, preY);
        canvas.drawPath(path, linePaint);
        // The path is extended to the bottom corners and closed only after it has been stroked;
        // otherwise the line would also run along the bottom and sides.
        path.lineTo(w, h);
        path.lineTo(0, h);
        path.close();
        // The gradient is built from the current height on each draw: 0x99-alpha white at the top
        // fading to transparent at the bottom.
        fillPaint.setShader(new LinearGradient(0, 0, 0, h, 0x99FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawPath(path, fillPaint);
    }
}
