/*
 * Draws a day's tide chart: a sine-shaped line with a shaded area beneath it, alternating high and
 * low labels with each level and a dashed marker, and the time of each tide under a baseline.
 * setDataToView stores the list and the reference level and schedules a redraw. Each draw
 * recomputes the width and the tide count, picks the curve's phase from startsWithHighTide and
 * walks the width in 5-pixel steps. Each tide gets an equal slot whose centre is where the sine
 * reaches an extreme, so the labels sit over the crests and troughs.
 */
package com.dradenix.index.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.index.R;
import com.dradenix.index.TideRangeData;
import com.dradenix.tool.DeviceTool;

import java.util.List;

public class TideTrendView extends View {
    private List<TideRangeData> tideList;
    /**
     * Refreshed on every draw, because the curve functions divide by it.
     */
    private int viewWidth;
    /**
     * Number of tides, which is also the number of half-periods of the sine across the width.
     */
    private int tideCount;
    private int referenceLevel; //参考水准面
    private int themeColor;
    /**
     * How far the sine swings above and below the 60 dp midline; set to 15 dp in initPaints.
     */
    private int waveAmplitude;

    // 绘图操作所需对象先在这儿定义
    private Paint curvePaint;
    private Paint fillPaint;
    private Paint gridPaint;
    private Paint dashedPaint;
    private Paint labelPaint;  // 顶部 “高潮” 或 “低潮” 文字
    private Paint levelPaint;  // 顶部 高度或低度
    private Paint timePaint;  // 底部时间

    /**
     * Reused for each dashed vertical marker and reset before each one.
     */
    private Path highLowPath;
    /**
     * Built up across all segments of one draw and filled once at the right edge.
     */
    private Path fillPath;

    public TideTrendView(Context context) {
        this(context, null);
    }

    public TideTrendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TideTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        themeColor = context.getResources().getColor(R.color.moji_theme_blue);

