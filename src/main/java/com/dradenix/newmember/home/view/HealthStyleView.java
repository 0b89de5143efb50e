/*
 * Draws two index series as smooth curves over a shared hourly axis, with icon rows and time
 * labels below them. setCurveData does all the work. It derives the common time range and content
 * width, builds both Bezier paths, and places an icon wherever a sample falls in that series'
 * range. It then sizes the view, places the time labels, and requests layout and a redraw. onDraw
 * only reads the prepared paths and position maps, painting the chart area and the bottom time
 * strip under separate clips. Decoded bitmaps are kept in a cache keyed by resource id.
 */
package com.dradenix.newmember.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.dradenix.http.member.entity.MemberIndex;
import com.dradenix.member.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 健康数据view：防晒与过敏指数-跟图标行数和曲线条数相关
 */
public class HealthStyleView extends View {
    private Paint gridPaint;
    private Paint baselinePaint;
    private Paint allergyPaint;
    private Paint labelPaint;
    private Paint timePaint;
    private Paint sunStrokePaint;
    private Path allergyPath;
    private Path sunStrokePath;
    /**
     * Filled by setCurveData and read by onDraw; keys are text baseline positions, and because
     * Point compares by coordinates, two labels at the same spot keep only the last one put.
     */
    private HashMap<Point, String> timeLabels;
    private HashMap<Point, String> iconLabels;
    /**
     * Each icon's destination rectangle in view coordinates, mapped to the bitmap that is scaled
     * into it.
     */
    private HashMap<Rect, Bitmap> iconRects;
    /**
     * Keyed by drawable resource id and created lazily by loadBitmap.
     */
    private ArrayMap<Integer, Bitmap> bitmapCache;

    /**未防晒状态的最大值*/
    private static final int SUN_STROKE_UNDEFENDED_MAX = 5;
    /**需防晒状态的最小值*/
    private static final int SUN_STROKE_NEED_PROTECTION_MIN = 3;
    /**过敏状态的最大值*/
    private static final int ALLERGY_BIG_MAX = 4;
    /**过敏状态的最小值*/
    private static final int ALLERGY_BIG_MIN = 3;

    /**
     * 小时宽度
     */
    private int hourWidth = DeviceTool.dp2px(25f);
    /**
     * 横线间距
     */
    private int gridSpacing = DeviceTool.dp2px(38f);
    /**
     * 曲线部分的高度
     */
    protected int UPPER_HEIGHT = DeviceTool.dp2px(155f);
    /**
     * 下方每行图标的高度
     */
    protected int LOWER_ROW_HEIGHT = DeviceTool.dp2px(38f);
    /**
     * 底部时间文本占用高度
     */
    private int bottomMargin = DeviceTool.dp2px(40f);
    /**
     * 图标行数
     */
    private int rowCount = 0;

    private int strokeWidth = DeviceTool.dp2px(1f);
    private int curveStrokeWidth = DeviceTool.dp2px(3f);
    private int dashLength = DeviceTool.dp2px(4f);
    private int iconTopGap = DeviceTool.dp2px(5f);
    /**
     * iconLeftOffset shifts each icon left of its sample's x; dashLength doubles as the smallest
     * allowed icon left and as the label's inset left of its icon.
     */
    private int iconLeftOffset = DeviceTool.dp2px(9f);
    private int labelGap = DeviceTool.dp2px(10f);

    private int timeTextSize = DeviceTool.dp2px(11f);

    /**
     * 图标宽高
     */
    private int iconSize = DeviceTool.dp2px(17f);
    /**
     * 时间相对于控件底部偏移距离
     */
    private int timeLabelOffset = DeviceTool.dp2px(20f);
    /**
     * 宽度
     */
    private int contentWidth;
    /**
     * 高度
     */
    private int contentHeight;

    /**
     * 构造
     */
    public HealthStyleView(Context context) {
        super(context);
        // Every constructor builds the paints, since setCurveData measures text with them before
        // anything is drawn.
        initPaints();
    }

