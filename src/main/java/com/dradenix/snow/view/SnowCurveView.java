/*
 * Draws a chart of up to 20 snow-depth records that scrolls sideways. It shows a smooth blue curve
 * with a faint fill down to the 0 cm line, a date label under each point, and a dashed marker with
 * a value tooltip at the selected point. setData sizes the view from the record count and calls
 * update, which turns a scroll distance into a point on the curve and redraws. Each onDraw builds
 * the curve first, because the tooltip's y is found by searching that path. It draws the tooltip
 * before the labels, because the tooltip step decides which label is highlighted.
 */
package com.dradenix.snow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dradenix.http.snow.bean.SnowRecordInfo;
import com.dradenix.snow.R;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SnowCurveView extends View {
    private int scrollX;    // 选中点相对 paddingLeft 的 x 偏移
    private float scale;    // 图表宽度与最大滚动距离的比例
    private int maxScroll;  // x 轴最大滚动距离
    private Paint gridPaint;
    private int visibleWidth;   // 当前滚动位置，不超过最大滚动距离（maxScroll）

    private float currentY; // 选中点在曲线上的 y 坐标，画提示框时使用

    private int topOffset = (int) DeviceTool.getDeminVal(R.dimen.snow_pop_h); // Y 轴 120cm 的偏移
    private Paint redPaint;
    private Paint valueTextPaint;
    private Paint labelPaint;
    private Paint selectedLabelPaint;

    /**
     * itemWidth and pathStepX are equal, so each label sits under its curve point and the width
     * set in setData ends exactly at the last point.
     */
    private int itemWidth = DeviceTool.dp2px(31);
    private int halfItemWidth = itemWidth / 2;
    private int pathStepX = DeviceTool.dp2px(31);
    private int paddingLeft = DeviceTool.dp2px(11);
    private int paddingRight = DeviceTool.dp2px(10);
    private int labelOffset = DeviceTool.dp2px(5);

    private int labelTextSize = DeviceTool.dp2px(11);
    private int labelSelectedTextSize = DeviceTool.dp2px(13);

    private Path curvePath;
    private Path bodyPath;
    private Paint strokePaint;
    private float strokeWidth = DeviceTool.dp2px(1);

    private int chartTop = topOffset;
    private final int chartHeight = DeviceTool.dp2px(80);
    private final float depthScale = chartHeight / 120f;  // 图表高度与 0~120cm 的比例

    private int viewWidth;
    private int viewHeight;
    private PathMeasure pathMeasure;
    private float[] posTan = new float[2];

    private final int viewportWidth = (int) (DeviceTool.getScreenWidth() - DeviceTool.getDeminVal(R.dimen.snow_curve_left));
    private final int textOffset = DeviceTool.dp2px(5);

    private final int markerOffset = DeviceTool.dp2px(1);

    private Drawable tooltipRight;
    private Drawable tooltipLeft;
    private int selectedIndex;

    private ArrayList<SnowRecordInfo.HistoriesBean> histories = new ArrayList<>();
    private float tooltipPadding = DeviceTool.dp2px(4);

    private Path markerLinePath = new Path();

    public SnowCurveView(Context context) {
        this(context, null);
    }

    public SnowCurveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnowCurveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curvePath = new Path();
        bodyPath = new Path();
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tooltipRight = DeviceTool.getDrawableByID(R.drawable.snow_float_1);
        tooltipLeft = DeviceTool.getDrawableByID(R.drawable.snow_float_0);
        valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaints();
    }

    private void drawCurve(Canvas canvas) {
        curvePath.reset();
        float startY = depthToY(histories.get(0).snow_depth);
        curvePath.moveTo(paddingLeft, startY);

        for (int i = 0; i < histories.size() - 1; i++) {
            float x1 = paddingLeft + i * pathStepX;
            float y1 = depthToY(histories.get(i).snow_depth);
            float x2 = paddingLeft + (i + 1) * pathStepX;
            float y2 = depthToY(histories.get(i + 1).snow_depth);
            // Both control points share the segment's mid x and take the y of the two end points.
            // The curve is therefore flat at each data point, stays between their heights, and its
            // x only grows along its length, which xToY needs. For points at x 0 and 31, the
            // controls sit at x 15.5.
            float midX = (x1 + x2) / 2f;
            curvePath.cubicTo(midX, y1, midX, y2, x2, y2);
        }

        // xToY reads this measure, so drawCurve must run before drawTooltip; the selected point's
        // y is read again from the curve just built, not from the one drawn before setData.
        pathMeasure.setPath(curvePath, false);
        currentY = xToY(paddingLeft + scrollX);

        bodyPath.reset();
        bodyPath.addPath(curvePath);
        float y = depthToY(0);
        // The fill drops straight from the last point to the 0 cm line and goes back to the first
        // x. viewWidth - paddingRight is the last point's x.
        bodyPath.lineTo(viewWidth - paddingRight, y);
        bodyPath.lineTo(paddingLeft, y);

        // The curve paint must be fetched first, because it resets the shared paint that
        // getBodyPaint then switches to a faint fill.
        canvas.drawPath(curvePath, getCurvePaint());
        canvas.drawPath(bodyPath, getBodyPaint());
    }

    private void drawTooltip(Canvas canvas) {
        int x = paddingLeft + scrollX;
        // Rounds scrollX to the nearest point. With itemWidth 31 (halfItemWidth 15) and scrollX
        // 50, 50/31 is 1 with remainder 19, which is more than 15, so the index is 2.
        selectedIndex = scrollX / itemWidth;
        if (scrollX - selectedIndex * itemWidth > halfItemWidth) {
            selectedIndex += 1;
        }

        SnowRecordInfo.HistoriesBean historiesBean = histories.get(selectedIndex);

        // A single record builds a path with no length, so its y is taken straight from its depth.
        if (histories.size() == 1) {
            currentY = depthToY(histories.get(0).snow_depth);
        } else {
            if (currentY == 0) {
                // 尚未计算 Y 时，按滚动位置 0 计算
                scrollTo(0);
            }
        }
        int bottom = (int) currentY - markerOffset;
        // The tooltip's height equals topOffset, the space kept above the 120 cm line. Its bottom
        // sits markerOffset above the curve.
        int top = bottom - topOffset;
        String text;
        if (historiesBean.snow_depth < 0) {
            // A negative depth shows a text in place of a number, while the curve draws it at 0
            // cm.
            text = DeviceTool.getStringById(R.string.snow_deep_error);
        } else {
            text = SnowCurveView.fmt(historiesBean.snow_depth) + "cm";
        }
        float textW = valueTextPaint.measureText(text);

        markerLinePath.reset();
        markerLinePath.moveTo(x, bottom + 2);
        markerLinePath.lineTo(x, depthToY(0));
        canvas.drawPath(markerLinePath, gridPaint);

        int right = (int) (x + textW + tooltipPadding * 2);
        // viewportWidth + visibleWidth is the right edge of the visible part, in view coordinates.
        // If the tooltip would cross it, it is mirrored to the left of x at the same width. For
        // example, with viewport 300 and visibleWidth 200, a 40-wide tooltip at x 480 would end at
        // 520, past 500, so it spans 440 to 480.
        if (right > viewportWidth + visibleWidth) {
            tooltipLeft.setBounds(x - (right - x), top, x, bottom);
            tooltipLeft.draw(canvas);
            canvas.drawText(text, x - (right - x) + tooltipPadding, ((top + bottom) / 2f) + textOffset, valueTextPaint);
        } else {
            tooltipRight.setBounds(x, top, right, bottom);
            tooltipRight.draw(canvas);
            canvas.drawText(text, x + tooltipPadding, ((top + bottom) / 2f) + textOffset, valueTextPaint);
        }
    }

    public Paint getCurvePaint() {
        strokePaint.reset();
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(0xff4294eb);

        return strokePaint;
    }

    private void drawLabels(Canvas canvas) {
        for (int i = 0, size = histories.size(); i < size; i++) {
            // Each label is centred under its point. selectedIndex comes from drawTooltip, which
            // onDraw calls first.
            canvas.drawText(formatDate(histories.get(i).pb_time), paddingLeft + i * itemWidth, viewHeight - labelOffset, selectedIndex == i ? selectedLabelPaint : labelPaint);
        }
    }

    private void scrollTo(int value) {
        // scale maps a scroll distance onto the span from the first point to the last, so a scroll
        // of 0 picks the first point and maxScroll picks the last. For example, viewWidth 600,
        // paddings summing to 21 and viewport 300 give maxScroll 300 and scale 579/300 = 1.93, so
        // a scroll of 300 gives scrollX 579.
        scrollX = (int) (value * scale);

        int x = paddingLeft + scrollX;
        currentY = xToY(x);
    }

    private float depthToY(double depth) {
        if (depth < 0) {
            depth = 0;
        }
        if (depth > 120) {
            depth = 120;
        }
        // After clamping to 0..120, a depth of 120 cm maps to chartTop and 0 cm maps to chartTop +
        // chartHeight.
        return (float) (chartTop + depthScale * (120 - depth));
    }

    private boolean useTestData = false;

    private String formatDate(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        int nowDate = calendar.get(Calendar.DAY_OF_MONTH);
        // The first day of a month is labelled with its month number, such as "03月". Any other day
        // gets its two-digit day.
        if (nowDate == 1 || (nowDate == 6 && useTestData)) {
            return String.format("%02d月", calendar.get(Calendar.MONTH) + 1);
        }
        return DateFormatTool.format(timeStamp, "dd");
    }

    public static String fmt(double depth) {
        double dValue = depth;
        long lValue = (long) dValue;
        String result;
        // Whole values print with no decimal point: 35.0 gives "35" and 35.5 gives "35.5".
        if (dValue == lValue) {
            result = String.format("%d", lValue);
        } else {
            result = String.format("%s", dValue);
        }
        return result;
    }

    private void initPaints() {
        redPaint = new Paint();
        redPaint.setColor(0xffff0000);
        valueTextPaint.setTextSize(DeviceTool.dp2px(14));
        valueTextPaint.setColor(0xffffffff);

        // This is bound to the still-empty curvePath. drawCurve binds it again after each rebuild.
        pathMeasure = new PathMeasure(curvePath, false);

        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setColor(0xff999999);
        selectedLabelPaint.setTextAlign(Paint.Align.CENTER);
        selectedLabelPaint.setTextSize(labelSelectedTextSize);
        selectedLabelPaint.setColor(0xff666666);

        DashPathEffect pe = new DashPathEffect(new float[]{2, 2}, 0);
        gridPaint.setColor(0x88999999);
        gridPaint.setPathEffect(pe);
        gridPaint.setStrokeWidth(DeviceTool.dp2px(0.5f));
        gridPaint.setStyle(Paint.Style.STROKE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (histories.isEmpty()) {
            return;
        }
        drawCurve(canvas);
        drawTooltip(canvas);
        drawLabels(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();

        // The width is set to the data-based viewWidth so a scrolling parent can scroll it. The
        // height follows the parent's spec.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setData(List<? extends SnowRecordInfo.HistoriesBean> data) {
        histories.clear();
        if (useTestData) {
            List<Integer> list = Arrays.asList(120, 30, 120, 110, -1, 120, 10, 80, 60, 110, 30, 120, 10, 80, 60, 110, 30, 120, 0, 80);
            for (int i = 0; i < list.size(); i++) {
                SnowRecordInfo.HistoriesBean snowRecord = new SnowRecordInfo.HistoriesBean();
                snowRecord.snow_depth = list.get(i);
                // Test records fall one day apart. With at most 20 of them, the int product stays
                // within range.
                snowRecord.pb_time = 1546739703999L + i * 24 * 60 * 60 * 1000;
                histories.add(snowRecord);
            }
        } else {
            // 最多20个数据
            histories.addAll(data.size() > 20 ? data.subList(0, 20) : data);
        }

        // Both paddings plus one item width for each gap between points, so 20 records give the
        // paddings + 19×itemWidth.
        viewWidth = paddingLeft + paddingRight + itemWidth * (histories.size() - 1);
        maxScroll = viewWidth - viewportWidth;
        visibleWidth = maxScroll;
        scale = (viewWidth - paddingLeft - paddingRight) / (float) maxScroll;
        // The width comes from the data, so a view laid out before is measured again.
        requestLayout();
        // The chart starts at the far end, so the last record is selected first.
        update(maxScroll);
    }

    public void update(int scrollXNew) {
        visibleWidth = Math.min(scrollXNew, maxScroll);
        scrollTo(scrollXNew);
        invalidate();
    }

    // 在曲线上二分查找 x 对应的 y
    private float xToY(int x) {
        float length = pathMeasure.getLength();
        posTan[0] = 0;
        posTan[1] = 0;
        float start = 0;
        float stop = length;

        while (start <= stop) {
            float middle = (start + stop) / 2;
            pathMeasure.getPosTan(middle, posTan, null);
            // Each step measures the point in the middle of the remaining length and keeps the
            // half whose x range holds the target. It stops when a point lies within 1px of x. For
            // example, with a target of 100, a middle point at 140 drops the upper half.
            if (Math.abs(x - posTan[0]) < 1) {
                return posTan[1];
            }

            if (posTan[0] > x) {
                // The ±0.1 steps keep the range shrinking, so the loop ends even if no point comes
                // within 1px.
                stop = middle - 0.1f;
            } else {
                start = middle + 0.1f;
            }
        }

        // If the range runs out, the last record's y is used.
        return depthToY(histories.get(histories.size() - 1).snow_depth);
    }

    private Paint getBodyPaint() {
        strokePaint.setStyle(Paint.Style.FILL);
        // The fill uses the curve's paint and colour at alpha 0x1a, so the area under the curve is
        // faint.
        strokePaint.setAlpha(0x1a);

        return strokePaint;
    }
}