        initPaints();
    }

    /**
     * 绘制刻度时间
     */
    private void drawTimeLabel(Canvas canvas, Paint linePaint, Paint textPaint, int space, int startOffset, int index) {
        // Redraws the 100 dp baseline on every call, then puts the tide's time at the centre of
        // its slot, 125 dp down.
        canvas.drawLine(0, DeviceTool.dp2px(100), viewWidth, DeviceTool.dp2px(100), linePaint);

        String time = tideList.get(index).date;
        canvas.drawText(time, startOffset + index * space, DeviceTool.dp2px(125), textPaint);
    }

    /**
     * 绘制曲线和填充区域
     */
    private void drawCurveSegment(Canvas canvas, Paint curvePaint, float startX, float startY, float endY) {
        // Segments are 5 pixels wide to match the step of the loops in draw.
        float endX = startX + 5;

        canvas.drawLine(startX, startY, endX, endY, curvePaint);

        // The fill outline starts only at the first segment.
        if (startX == 0) {
            fillPath.moveTo(startX, startY);
        }

        fillPath.lineTo(endX, endY);

        // On the segment that reaches the right edge, the outline drops to the 100 dp baseline and
        // returns to x 0, closing the area under the curve before it is filled; the loops in draw
        // always end on such a segment.
        if (endX >= this.getWidth()) {
            int height = DeviceTool.dp2px(100);
            fillPath.lineTo(endX, height);
            fillPath.lineTo(0, height);

            canvas.drawPath(fillPath, fillPaint);
        }
    }

    /**
     * With tideCount half-periods across the width, the sine is 0 at both edges and reaches ±1 at
     * each slot centre; this version subtracts, so its first extreme lies above the midline, e.g.
     * at x = width / (2 * tideCount) it gives 60 dp - 15 dp = 45 dp.
     */
    private double lowCurveY(double startX) {
        return -waveAmplitude * Math.sin(tideCount * Math.PI * startX / viewWidth) + DeviceTool.dp2px(60);
    }

    /**
     * Mirror of lowCurveY: the first extreme lies below the midline, at 60 dp + 15 dp = 75 dp.
     */
    private double highCurveY(double startX) {
        return waveAmplitude * Math.sin(tideCount * Math.PI * startX / viewWidth) + DeviceTool.dp2px(60);
    }

    /**
     * 绘图操作所需对象先在这儿初始化
     */
    private void initPaints() {
        gridPaint = new Paint();
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(0.25f);
        gridPaint.setAlpha(100);

        dashedPaint = new Paint();
        dashedPaint.setAntiAlias(true);
        dashedPaint.setDither(true);
        dashedPaint.setARGB(255, 0, 0, 0);
        dashedPaint.setStyle(Paint.Style.STROKE);
        // 虚线的长度
        dashedPaint.setPathEffect(new DashPathEffect(new float[] { 10, 10 }, 0));

        dashedPaint.setColor(Color.WHITE);
        dashedPaint.setStrokeWidth(0.25f);
        dashedPaint.setAlpha(100);

        highLowPath = new Path();
        fillPath = new Path();

        curvePaint = new Paint();
        curvePaint.setColor(themeColor);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(3);
        curvePaint.setAntiAlias(true);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The fill color carries its own alpha, so the curve shows through the shaded area.
        fillPaint.setColor(Color.parseColor("#324294EA"));

        labelPaint = new Paint();
        labelPaint.setTextSize(DeviceTool.dp2px(14));
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        levelPaint = new Paint();
        levelPaint.setTextSize(DeviceTool.dp2px(14));
        levelPaint.setColor(Color.WHITE);
        levelPaint.setTextAlign(Paint.Align.CENTER);

        timePaint = new Paint();
        timePaint.setTextSize(DeviceTool.dp2px(14));
        timePaint.setColor(Color.WHITE);
        timePaint.setTextAlign(Paint.Align.CENTER);

        waveAmplitude = DeviceTool.dp2px(15);
    }

    /**
     * 判断当天第一个潮水是高还是低。
     */
    private boolean startsWithHighTide(List<TideRangeData> tideRangeData) {
        // With two or more tides the first counts as high if it is above the second; with one tide
        // it is compared with the reference level. Equal values count as low.
        if (tideRangeData.size() > 1) {
            if (tideRangeData.get(0).level > tideRangeData.get(1).level) {
                return true;
            } else {
                return false;
            }
        } else {
            if (tideRangeData.get(0).level > referenceLevel) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The chart is drawn after super.draw, so it lies over the background.
        super.draw(canvas);
        if (tideList == null || tideList.size() == 0) {
            return;
        }

        tideCount = tideList.size();
        viewWidth = getWidth(); // 获得view宽度
        int viewHeight = getHeight();
        highLowPath.reset();
        fillPath.reset();

        // A first high tide selects lowCurveY, whose first extreme rises toward the high-tide
        // labels near the top; otherwise highCurveY puts it near the low-tide labels.
        boolean suc = startsWithHighTide(tideList);
        // Integer slot width per tide; e.g. 1000 px and 4 tides give spacing 250 and slot centres
        // at 125, 375, 625 and 875.
        int spacing = viewWidth / tideCount; // 时间刻度线分隔间距
        int offset = spacing / 2;
        double level;
        double level2;

        if (suc) {
            for (int x = 0; x < viewWidth; x += 5) {
                level = lowCurveY(x);
                level2 = lowCurveY(x + 5);
                drawCurveSegment(canvas, curvePaint, x, (float) level, (float) level2);
            }

            for (int i = 0; i < tideList.size(); i++) {
                highLowPath.reset();
                // Tides alternate, so when the day starts high the even indexes are high tides.
                if (i % 2 == 0) { ///  画高潮
                    canvas.drawText(getResources().getString(R.string.high_tide), i * spacing + offset, DeviceTool.dp2px(15), labelPaint);

                    double value = tideList.get(i).level;
                    // The level is divided by 100 and suffixed with m; e.g. 235 shows as 2.35m.
                    String level3 = "" + (value / 100) + "m";
                    canvas.drawText(level3, i * spacing + offset, DeviceTool.dp2px(38), levelPaint);

                    // The dashed line runs from the baseline up to 46 dp, just under the crest at
                    // 45 dp.
                    highLowPath.moveTo(i * spacing + offset, DeviceTool.dp2px(100));
                    highLowPath.lineTo(i * spacing + offset, DeviceTool.dp2px(46));
                    canvas.drawPath(highLowPath, dashedPaint);
                } else {  // 画低潮
                    canvas.drawText(getResources().getString(R.string.low_tide), i * spacing + offset, DeviceTool.dp2px(40), labelPaint);

                    double value = tideList.get(i).level;
                    String level4 = "" + (value / 100) + "m";
                    canvas.drawText(level4, i * spacing + offset, DeviceTool.dp2px(62), levelPaint);

                    // The dashed line runs from the baseline up to 72 dp, just above the trough at
                    // 75 dp.
                    highLowPath.moveTo(i * spacing + offset, DeviceTool.dp2px(100));
                    highLowPath.lineTo(i * spacing + offset, DeviceTool.dp2px(72));
                    canvas.drawPath(highLowPath, dashedPaint);
                }

                // 画刻度时间线
                drawTimeLabel(canvas, gridPaint, timePaint, spacing, offset, i);
            }
        } else {
            // Mirrored case: the first tide is low, so the even indexes use the low-tide layout.
            for (int x = 0; x < viewWidth; x += 5) {
                level = highCurveY(x);
                level2 = highCurveY(x + 5);
                drawCurveSegment(canvas, curvePaint, x, (float) level, (float) level2);
            }

            for (int i = 0; i < tideList.size(); i++) {
                highLowPath.reset();
                if (i % 2 == 0) { ///  画低潮
                    canvas.drawText(getResources().getString(R.string.low_tide), i * spacing + offset, DeviceTool.dp2px(40), labelPaint);

                    double value = tideList.get(i).level;
                    String level5 = "" + (value / 100) + "m";
                    canvas.drawText(level5, i * spacing + offset, DeviceTool.dp2px(62), levelPaint);

                    highLowPath.moveTo(i * spacing + offset, DeviceTool.dp2px(100));
                    highLowPath.lineTo(i * spacing + offset, DeviceTool.dp2px(72));
                    canvas.drawPath(highLowPath, dashedPaint);
                } else {  // 画高潮
                    canvas.drawText(getResources().getString(R.string.high_tide), i * spacing + offset, DeviceTool.dp2px(15), labelPaint);

                    double value = tideList.get(i).level;
                    String level6 = "" + (value / 100) + "m";
                    canvas.drawText(level6, i * spacing + offset, DeviceTool.dp2px(38), levelPaint);

                    highLowPath.moveTo(i * spacing + offset, DeviceTool.dp2px(100));
                    highLowPath.lineTo(i * spacing + offset, DeviceTool.dp2px(46));
                    canvas.drawPath(highLowPath, dashedPaint);
                }

                // 画刻度时间线
                drawTimeLabel(canvas, gridPaint, timePaint, spacing, offset, i);
            }
        }
    }

    /**
     * @param tideData 当天全部（大小）潮汐数据
     * @param level    海平面
     */
    public void setDataToView(List<TideRangeData> tideData, int level) {
        // Null or empty data keeps the previous list.
        if (tideData == null || tideData.size() == 0) {
            return;
        }
        this.tideList = tideData;
        this.referenceLevel = level;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }
}