    public HealthStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public HealthStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 绘制曲线区域底部的横线
     */
    private void drawBaseline(Canvas canvas) {
        // The line sits at UPPER_HEIGHT, the bottom of the curve area and the top of the first
        // icon row.
        canvas.drawLine(0, UPPER_HEIGHT, getWidth(), UPPER_HEIGHT, baselinePaint);
    }

    /**
     * 绘制图标
     */
    private void drawIcons(Canvas canvas) {
        // Both maps are created together in setCurveData, so nothing is drawn here before its
        // first call.
        if(iconRects != null && iconLabels != null) {
            for (Map.Entry<Rect, Bitmap> entry : iconRects.entrySet()) {
                // A null source rectangle draws the whole bitmap scaled into the target, so icons
                // render at iconSize whatever the resource's pixel size.
                canvas.drawBitmap(entry.getValue(), null, entry.getKey(), null);
            }
            for (Map.Entry<Point, String> entry : iconLabels.entrySet()) {
                Point pos = entry.getKey();
                canvas.drawText(entry.getValue(), pos.x, pos.y, labelPaint);
            }
        }
    }

    /**
     * 绘制底部的等分横线
     */
    private void drawRowLines(Canvas canvas) {
        // Draws only the separators between icon rows: two rows give one line at UPPER_HEIGHT +
        // gridSpacing, and one or zero rows give none. gridSpacing and LOWER_ROW_HEIGHT are both
        // 38dp, so the lines fall on row boundaries.
        for (int i = 1; i < rowCount; i++) {
            float y = UPPER_HEIGHT + i * gridSpacing;
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
    }

    /**
     * 绘制底部时间
     */
    private void drawTimeLabels(Canvas canvas) {
        if(timeLabels == null) {
            return;
        }

        for (Map.Entry<Point, String> entry : timeLabels.entrySet()) {
            Point pos = entry.getKey();
            canvas.drawText(entry.getValue(), pos.x, pos.y, timePaint);
        }
    }

    /**
     * 过敏指数曲线的绘制
     */
    private void drawAllergyCurve(Canvas canvas) {
        if(allergyPath == null){
            return;
        }

        canvas.drawPath(allergyPath, allergyPaint);
    }

    /**
     * 曲线区域的横线条
     */
    private void drawGridLines(Canvas canvas) {
        // Three dashed lines at one, two and three gridSpacings from the top, i.e. 38, 76 and
        // 114dp, all above the 155dp baseline.
        int x = gridSpacing;
        for (int i = 0; i < 3; i++) {
            float y = x;
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
            x += gridSpacing;
        }
    }

    /**
     * 防晒的线
     */
    private void drawSunStrokeCurve(Canvas canvas) {
        if(sunStrokePath == null){
            return;
        }

        canvas.drawPath(sunStrokePath, sunStrokePaint);
    }

    /**
     * 图片缓存
     */
    private Bitmap loadBitmap(@DrawableRes int resId) {
        if (bitmapCache == null) {
            bitmapCache = new ArrayMap<>();
        }

        Bitmap temp = bitmapCache.get(resId);
        // A cached bitmap is decoded again if it is missing, recycled or reports no width; a
        // decode error is logged rather than thrown, and a null result makes layoutIcons skip the
        // sample.
        if (temp == null || temp.isRecycled() || temp.getWidth() <= 0) {
            try {
                temp = BitmapFactory.decodeResource(this.getResources(), resId, null);
            } catch (Throwable e) {
                MJLogger.e("HealthStyleView", e);
            }
        }

        if (temp != null) {
            bitmapCache.put(resId, temp);
        }

        return temp;
    }

    /**
     * 根据横坐标/纵坐标数据生成贝塞尔曲线
     */
    private Path buildCurvePath(@NonNull MemberIndex.VAMemTypeIndex index, int maxValue, long startTime, long endTime, float strokeWidth) {
        Path path = new Path();
        // Control point y values are capped at this height so a handle never pulls the curve below
        // the stroke-adjusted bottom (larger y is lower on screen).
        float realUpperHeght = UPPER_HEIGHT - strokeWidth;
        PointF controlPointLeft = new PointF();
        PointF controlPointRight = new PointF();
        PointF anchorPoint = null;
        for (int i = 0; i < index.arr.length; i++) {
            // Non-positive samples are skipped, so the path joins the positive samples on either
            // side of a run of zeros instead of dropping to the bottom.
            if (index.arr[i] <= 0) {
                continue;
            }

            //当前锚点的坐标
            PointF anchorPointRight = computePoint(index, i, maxValue, startTime, endTime, strokeWidth);

            //寻找下一个锚点的坐标
            PointF nextAnchorPointRight = null;
            for (int j = i + 1; j < index.arr.length; j++) {
                if (index.arr[j] <= 0) {
                    continue;
                }

                nextAnchorPointRight = computePoint(index, j, maxValue, startTime, endTime, strokeWidth);
                break;
            }

            if (nextAnchorPointRight == null) {
                //后面都是0
                if (anchorPoint == null) {
                    // A lone positive sample has no neighbour to curve toward, so it becomes a
                    // flat segment from x − hourWidth/4 to x + hourWidth/4.
                    path.moveTo(anchorPointRight.x - hourWidth / 4f, anchorPointRight.y);
                    path.lineTo(anchorPointRight.x + hourWidth / 4f, anchorPointRight.y);
                } else {
                    //计算控制点
                    controlPointRight.x = anchorPointRight.x - (anchorPointRight.x - anchorPoint.x) * 0.4f;
                    // The last segment arrives level: its incoming handle sits 40% of the gap back
                    // from the anchor, at the anchor's own height.
                    controlPointRight.y = anchorPointRight.y;

                    //绘制曲线
                    path.cubicTo(controlPointLeft.x, controlPointLeft.y, controlPointRight.x, controlPointRight.y, anchorPointRight.x, anchorPointRight.y);
                }
            } else {
                // The first anchor only moves the pen; its outgoing handle is level and 40% of the
                // way to the next anchor.
                if (anchorPoint == null) {
                    //moveTo
                    path.moveTo(anchorPointRight.x, anchorPointRight.y);
                    //计算后面的控制点
                    controlPointLeft.x = anchorPointRight.x + (nextAnchorPointRight.x - anchorPointRight.x) * 0.4f;
                    controlPointLeft.y = anchorPointRight.y;
                } else {
                    // For an inner anchor the tangent is the slope from the previous anchor to the
                    // next, and b puts that line through the current anchor, so both handles are
                    // collinear and the curve stays smooth. Example: previous (0,100), current
                    // (10,60), next (20,40) give k −3 and b 90; the incoming handle at x 6 gets y
                    // 72, the outgoing one at x 14 gets y 48.
                    float k = (nextAnchorPointRight.y - anchorPoint.y) / (nextAnchorPointRight.x - anchorPoint.x);
                    float b = anchorPointRight.y - k * anchorPointRight.x;

                    //计算当前的控制点
                    controlPointRight.x = anchorPointRight.x - (anchorPointRight.x - anchorPoint.x) * 0.4f;
                    controlPointRight.y = Math.min(k * controlPointRight.x + b, realUpperHeght);

                    //绘制曲线
                    path.cubicTo(controlPointLeft.x, controlPointLeft.y, controlPointRight.x, controlPointRight.y, anchorPointRight.x, anchorPointRight.y);

                    //计算后面的控制点
                    controlPointLeft.x = anchorPointRight.x + (nextAnchorPointRight.x - anchorPointRight.x) * 0.4f;
                    controlPointLeft.y = Math.min(k * controlPointLeft.x + b, realUpperHeght);
                }
            }

            if (anchorPoint == null) {
                anchorPoint = new PointF();
            }

            // anchorPoint carries this anchor into the next iteration, just as controlPointLeft
            // carries its outgoing handle into the next cubicTo.
            anchorPoint.x = anchorPointRight.x;
            anchorPoint.y = anchorPointRight.y;
        }

        return path;
    }

    /**
     * x is the sample time's share of [startTime, endTime] times contentWidth, so contentWidth
     * must be set first. y caps the value at maxValue and maps it onto a height reduced by
     * clipHeight, with a half-unit offset. With realHeight 150 and maxValue 5, value 3 gives 150 −
     * 30 × 2.5 = 75, value 5 or more gives 15, and zero or less sits at the bottom.
     */
    private PointF computePoint(@NonNull MemberIndex.VAMemTypeIndex index, int i, int maxValue, long startTime, long endTime, float clipHeight) {
        int realValue = Math.min(maxValue, index.arr[i]);
        float realHeight = UPPER_HEIGHT - clipHeight;
        float x = ((index.startTime + i * index.interval) - startTime) * 1f / (endTime - startTime) * contentWidth;
        float y = realValue <= 0.5f ? realHeight : (realHeight - realHeight * 1f / maxValue * (realValue - 0.5f));
        return new PointF(x, y);
    }

    /**
     * 生成图标的数据Map
     *
     * @param dataResId 图标对应的图片
     */
    private void layoutIcons(int row, @NonNull MemberIndex.VAMemTypeIndex index, int suitableMin, int suitableMax, long startTime, long endTime, HashMap<Rect, Bitmap> iconRects, HashMap<Point, String> iconLabels, @DrawableRes int dataResId) {
        // Formats each icon's sample time as hours and minutes in the default locale and time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        //上次绘制图标区域
        Rect lastRect = null;
        for (int i = 0; i < index.arr.length; i++) {
            // Only samples inside [suitableMin, suitableMax], inclusive at both ends, get an icon;
            // a failed bitmap load skips the sample too.
            Bitmap dataIcon = (suitableMin <= index.arr[i] && index.arr[i] <= suitableMax) ? loadBitmap(dataResId) : null;
            if (dataIcon == null) {
                continue;
            }

            String time = format.format(index.startTime + index.interval * i);
            Rect iconRect = new Rect();
            float tempLeft = ((index.startTime + i * index.interval) - startTime) * 1f / (endTime - startTime) * contentWidth;
            // Clamping at dashLength keeps the label, drawn at iconRect.left − dashLength, from
            // starting left of zero.
            float iconLeft = Math.max(tempLeft - iconLeftOffset, dashLength);
            // An icon closer to the last kept icon than its own label is wide is dropped, so
            // consecutive time labels never overlap; the comparison is against the last icon kept,
            // not the last sample.
            if (lastRect != null && iconLeft - lastRect.left < labelPaint.measureText(time)) {
                //与前一个图标重叠了
                continue;
            }
            iconRect.left = (int) iconLeft;
            // row 0 sits just below the baseline; each later row is LOWER_ROW_HEIGHT lower.
            iconRect.top = UPPER_HEIGHT + iconTopGap + LOWER_ROW_HEIGHT * row;
            iconRect.right = iconRect.left + iconSize;
            iconRect.bottom = iconRect.top + iconSize;

            iconRects.put(iconRect, dataIcon);

            Point pos = new Point();
            pos.x = iconRect.left - dashLength;
            // The label baseline is labelGap below the icon, and labelPaint's text size is also
            // labelGap.
            pos.y = iconRect.bottom + labelGap;

            iconLabels.put(pos, time);

            lastRect = new Rect(iconRect);
        }
    }

    /**
     * paint属性设置
     */
    private void initPaints() {
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(strokeWidth);
        gridPaint.setColor(0x0F000000);
        // Dashes and gaps are both dashLength long; this paint serves the grid and row lines,
        // while the baseline paint is solid.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0));
        //底部线
        baselinePaint = new Paint();
        baselinePaint.setStyle(Paint.Style.STROKE);
        baselinePaint.setAntiAlias(true);
        baselinePaint.setStrokeWidth(strokeWidth);
        baselinePaint.setColor(0x0F000000);

        // 防晒曲线
        sunStrokePaint = new Paint();
        sunStrokePaint.setAntiAlias(true);
        sunStrokePaint.setColor(0xFFFFC52F);
        sunStrokePaint.setStyle(Paint.Style.STROKE);
        sunStrokePaint.setStrokeWidth(curveStrokeWidth);

        //过敏曲线
        allergyPaint = new Paint();
        allergyPaint.setAntiAlias(true);
        allergyPaint.setColor(0xFFC97FFF);
        allergyPaint.setStyle(Paint.Style.STROKE);
        allergyPaint.setStrokeWidth(curveStrokeWidth);

        //图标下方的文本
        labelPaint = new Paint();
        labelPaint.setTextSize(labelGap);
        labelPaint.setColor(0xFF4294EA);
        labelPaint.setAntiAlias(true);

        //底部时间
        timePaint = new Paint();
        timePaint.setTextSize(timeTextSize);
        timePaint.setColor(0xFF666666);
        timePaint.setAntiAlias(true);
    }

    /**
     * Decides whether a series gets an icon row: a null, empty or all non-positive array counts as
     * no data.
     */
    private boolean hasPositiveValue(int[] arr) {
        if (arr == null || arr.length <= 0) {
            return false;
        }

        for (int v : arr) {
            if (v > 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The chart area leaves out the bottom bottomMargin strip, which gets its own clip, an
        // opaque white fill and the time labels, so curves and icons never paint under the times.
        canvas.clipRect(0, 0, getWidth(), getHeight() - bottomMargin);
        canvas.drawARGB(13, 101, 177, 255);
        // Order sets layering: grid first, both curves over it, then baseline, row lines and icons
        // on top.
        drawGridLines(canvas);
        drawSunStrokeCurve(canvas);
        drawAllergyCurve(canvas);
        drawBaseline(canvas);
        drawRowLines(canvas);
        drawIcons(canvas);
        canvas.restore();

        canvas.save();
        canvas.clipRect(0, getHeight() - bottomMargin, getWidth(), getHeight());
        canvas.drawARGB(255, 255, 255, 255);
        drawTimeLabels(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // resolveSize returns contentWidth when the width is unconstrained and at most the offered
        // size otherwise; the result is then raised to at least the screen width, and the height
        // to at least UPPER_HEIGHT.
        int w = resolveSize(contentWidth, widthMeasureSpec);
        if (w < DeviceTool.getScreenWidth()) {
            w = DeviceTool.getScreenWidth();
        }

        int h = resolveSize(contentHeight, heightMeasureSpec);
        if (h < UPPER_HEIGHT) {
            h = UPPER_HEIGHT;
        }

        setMeasuredDimension(w, h);
    }

    public void setCurveData(@NonNull final MemberIndex.HealthIndex index) {
        MemberIndex.VAMemTypeIndex sunStrokeIndex = index.getSunStrokeData();
        MemberIndex.VAMemTypeIndex allergyIndex = index.getAllergyData();
        // A start time of zero or less marks a series without data; swapping in Long.MAX_VALUE
        // makes the min ignore it.
        long earlyStartTime = Math.min((sunStrokeIndex.startTime <= 0 ? Long.MAX_VALUE : sunStrokeIndex.startTime), (allergyIndex.startTime <= 0 ? Long.MAX_VALUE : allergyIndex.startTime));
        // The axis starts half an hour before the earliest sample, centring that sample in the
        // first hour column. For example, hourly samples 08:00 to 13:00 give the range 07:30 to
        // 14:00, a duration of 6.5 h and hourCount 7.
        long startTime = earlyStartTime - DateUtils.HOUR_IN_MILLIS / 2;
        long endTime = Math.max((sunStrokeIndex.startTime + sunStrokeIndex.interval * sunStrokeIndex.arr.length), (allergyIndex.startTime + allergyIndex.interval * allergyIndex.arr.length));
        long duration = endTime - startTime;

        // A partial trailing hour is rounded up to a whole hour column. For example,
        // 5.5 h gives hourCount 6. If both start times are missing, earlyStartTime is
        // Long.MAX_VALUE and the subtraction in duration overflows.
        int hourCount = (int) Math.ceil(duration / (double) DateUtils.HOUR_IN_MILLIS);
        if (hourCount <= 0) {
            return;
        }

        // contentWidth must be set before the paths and icons are built, since both scale x by it;
        // hourCount 7 gives a width of seven hourWidth columns.
        contentWidth = hourWidth * hourCount;

        // Each curve's bottom is lifted by its own stroke width, passed on as clipHeight.
        sunStrokePath = buildCurvePath(sunStrokeIndex, SUN_STROKE_UNDEFENDED_MAX,
                startTime, endTime, sunStrokePaint.getStrokeWidth());

        allergyPath = buildCurvePath(allergyIndex, ALLERGY_BIG_MAX,
                startTime, endTime, allergyPaint.getStrokeWidth());

        iconRects = new HashMap<>();
        iconLabels = new HashMap<>();
        // Rows are reassigned from zero on each call, and only series with a positive value take
        // one, so with no sun data the allergy icons use row 0.
        rowCount = 0;
        if (hasPositiveValue(sunStrokeIndex.arr)) {
            layoutIcons(rowCount, sunStrokeIndex, SUN_STROKE_NEED_PROTECTION_MIN, SUN_STROKE_UNDEFENDED_MAX,
                    startTime, endTime, iconRects, iconLabels, R.drawable.mj_rainclould_yellow_face);
            rowCount++;
        }
        if (hasPositiveValue(allergyIndex.arr)) {
            layoutIcons(rowCount, allergyIndex, ALLERGY_BIG_MIN, ALLERGY_BIG_MAX,
                    startTime, endTime, iconRects, iconLabels, R.drawable.mj_rainclould_purple_face);
            rowCount++;
        }

        // contentHeight must be known before the time labels are placed, because their baseline
        // sits timeLabelOffset above it.
        if (rowCount > 0) {
            contentHeight = UPPER_HEIGHT + rowCount * LOWER_ROW_HEIGHT + bottomMargin;
        } else {
            contentHeight = UPPER_HEIGHT + bottomMargin;
        }

        timeLabels = new HashMap<>();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        //底部时间，每隔两小时绘制一个
        for (int i = 0; i < hourCount; i += 2) {
            // Labels go on every other hour column and show its middle, startTime plus 30 minutes,
            // which lines up with the first sample's time; in the 07:30 example they read 08:00,
            // 10:00 and 12:00.
            String time = format.format(startTime + i * DateUtils.HOUR_IN_MILLIS + DateUtils.MINUTE_IN_MILLIS * 30);
            float width = timePaint.measureText(time);
            Point pos = new Point();
            // x centres the text on the column middle's share of duration, clamped at 0. In the
            // example the 14:00 label would centre at contentWidth itself and run past it, so the
            // loop stops there.
            pos.x = (int) Math.max(0, (i + 0.5f) * DateUtils.HOUR_IN_MILLIS / (float) duration * contentWidth - width / 2);
            if (pos.x + width > contentWidth) {
                break;
            }
            pos.y = contentHeight - timeLabelOffset;

            timeLabels.put(pos, time);
        }

        // The new contentWidth and contentHeight only take effect through onMeasure, so a layout
        // pass is requested as well as a redraw.
        requestLayout();
        invalidate();
    }
}
