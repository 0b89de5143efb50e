/*
 * Draws a non-scrolling overlay on the tide curve. It reads pixel positions that CurveDrawer
 * stored in static fields during its last draw: axis labels come from mTideFloatViewData, and
 * curve points from mTideSuspendData. Nothing appears before that draw has happened.
 * setCurrentLinePosX maps the curve's scroll to the x of a vertical marker, and onDraw
 * interpolates the curve's y under it. That y is converted back to a level using the two axis
 * labels.
 */
package com.dradenix.mjweather.dailydetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.mjweather.dailydetail.utils.CurveDrawer;
import com.dradenix.mjweather.dailydetail.utils.draw.DataPoint;
import com.dradenix.tool.DeviceTool;

import java.text.DecimalFormat;
import java.util.Vector;

/**
 * 叠在潮汐曲线上方、不随曲线滚动的浮层：左侧的潮高刻度，以及一条随滚动在屏幕内左右移动的竖线，
 * 竖线与曲线交点处显示该处潮高。像素位置取自 CurveDrawer 上次绘制的结果
 */
public class TideFloatView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat levelFormat = new DecimalFormat("#.##");
    private Vector<DataPoint> extraDataPoints;
    private int scrollX;
    /**
     * Negative means no marker yet; it stays hidden until setCurrentLinePosX runs.
     */
    private float lineX = -1;

    public TideFloatView(Context context) {
        this(context, null);
    }

    public TideFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(DeviceTool.getDensity());
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * DeviceTool.getDensity());
    }

    /**
     * 与曲线同序的数据点（含"现在"等横轴文字），用来按文字找位置
     */
    public void setExtarDataPoints(Vector<DataPoint> points) {
        extraDataPoints = points;
        invalidate();
    }

    public Vector<DataPoint> getExtarDataPoints() {
        return extraDataPoints;
    }

    /**
     * 使第 index 个点出现在屏幕中间所需的滚动距离
     */
    public float getCurrentXByExtraPointIndex(int index) {
        Vector<DataPoint> pixels = CurveDrawer.mTideSuspendData;
        if (index < 0 || pixels == null || index >= pixels.size()) {
            return 0;
        }
        // For example, point x 900 in a 1080px-wide overlay gives 900 - 540 = 360. Points in the
        // first half-screen give 0.
        return Math.max(0, pixels.get(index).getX() - getWidth() / 2f);
    }

    public void setCurrentPosX(int scrollX) {
        // Updates only the scroll used to match the marker to the curve; the marker itself does
        // not move.
        this.scrollX = scrollX;
        invalidate();
    }

    /**
     * 竖线从屏幕左侧随滚动移到右侧：滚动到 maxX 时竖线到达最右
     */
    public void setCurrentLinePosX(int scrollX, int maxX) {
        this.scrollX = scrollX;
        float ratio = maxX > 0 ? Math.min(1f, Math.max(0f, (float) scrollX / maxX)) : 0f;
        float margin = 20 * DeviceTool.getDensity();
        // For example, width 1080, density 3 and scroll at half of maxX give 60 + 960*0.5 = 540. A
        // maxX of zero pins the marker at the left margin.
        lineX = margin + (getWidth() - 2 * margin) * ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Vector<DataPoint> axis = CurveDrawer.mTideFloatViewData;
        if (axis != null) {
            for (DataPoint p : axis) {
                if (CurveDrawer.TAG_YAXIS.equals(p.getXContent()) || CurveDrawer.TAG_YAXIS_0.equals(p.getXContent())) {
                    // Labels are drawn at the stored pixel y of each axis entry, 2dp from the left
                    // edge.
                    canvas.drawText(p.getDataContent(), 2 * DeviceTool.getDensity(), p.getY(), textPaint);
                }
            }
        }
        Vector<DataPoint> pixels = CurveDrawer.mTideSuspendData;
        if (lineX < 0 || pixels == null || pixels.size() < 2 || axis == null || axis.isEmpty()) {
            return;
        }
        // 竖线在曲线上的横坐标，在相邻两点之间线性插值出纵坐标
        float curveX = scrollX + lineX;
        // The first segment that spans curveX wins. Segments of zero width are skipped to avoid
        // dividing by zero.
        for (int i = 1; i < pixels.size(); i++) {
            DataPoint a = pixels.get(i - 1);
            DataPoint b = pixels.get(i);
            if (curveX >= a.getX() && curveX <= b.getX() && b.getX() > a.getX()) {
                // For example, a = (100, 300), b = (280, 120) and curveX 190 give y = 300 -
                // 180*0.5 = 210.
                float y = a.getY() + (b.getY() - a.getY()) * (curveX - a.getX()) / (b.getX() - a.getX());
                canvas.drawLine(lineX, y, lineX, getHeight(), linePaint);
                canvas.drawCircle(lineX, y, 3 * DeviceTool.getDensity(), linePaint);
                String level = levelValueAt(y);
                if (level != null) {
                    canvas.drawText(level, lineX + 4 * DeviceTool.getDensity(), y - 4 * DeviceTool.getDensity(), textPaint);
                }
                return;
            }
        }
    }

    /**
     * 由两条刻度线的像素位置换算出潮高（米）
     */
    private String levelValueAt(float y) {
        DataPoint low = null;
        DataPoint high = null;
        // If several entries carry the same tag, the last one wins.
        for (DataPoint p : CurveDrawer.mTideFloatViewData) {
            if (CurveDrawer.TAG_YAXIS_0.equals(p.getXContent())) {
                low = p;
            } else if (CurveDrawer.TAG_YAXIS.equals(p.getXContent())) {
                high = p;
            }
        }
        // Equal pixel positions would make the scale's denominator zero.
        if (low == null || high == null || low.getY() == high.getY()) {
            return null;
        }
        float lowValue = Float.parseFloat(low.getDataContent());
        float highValue = Float.parseFloat(high.getDataContent());
        // For example, a "0" label at y 400 and a "4" label at y 100 map y 250 to 0 +
        // 4*(-150/-300) = 2, printed as "2m".
        float value = lowValue + (highValue - lowValue) * (y - low.getY()) / (high.getY() - low.getY());
        return levelFormat.format(value) + "m";
    }
}
