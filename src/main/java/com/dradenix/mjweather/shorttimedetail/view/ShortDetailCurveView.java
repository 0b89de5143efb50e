/*
 * Draws a short-range precipitation chart with three intensity icons on the left, horizontal grid
 * lines, six time labels, and an animated smooth curve with a gradient fill over samples in the
 * 0..1 range. Layout uses a fixed 360 by 80 design space that toViewX and toViewY scale to the
 * real size, so drawing depends on onSizeChanged having stored the size. updateView and
 * prepareMockData pass samples to applyWeatherData. Its two-second animator calls buildCurvePaths
 * on every frame, rebuilding the paths so the curve rises from the baseline, and onDraw strokes
 * and fills them. showError clears the paths and hides the curve, and updateView also posts a
 * RainToSnowEvent that TopMapIndicator receives through EventBus.
 */
package com.dradenix.mjweather.shorttimedetail.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.core.content.ContextCompat;

import com.dradenix.http.sfc.forecast.ShortDataResp.Percent;
import com.dradenix.http.sfc.forecast.ShortDataResp.RadarData;
import com.dradenix.mjweather.shorttime.entity.ShortCurveDataPoint;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;

/**
 * <br/>{@link: #prepareMockData} 方法 为数据模拟{
 * <br/>{@link: #updateView} 方法 通过请求参数更新view{
 * <br/>{@link: #showError} 方法 请求失败时展示view{
 */

public class ShortDetailCurveView extends View {
    /**
     * Both stay 0 until onSizeChanged runs, so any design-space conversion done before layout
     * yields 0.
     */
    private int viewWidth, viewHeight;
    private Paint gridPaint, curvePaint, baselinePaint, fillPaint, pointPaint, bitmapPaint, textPaint;
    private Path curvePath, fillPath;
    private float animatedProgress;
    /**
     * Holds the final, unanimated position of each sample. buildCurvePaths refills it on every
     * frame, and the positions are drawn as dots only while showPoints is true.
     */
    private List<PointF> points = new ArrayList<>();
    private boolean showPoints;
    private Bitmap topIcon, middleIcon, bottomIcon;
    private String[] timeLabels;
    /**
     * Sets how far each Bezier handle sits from its sample, as a fraction of the gap to the
     * neighbouring sample; 0.5 puts the handle halfway.
     */
    private float smoothness = 0.5f;
    /**
     * Gates drawing of the curve and fill and selects the baseline style. updateView sets it and
     * showError clears it.
     */
    private boolean hasRain;

    public ShortDetailCurveView(Context context) {
        this(context, null);
    }

