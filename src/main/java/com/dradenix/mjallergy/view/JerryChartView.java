/*
 * Builds the ring from the largest square that fits the view. The stroke is one sixth of that
 * square's side, and the oval is inset by half a stroke so the stroke stays inside the square.
 * Each item's progress is a fraction of the whole: 0.25 sweeps 90 degrees. Negative values draw
 * nothing, and totals above 1 wrap over earlier arcs.
 */
package com.dradenix.mjallergy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 环形饼图：各扇区按 ChartData 的比例从顶部顺时针依次画出
 */
public class JerryChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final List<ChartData> data = new ArrayList<>();

    public JerryChartView(Context context) {
        this(context, null);
    }

    public JerryChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setData(List<ChartData> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float ring = size / 6;
        paint.setStrokeWidth(ring);
        // The stroke is centred on the arc path, hence the half-stroke inset. For example, a
        // 600x300 view gives a size of 300, a ring of 50, left 175 and an oval from 175 to 425.
        float left = (getWidth() - size + ring) / 2;
        float top = (getHeight() - size + ring) / 2;
        bounds.set(left, top, left + size - ring, top + size - ring);
        // -90 degrees is the 12 o'clock position, and positive sweeps run clockwise.
        float start = -90;
        for (ChartData item : data) {
            float sweep = 360 * Math.max(0, item.getProgress());
            paint.setColor(item.getColor());
            canvas.drawArc(bounds, start, sweep, false, paint);
            start += sweep;
        }
    }
}
