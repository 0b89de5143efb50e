/*
 * Draws the tide curve. setDataToView converts trend entries into data points and requests a new
 * measure, since the width depends on the point count. onDraw pads the value range and passes the
 * points, bounds and a fade index to CurveDrawer. That drawing also leaves pixel positions in
 * CurveDrawer for the overlay to read.
 */
package com.dradenix.mjweather.dailydetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.mjweather.dailydetail.entity.TideTrend24Hour;
import com.dradenix.mjweather.dailydetail.utils.CurveDrawer;
import com.dradenix.mjweather.dailydetail.utils.DataPointsConvertor;
import com.dradenix.mjweather.dailydetail.utils.draw.DataPoint;
import com.dradenix.mjweather.dailydetail.utils.draw.FloatPoint;
import com.dradenix.tool.DeviceTool;

import java.util.List;
import java.util.Vector;

import moji.com.mjweather.R;

/**
 * 潮汐 24 小时曲线，每个点占六分之一屏宽，放在横向滚动容器里。"现在"之前的部分淡显；
 * 昨天的曲线全部淡显
 */
public class TideCurveView extends View {

    private Vector<DataPoint> points;
    private boolean yesterday;

    public TideCurveView(Context context) {
        super(context);
    }

    public TideCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setYesterday(boolean yesterday) {
        this.yesterday = yesterday;
        invalidate();
    }

    public void setDataToView(List<TideTrend24Hour> tideTrends) {
        points = DataPointsConvertor.getLinePointsByTideData(tideTrends);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = points == null ? 0 : points.size();
        // At least one screen wide. For example, 24 points on a 1080px screen give 24*180 =
        // 4320px.
        int width = Math.max(DeviceTool.getScreenWidth(), count * DeviceTool.getScreenWidth() / 6);
        setMeasuredDimension(width, getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points == null || points.isEmpty()) {
            return;
        }
        FloatPoint range = DataPointsConvertor.getYRange(points);
        // 上下各留出 10% 的空间
        float margin = Math.max((range.getY() - range.getX()) * 0.1f, 0.1f);
        // For yesterday's curve, the index is past the last point, so every point counts as before
        // "now". Otherwise the point labelled "now" is located by its text.
        int index = yesterday ? points.size() : DataPointsConvertor.getCurrentPointIndex(points,
                DeviceTool.getStringById(R.string.now));
        CurveDrawer.draw(canvas, points, getWidth(), getHeight(), range.getX() - margin, range.getY() + margin, 0, index);
    }
}