    public ShortDetailCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortDetailCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // 图标
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Rain icons are the default; applyWeatherData replaces them with snow icons when the data
        // is snow.
        bottomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rain_1);
        middleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rain_2);
        topIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rain_3);

        // 网格线及0线
        float density = getResources().getDisplayMetrics().density;
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Style.STROKE);
        gridPaint.setStrokeWidth(DeviceTool.dp2px(0.5f));
        gridPaint.setColor(ContextCompat.getColor(getContext(), R.color.white_10p));

        baselinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        baselinePaint.setStyle(Style.STROKE);
        baselinePaint.setStrokeWidth(DeviceTool.dp2px(1));
        baselinePaint.setColor(ContextCompat.getColor(getContext(), R.color.white_90p));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(11 * density);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.white_50p));

        // 时间条
        setTimeRange(System.currentTimeMillis(), System.currentTimeMillis() + 60 * 60 * 1000);

        // 曲线和填充
        curvePath = new Path();
        fillPath = new Path();
        curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curvePaint.setColor(0xFF69B3FF);
        curvePaint.setStyle(Style.STROKE);
        curvePaint.setStrokeWidth(density * 1);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Style.FILL);

        Paint mLayerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLayerPaint.setColor(0x1A000000);

        // 点
        pointPaint = new Paint();
        pointPaint.setColor(0XFFFF0000);
        pointPaint.setStrokeWidth(density * 2);

        Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        iconPaint.setColor(0x19000000);
        iconPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));


        // Each click increments clickCount. showPoints is true only when the count modulo 10 is 1,
        // so starting from 1 the dots appear on the tenth click (count 11) and hide again on the
        // next click.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                showPoints = clickCount % 10 == 1;
                invalidate();
            }
        });
    }

    /**
     * Starts at 1, so the first click makes it 2 and the dots stay hidden.
     */
    private int clickCount = 1;

    /**
     * Chooses the icon set, then animates the curve rising over 2000 ms. Each frame rebuilds both
     * paths from the same sample list at the current progress and requests a redraw. The list
     * needs at least two samples, because placing the first handle reads the second sample.
     */
    private void applyWeatherData(final List<Percent> percent, boolean isSnow) {
        if (isSnow) {
            bottomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.snow_1);
            middleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.snow_2);
            topIcon = BitmapFactory.decodeResource(getResources(), R.drawable.snow_3);
        } else {
            bottomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rain_1);
            middleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rain_2);
            topIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rain_3);
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedProgress = (Float) animation.getAnimatedValue();
                buildCurvePaths(percent, animatedProgress);
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Divides the span into six equal slots and labels each slot with the clock time at its
     * middle. For example, 12:00 to 13:00 gives 10-minute slots labelled 12:05, 12:15 and so on up
     * to 12:55.
     */
    private void buildTimeLabels(long startTime, long nextHourMillis) {
        long offset = (nextHourMillis - startTime) / 6;
        float minutes = offset / 1000.0f / 60;

        // Finds the slot holding the current time by dividing elapsed minutes by slot minutes.
        // When now is before the start or after the end, the index falls outside 0..5 and no label
        // is replaced.
        int index = (int) ((System.currentTimeMillis() - startTime) / 1000 / 60 / minutes);
        timeLabels = new String[6];
        Calendar instance = Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            instance.setTimeInMillis(startTime);
            instance.add(Calendar.MILLISECOND, (int) (offset / 2 + i * offset));
            int hour = instance.get(Calendar.HOUR_OF_DAY);
            int minute = instance.get(Calendar.MINUTE);
            // Pads single-digit minutes so 12:05 does not show as 12:5; the hour is never padded.
            if (minute < 10) {
                timeLabels[i] = String.format(Locale.getDefault(), "%d:0%d", hour, minute);
            } else {
                timeLabels[i] = String.format(Locale.getDefault(), "%d:%d", hour, minute);
            }
            if (i == index) {
                timeLabels[i] = getContext().getString(R.string.short_time_str);
            }
        }
    }


    private void setTimeRange(long startTime, long nextHourMillis) {
        buildTimeLabels(startTime, nextHourMillis);
    }

    /**
     * The paint order sets the layering: icons and grid first, then labels, the optional dots and
     * the stroked curve, and last the translucent fill, which is drawn over the curve.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制图标
        drawIcons(canvas);
        // 绘制网格和基线
        drawGrid(canvas);

        //        绘制时间
        drawTimeLabels(canvas);

        // 绘制点（可选）
        if (showPoints) {
            drawPoints(canvas);
        }

        // 绘制曲线
        drawCurve(canvas);
        // 绘制填充
        drawFill(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // 设置渐变填充
        Shader shader = new LinearGradient(
                0, 0, 0, toViewY(60),
                0x4C4294EA, 0x00BCE3FF,
                Shader.TileMode.CLAMP
        );
        // The gradient runs from design y 0 down to the baseline at y 60, so it must be rebuilt
        // whenever the height changes. CLAMP keeps the end colour below the baseline.
        fillPaint.setShader(shader);
    }

    /**
     * 构建曲线路径和填充路径
     *
     * @param percent
     */
    private void buildCurvePaths(List<Percent> percent, @FloatRange(from = 0, to = 1) float ratio) {
        // Both paths and the dot list are rebuilt from scratch on every animation frame.
        curvePath.reset();
        fillPath.reset();
        points.clear();

        List<PointF> pointFS = new ArrayList<>();
        fillPath.moveTo(toViewX(25), toViewY(60));
        List<PointF> controlPoints = new ArrayList<>();
        // Samples are spread evenly across 320 design units starting at x 25. For example, 60
        // samples sit 320/59 ≈ 5.42 units apart.
        float distance = 320.0f / (percent.size() - 1);
        for (int i = 0; i < percent.size(); i++) {
            // Clamps each value into 0..1 in place, which also changes the caller's Percent
            // objects. The mock values -0.01 and -0.15 become 0.
            if (percent.get(i).percent < 0) {
                percent.get(i).percent = 0;
            } else if (percent.get(i).percent > 1) {
                percent.get(i).percent = 1;
            }

            float x = toViewX(25) + i * toViewX(distance);
            // Intensity 0 maps to the baseline at design y 60 and intensity 1 to the top at y 0.
            // At a height of 240 px, an intensity of 0.5 lands at toViewY(30) = 90 px.
            float y = toViewY(60 - percent.get(i).percent * 60);
            points.add(new PointF(x, y));
            // Moves each point from the baseline toward its target by ratio: at 0 every point sits
            // on the baseline, at 0.5 halfway up, and at 1 on its target.
            y = y + (toViewY(60) - y) * (1 - ratio);
            pointFS.add(new PointF(x, y));
        }

        // The endpoints and any local peak or valley get horizontal handles, so the curve does not
        // overshoot there. A point on a rising or falling run gets handles along the slope through
        // its two neighbours.
        for (int i = 0; i < pointFS.size(); i++) {
            if (i == 0 || i == pointFS.size() - 1) {
                addFlatControlPoints(i, pointFS, controlPoints);
            } else {
                PointF curr = pointFS.get(i - 1);
                PointF now = pointFS.get(i);
                PointF next = pointFS.get(i + 1);
                // The product is negative only when the two neighbours lie on opposite sides of
                // now vertically, which also guarantees addSlopedControlPoints a non-zero slope to
                // divide by.
                float dir = (now.y - curr.y) * (now.y - next.y);
                if (dir >= 0) {
                    addFlatControlPoints(i, pointFS, controlPoints);
                } else {
                    addSlopedControlPoints(i, pointFS, controlPoints);
                }
            }
        }
        // Control points come in triples of in-handle, point and out-handle; the first sample adds
        // only its point and out-handle, and the last adds only its in-handle and point, so n
        // samples give 3n-2 entries. Stepping by 3 from index 0, each cubicTo uses the previous
        // point's out-handle (i-2), this point's in-handle (i-1) and the point itself (i).
        for (int i = 0; i < controlPoints.size(); ) {
            if (i == 0) {
                curvePath.moveTo(controlPoints.get(i).x, controlPoints.get(i).y);
                fillPath.moveTo(controlPoints.get(i).x, controlPoints.get(i).y);
                i = i + 3;
            } else {
                curvePath.cubicTo(controlPoints.get(i - 2).x, controlPoints.get(i - 2).y, controlPoints.get(i - 1).x, controlPoints.get(i - 1).y,
                        controlPoints.get(i).x, controlPoints.get(i).y);
                fillPath.cubicTo(controlPoints.get(i - 2).x, controlPoints.get(i - 2).y, controlPoints.get(i - 1).x, controlPoints.get(i - 1).y,
                        controlPoints.get(i).x, controlPoints.get(i).y);
                i = i + 3;
            }
        }
        // Both paths are lifted by the same 1 dp so the fill stays aligned under the stroke.
        curvePath.offset(0, -DeviceTool.dp2px(1));

        // Drops the fill to the baseline at the right edge (design x 344), runs back to the left
        // start at x 25 and closes the shape, enclosing the area under the curve.
        fillPath.lineTo(viewWidth - toViewX(16),
                toViewY(60));
        fillPath.lineTo(toViewX(25), toViewY(60));
        fillPath.close();
        fillPath.offset(0, -DeviceTool.dp2px(1));
    }

    /**
     * 添加有坡度的控制点
     *
     * @param i
     */
    private void addSlopedControlPoints(int i, List<PointF> pointFS, List<PointF> controlPoints) {
        PointF curr = pointFS.get(i - 1);
        PointF now = pointFS.get(i);
        PointF next = pointFS.get(i + 1);

        float slope = (next.y - curr.y) / (next.x - curr.x);
        float intercept = now.y - slope * now.x;

        PointF one = new PointF();
        // (curr.y - intercept) / slope is the x at which the line through now reaches the previous
        // sample's height.
        one.x = now.x - smoothness * (now.x - (curr.y - intercept) / slope);
        one.y = slope * one.x + intercept;
        controlPoints.add(one);

        controlPoints.add(now);

        PointF two = new PointF();
        two.x = now.x + smoothness * (next.x - now.x);
        two.y = slope * two.x + intercept;
        controlPoints.add(two);
    }

    /**
     * 添加平坦的控制点
     *
     * @param i
     */
    private void addFlatControlPoints(int i, List<PointF> pointFS, List<PointF> controlPoints) {
        if (i == 0) {
            PointF first = pointFS.get(0);
            PointF second = pointFS.get(1);

            controlPoints.add(first);
            controlPoints.add(new PointF(first.x + smoothness * (second.x - first.x), first.y));
        } else if (i == pointFS.size() - 1) {
            PointF first = pointFS.get(i - 1);
            PointF end = pointFS.get(i);

            controlPoints.add(new PointF(end.x - smoothness * (end.x - first.x), end.y));
            controlPoints.add(end);
        } else {
            PointF prev = pointFS.get(i - 1);
            PointF now = pointFS.get(i);
            PointF next = pointFS.get(i + 1);

            controlPoints.add(new PointF(now.x - smoothness * (now.x - prev.x), now.y));
            controlPoints.add(now);
            controlPoints.add(new PointF(now.x + smoothness * (next.x - now.x), now.y));
        }
    }

    private void drawCurve(Canvas canvas) {
        if (hasRain) {
            canvas.drawPath(curvePath, curvePaint);
        }
    }

    private void drawFill(Canvas canvas) {
        if (hasRain) {
            canvas.drawPath(fillPath, fillPaint);
        }
    }

    /**
     * Draws four lines from design x 14 to 16 units short of the right edge, at y 1, 20, 40 and
     * the baseline at 60. With rain the baseline uses gridPaint in the white_20p colour; without
     * rain it uses baselinePaint.
     */
    private void drawGrid(Canvas canvas) {
        // Width and colour are reset on every call because the rain branch below leaves gridPaint
        // recoloured.
        gridPaint.setStrokeWidth(DeviceTool.dp2px(1));
        gridPaint.setColor(ContextCompat.getColor(getContext(), R.color.white_10p));
        canvas.drawLine(toViewX(14), toViewY(1), viewWidth - toViewX(16), toViewY(1), gridPaint);
        canvas.drawLine(toViewX(14), toViewY(20), viewWidth - toViewX(16), toViewY(20), gridPaint);
        canvas.drawLine(toViewX(14), toViewY(40), viewWidth - toViewX(16), toViewY(40), gridPaint);
        if (hasRain) {
            gridPaint.setColor(ContextCompat.getColor(getContext(), R.color.white_20p));
            gridPaint.setStrokeWidth(DeviceTool.dp2px(1));
            canvas.drawLine(toViewX(14), toViewY(60), viewWidth - toViewX(16), toViewY(60), gridPaint);
        } else {
            canvas.drawLine(toViewX(14), toViewY(60), viewWidth - toViewX(16), toViewY(60), baselinePaint);
        }
    }

    private void drawPoints(Canvas canvas) {
        for (PointF point : points) {
            canvas.drawPoint(point.x, point.y, pointPaint);
        }
    }

    /**
     * Stacks the three icons at design x 10 and y 5, 25 and 45, top icon first. The translations
     * accumulate on a single matrix.
     */
    private void drawIcons(Canvas canvas) {
        Matrix m = new Matrix();
        m.postTranslate(toViewX(10), toViewY(5));
        canvas.drawBitmap(topIcon, m, bitmapPaint);
        m.postTranslate(0, toViewY(20));
        canvas.drawBitmap(middleIcon, m, bitmapPaint);
        m.postTranslate(0, toViewY(20));
        canvas.drawBitmap(bottomIcon, m, bitmapPaint);
    }

    /**
     * Six slots, each 55 design units wide, start at x 14 and end at 14 + 6×55 = 344, the same
     * right edge as the grid. Each label is centred horizontally in its slot and placed in the
     * 20-unit band that starts at y 64, below the baseline.
     */
    private void drawTimeLabels(Canvas canvas) {
        for (int i = 0; i < timeLabels.length; i++) {
            Rect textBound = new Rect();

            textPaint.getTextBounds(timeLabels[i], 0, timeLabels[i].length(), textBound);
            int textWidth = textBound.right - textBound.left;
            int textHeight = textBound.bottom - textBound.top;
            int l = (int) (toViewX(14) + (toViewX(55) - textWidth) / 2 + toViewX(55) * i);
            int t = (int) (toViewY(64) + (toViewY(20) - textHeight) / 2);
            canvas.drawText(timeLabels[i], l, t, textPaint);
        }
    }

    /**
     * The view height maps to 80 design units. For example, 240 px gives 3 px per unit, so
     * toViewY(60) = 180.
     */
    private float toViewY(float y) {
        return viewHeight / 80.0f * y;
    }

    /**
     * The view width maps to 360 design units. For example, 1080 px gives toViewX(25) = 75.
     */
    private float toViewX(float x) {
        return viewWidth / 360.0f * x;
    }

    /**
     * 客户端自动生成一份数据
     *
     * @param isSnow
     */
    public void prepareMockData(boolean isSnow) {
        Vector<ShortCurveDataPoint> p = new Vector<>();

        p.add(new ShortCurveDataPoint(0, 0));
        p.add(new ShortCurveDataPoint(1, 0.05f));
        p.add(new ShortCurveDataPoint(2, 0.12f));
        p.add(new ShortCurveDataPoint(3, 0.25f));
        p.add(new ShortCurveDataPoint(4, 0.39f));
        p.add(new ShortCurveDataPoint(5, 0.43f));
        p.add(new ShortCurveDataPoint(6, 0.58f));
        p.add(new ShortCurveDataPoint(7, 0.6f));
        p.add(new ShortCurveDataPoint(8, 0.65f));
        p.add(new ShortCurveDataPoint(9, 0.728f));
        p.add(new ShortCurveDataPoint(10, 0.7038f));
        p.add(new ShortCurveDataPoint(11, 0.758f));
        p.add(new ShortCurveDataPoint(12, 0.808f));
        p.add(new ShortCurveDataPoint(13, 0.738f));
        p.add(new ShortCurveDataPoint(14, 0.696f));
        p.add(new ShortCurveDataPoint(15, 0.658f));
        p.add(new ShortCurveDataPoint(16, 0.618f));
        p.add(new ShortCurveDataPoint(17, 0.588f));
        p.add(new ShortCurveDataPoint(18, 0.638f));
        p.add(new ShortCurveDataPoint(19, 0.698f));
        p.add(new ShortCurveDataPoint(20, 0.758f));
        p.add(new ShortCurveDataPoint(21, 0.858f));
        p.add(new ShortCurveDataPoint(22, 0.921f));
        p.add(new ShortCurveDataPoint(23, 0.805f));
        p.add(new ShortCurveDataPoint(24, 0.689f));
        p.add(new ShortCurveDataPoint(25, 0.572f));
        p.add(new ShortCurveDataPoint(26, 0.456f));
        p.add(new ShortCurveDataPoint(27, 0.4562f));
        p.add(new ShortCurveDataPoint(28, 0.4562f));
        p.add(new ShortCurveDataPoint(29, 0.4562f));
        p.add(new ShortCurveDataPoint(30, 0.456f));
        p.add(new ShortCurveDataPoint(31, 0.456f));
        p.add(new ShortCurveDataPoint(32, 0.382f));
        p.add(new ShortCurveDataPoint(33, 0.308f));
        p.add(new ShortCurveDataPoint(34, 0.235f));
        p.add(new ShortCurveDataPoint(35, 0.15f));
        p.add(new ShortCurveDataPoint(36, 0.088f));
        p.add(new ShortCurveDataPoint(37, 0.058f));
        p.add(new ShortCurveDataPoint(38, 0.038f));
        p.add(new ShortCurveDataPoint(39, 0.018f));
        p.add(new ShortCurveDataPoint(40, 0));
        p.add(new ShortCurveDataPoint(41, 0));
        p.add(new ShortCurveDataPoint(42, -0.01f));
        p.add(new ShortCurveDataPoint(43, -0.15f));
        p.add(new ShortCurveDataPoint(44, 0.018f));
        p.add(new ShortCurveDataPoint(45, 0.058f));
        p.add(new ShortCurveDataPoint(46, 0.088f));
        p.add(new ShortCurveDataPoint(47, 0.152f));
        p.add(new ShortCurveDataPoint(48, 0.253f));
        p.add(new ShortCurveDataPoint(49, 0.288f));
        p.add(new ShortCurveDataPoint(50, 0.318f));
        p.add(new ShortCurveDataPoint(51, 0.398f));
        p.add(new ShortCurveDataPoint(52, 0.408f));
        p.add(new ShortCurveDataPoint(53, 0.428f));
        p.add(new ShortCurveDataPoint(54, 0.4f));
        p.add(new ShortCurveDataPoint(55, 0.38f));
        p.add(new ShortCurveDataPoint(56, 0.25f));
        p.add(new ShortCurveDataPoint(57, 0.13f));
        p.add(new ShortCurveDataPoint(58, 0.08f));
        p.add(new ShortCurveDataPoint(59, 0f));


        List<Percent> percentList = new ArrayList<>();
        for (ShortCurveDataPoint point : p) {
            Percent percent = new Percent(point.getY());
            percentList.add(percent);
        }
        applyWeatherData(percentList, isSnow);

    }

    /**
     * 展示异常数据
     *
     * @param code
     */
    public void showError(int code) {
        curvePath.reset();
        fillPath.reset();
        // invalidate only schedules a redraw, so hasRain, set on the next line, is already false
        // when onDraw runs.
        invalidate();
        hasRain = false;
        switch (code) {
            case 0:
                break;
            case 600:
            case 602:
                ToastTool.showToast(R.string.weather_update_fail);
                break;
            case 601:
                break;
            case 1001:
            case 1002:
                ToastTool.showToast(R.string.network_unaviable);
                break;
            default:
                ToastTool.showToast(R.string.network_exception);
                break;
        }
    }

    /**
     * 使用数据更新页面
     *
     * @param data
     */
    public void updateView(RadarData data) {
        setTimeRange(data.percent.get(0).timestamp, data.percent.get(data.percent.size() - 1).timestamp);
        final boolean isSnow = data.type == 2 || data.type == 3;
        applyWeatherData(data.percent, isSnow);
        hasRain = data.rain == 1;
        // post defers the event to the view's message queue, so TopMapIndicator switches its flags
        // after this call returns.
        post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new TopMapIndicator.RainToSnowEvent(isSnow));
            }
        });
    }
}
