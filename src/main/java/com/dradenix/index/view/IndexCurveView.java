/*
 * Draws a horizontally scrollable temperature curve from hourly forecast data, with a time axis, a
 * gradient fill and a movable marker that carries a popup of descriptions. setPopDesc supplies the
 * popup row types and the area, then re-runs initViews, whose initData samples every third
 * forecast hour and derives the vertical scale and the view width; until then the hour list is
 * empty and onDraw hides the view. Each onDraw rebuilds curvePath, which updateCurrentPoint later
 * measures to find the marker height for an x offset. A hosting scroll view passes its scroll
 * offset to update, and initPopLocation scrolls it to the current time.
 */
package com.dradenix.index.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.index.R;
import com.dradenix.scrollview.HorizontalScrollViewMonitor;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastHourList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IndexCurveView extends View {

    private Paint markerPaint;
    private int leftMargin;// 左侧空隙
    private int totalWidth;// 整个view的长度
    private int bottomMargin; // 距离底部的高度
    private int curveSpan;// 第一个点到最后一个点的横向距离

    private int maxTemperature = Integer.MIN_VALUE;// 最大值，用来设置曲线的最高点
    private int minTemperature = Integer.MAX_VALUE;// 最小值，用来设置曲线的最低点

    private int pointSpacing ;// 曲线点横向之间的距离
    private int fillCircleRadius; // 小白点的半径
    private int outerCircleRadius; // 外圆半径，根据小白点的半径来确定
    private float curveStrokeWidth; // 曲线宽度
    private int curveTop; // 曲线距离顶部的宽度
    private int bottomLineOffset;// 底部线条距离底部的宽度
    private int viewHeight; // view的高度
    private float timeTextSize; // 时间字体的大小

    //测量路径、获取路径上的某一坐标点
    private PathMeasure curveMeasure;
    private int textColor; // 颜色
    /**
     * Popup row types, each 1, 2 or 3, turned into wind, temperature or humidity text by
     * getPopText; null until setPopDesc is called.
     */
    private ArrayList<Integer> popValueList;
    /**
     * Every third entry of forecastHours, one per drawn point, so neighbouring points are three
     * hours apart.
     */
    private ArrayList<ForecastHourList.ForecastHour> displayedHours = new ArrayList<>();
    private int screenWidth; // 手机屏幕的宽度
    private Resources resources;
    private int popTextSize; // 推荐指数文字的大小
    private Context context;
    private NinePatchDrawable popBackground; // 显示推荐指数的背景图
    private int popSpacing; // 每个小时对应的横向距离
    private Paint popTextPaint;
    private int popHalfWidth; // 推荐指数背景图宽度的一半
    private String[] popLabels = { "风力", "温度", "湿度" }; // 点击后显示的数据
    private int selectedOffset; // 选中点相对左侧空隙的横向偏移
    private int pointCount; // 显示在界面上的点的个数
    private float currentPointY; // 当前点的纵坐标
    private int popTextTop;
    private float scrollScale; // 滑动缩放的比例
    private int rectCircleRadius;
    private int tempCircleSize; // 温度文字到当前点的距离
    /**
     * The full hourly list; the popup indexes this one per hour, unlike displayedHours.
     */
    private List<ForecastHourList.ForecastHour> forecastHours;
    private float verticalScale; // 曲线起伏的比例因子
    private float curveHeight;// 曲线的高度
    private Paint bodyPaint;
    private Path curvePath;
    private Path bodyPath;
    private Paint outerCirclePaint;
    private Paint pointFillPaint;
    private Paint gridPaint;
    private ArgbEvaluator colorEvaluator;// 颜色渐变
    private Paint timePaint;
    private AreaInfo areaInfo;
    /**
     * One color per displayed point for the fill gradient, written in drawCurve before
     * getBodyPaint reads it; with fewer than two points it holds two fixed colors, since a
     * LinearGradient needs at least two.
     */
    private int[] gradientColors;
    /**
     * Reused output for PathMeasure.getPosTan, x first and then y, so the search allocates
     * nothing.
     */
    private float[] positionBuffer = new float[2];
    /**
     * The x coordinate of each point, written by drawCurve for every point but the last.
     */
    private float[] pointXs;

    public IndexCurveView(Context context) {
        this(context, null);
    }

    public IndexCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * 曲线上各个大小白点的绘制
     */
    private void drawPoints(Canvas canvas) {
        for (int i = 0; i < displayedHours.size(); i++) {
            float centerX = leftMargin + pointSpacing * i;
            // Same mapping as drawCurve: the highest temperature sits at curveTop and each degree
            // below it moves down by verticalScale pixels; e.g. max 30 with scale 20 puts 25
            // degrees at curveTop + 100.
            float centerY = curveTop + (maxTemperature - displayedHours.get(i).mTemperature) * verticalScale;

            // 小白点上面的竖线
            canvas.drawLine(centerX, centerY, centerX, viewHeight - bottomLineOffset, gridPaint);
            // 绘制小白点
            canvas.drawCircle(centerX, centerY, fillCircleRadius, pointFillPaint);
        }
    }

    /**
     * 绘制曲线
     */
    private void drawCurve(Canvas canvas) {
        curvePath.reset();// 重绘就要先把之前缓存的和Path有关的数据重置一遍
        float firstY = curveTop + (maxTemperature - displayedHours.get(0).mTemperature) * verticalScale;
        curvePath.moveTo(leftMargin, firstY);
        ForecastHourList.ForecastHour tmpHour;
        int i = 0;
        // Each pass adds one cubic segment from point i to point i + 1 and records point i's
        // color; the loop leaves i on the last point, which is colored after it.
        while (i < displayedHours.size() - 1) {
            tmpHour = displayedHours.get(i);
            float offsetY = (maxTemperature - tmpHour.mTemperature) * verticalScale;
            float currentY = curveTop + offsetY;
            float curX = leftMargin + i * pointSpacing;
            i++;
            float nextX = leftMargin + i * pointSpacing;
            float nextY = curveTop + (maxTemperature - displayedHours.get(i).mTemperature) * verticalScale;
            // Both control points sit at the segment's horizontal midpoint, one at the start
            // height and one at the end height, so the curve is flat at every data point and x
            // only grows along the path, which findYForX relies on.
            float firstControlX = (curX + nextX) / 2f;
            float firstControlY = currentY;
            float secondControlX = firstControlX;
            float secondControlY = nextY;

            //如果要实现通过每个点画出平滑曲线效果，必须使用三阶贝塞尔曲线
            curvePath.cubicTo(firstControlX, firstControlY, secondControlX, secondControlY, nextX, nextY);

            // 当前点到最高点的距离占曲线高度的比例决定颜色
            int tempColor = (Integer) colorEvaluator.evaluate(offsetY / curveHeight, 0xFFFECD2F, 0xFF88DAFD);

            pointXs[i - 1] = curX;
            //颜色数组中的颜色，要在整个曲线绘制完，使用线性渐变方式画Path之前，就要确定好。
            gradientColors[i - 1] = tempColor;
        }

        // The last point gets its color after the loop with the same fraction: 0 gives the first
        // color at the highest point, 1 the second at the lowest, and an offset of 100 with
        // curveHeight 200 gives the midway blend.
        float shaderValue = (maxTemperature - displayedHours.get(i).mTemperature) * verticalScale / curveHeight;
        int tempColor = (int) colorEvaluator.evaluate(shaderValue, 0xFFFECD2F, 0xFF88DAFD);
        markerPaint.setColor(tempColor);
        gradientColors[i] = tempColor;

        // The fill copies the curve, then runs down to the baseline at the right end and back to
        // the left end, so it covers the area under the curve.
        bodyPath.reset();
        bodyPath.addPath(curvePath);
        bodyPath.lineTo(totalWidth - leftMargin, viewHeight - bottomLineOffset);
        bodyPath.lineTo(leftMargin, viewHeight - bottomLineOffset);
        // Both paints are the same bodyPaint object, so the curve must be drawn before
        // getBodyPaint reconfigures it; the popup and the points come last so they sit on top.
        canvas.drawPath(curvePath, getCurvePaint());
        canvas.drawPath(bodyPath, getBodyPaint());
        drawPopup(canvas);
        drawPoints(canvas);
    }

    /**
     * 推荐指数的背景和大小白点
     */
    private void drawPopup(Canvas canvas) {
        int pointX = (leftMargin + selectedOffset);
        // popSpacing is one hour of horizontal travel, so the offset picks an entry from the full
        // hourly list; e.g. offset 200 with popSpacing 90 gives index 2.
        int popupValuesIndex = selectedOffset / popSpacing;
        ForecastHourList.ForecastHour selectedValue = forecastHours.get(popupValuesIndex);
        // With one point the path has no segment to search, so the marker height comes straight
        // from that point; otherwise a zero height means no scroll update has run yet, so the
        // marker is placed at offset 0.
        if (pointCount == 1) {
            currentPointY = curveTop + (maxTemperature - displayedHours.get(0).mTemperature) * verticalScale;
        } else if (currentPointY == 0) {
            updateCurrentPoint(0);
        }
        if (popValueList != null) {
            // The background starts just below the marker circle; the text rows begin popTextTop
            // lower and are popTextSize apart, one per entry in popValueList.
            int popupHeight = (int) (currentPointY + rectCircleRadius);
            int textTop = popupHeight + popTextTop;
            int size = popValueList.size();
            int textBlockHeight = popTextSize * size;
            popBackground.setBounds(pointX - popHalfWidth, popupHeight, pointX + popHalfWidth, textTop + textBlockHeight);
            popBackground.draw(canvas);
            for (int i = 0; i < size; i++) {
                canvas.drawText(getPopText(selectedValue, popValueList.get(i)), pointX, textTop + i * popTextSize, popTextPaint);
            }
        }
        // The temperature label goes above the marker, then the outer and inner circles are drawn
        // over it.
        canvas.drawText(selectedValue.mTemperature + "℃", pointX, currentPointY - tempCircleSize, popTextPaint);

        canvas.drawCircle(pointX, currentPointY, outerCircleRadius, outerCirclePaint);
        canvas.drawCircle(pointX, currentPointY, fillCircleRadius, popTextPaint);
    }

    /**
     * 时间轴以及基准线
     */
    private void drawTimeAxis(Canvas canvas) {
        int count = displayedHours.size();

        for (int i = 0; i < count; i++) {
            canvas.drawText(formatTime(displayedHours.get(i).mPredictTime), leftMargin + i * pointSpacing, viewHeight - bottomMargin, timePaint);
        }
        // The baseline spans from the first point to the last at viewHeight - bottomLineOffset,
        // the same height the vertical lines and the fill run down to.
        canvas.drawLine(leftMargin, viewHeight - bottomLineOffset, totalWidth - leftMargin, viewHeight - bottomLineOffset, gridPaint);
    }

    /**
     * 更新推荐指数
     */
    private void updateCurrentPoint(int scrollDistance) {
        // The scroll view moves by scrollDistance while the marker must cross the whole curve
        // span, so the offset is stretched by scrollScale + 1 (see initViews for the factor).
        selectedOffset = (int) (scrollDistance * (scrollScale + 1));
        int pointX = selectedOffset + leftMargin;
        // Re-pointing at curvePath picks up the path built by the last drawCurve, so the marker
        // height follows the curve as last drawn.
        curveMeasure.setPath(curvePath, false);
        currentPointY = findYForX(pointX);
    }

    /**
     * 获得推荐指数的值
     */
    private String getPopText(ForecastHourList.ForecastHour hour, int type) {
        String desc;
        // Type 1 is wind, 3 humidity and any other value temperature; the label is read at index
        // type - 1, so type must be 1 to 3.
        if (type == 1) {
            desc = hour.mWindDesc;
        } else if (type == 3) {
            desc = hour.mHumidityDesc;
        } else {
            desc = hour.mTemperatureDesc;
        }
        // An empty or null description falls back to a fixed placeholder text.
        if (TextUtils.isEmpty(desc)) {
            desc = "暂无";
        }
        return popLabels[type - 1] + ": " + desc;
    }

    private String formatTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        // Only the hour is kept and the minutes always show as 00; e.g. a time at 14:37 local
        // gives "14:00".
        int minutes = 0;
        return String.format("%02d:%02d", hours, minutes);
    }

    /**
     * 曲线下面部分渐变的背景色
     */
    private Paint getBodyPaint() {
        bodyPaint.setStyle(Paint.Style.FILL);
        // Alpha 76 of 255 makes the fill about 30 percent opaque; the gradient runs left to right
        // with one color per point, evenly spaced because the positions argument is null.
        bodyPaint.setAlpha(76);// 设置不透明度
        LinearGradient shader = new LinearGradient(leftMargin, curveTop, totalWidth - leftMargin, curveTop,
                gradientColors, null, Shader.TileMode.REPEAT);
        bodyPaint.setShader(shader);
        return bodyPaint;
    }

    /**
     * 点击之后圆点在曲线上的位置
     */
    private float findYForX(int x) {
        // Binary search along the path length for the position whose x is within 1 pixel of the
        // target; this works because x only grows along the curve.
        float pathLength = curveMeasure.getLength();
        float start = 0, end = pathLength;
        positionBuffer[0] = 0;
        positionBuffer[1] = 0;
        while (start <= end) {
            float middle = (start + end) / 2f;
            curveMeasure.getPosTan(middle, positionBuffer, null);
            if (Math.abs(x - positionBuffer[0]) < 1) {
                return positionBuffer[1];
            } else if (positionBuffer[0] > x) {
                // The bounds move 0.1 past the middle, so the loop ends even when no position
                // matches.
                end = middle - 0.1f;
            } else {
                start = middle + 0.1f;
            }
        }
        // A fixed large value is returned when no position came within 1 pixel.
        return 1.0737418E9f;
    }

    /**
     * 很多属性初始化
     */
    private void initViews() {
        context = getContext();
        resources = context.getResources();
        colorEvaluator = new ArgbEvaluator();
        // initData runs before the sizes below because curveSpan and totalWidth depend on how many
        // points it kept.
        initData();
        textColor = 0x7fffffff;

        // 获取显示推荐指数的view的宽度
        pointSpacing = (int) (DeviceTool.getScreenWidth() * 0.25f);
        // Points are three hours apart, so a third of pointSpacing is one hour; e.g. a 1080 px
        // screen gives pointSpacing 270 and popSpacing 90.
        popSpacing = (int) (pointSpacing / 3f);

        markerPaint = new Paint();
        markerPaint.setColor(Color.RED);
        leftMargin = (int) resources.getDimension(R.dimen.left_remain);
        // e.g. 8 points with pointSpacing 270 and leftMargin 30 give curveSpan 1890 and totalWidth
        // 1950, the width that onMeasure reports.
        curveSpan = pointSpacing * (displayedHours.size() - 1);
        totalWidth = leftMargin * 2 + curveSpan;
        bottomMargin = (int) resources.getDimension(R.dimen.bottom_remain);
        curveTop = (int) resources.getDimension(R.dimen.curve_top);
        fillCircleRadius = (int) resources.getDimension(R.dimen.fill_circle_radius);
        outerCircleRadius = fillCircleRadius << 1;
        bottomLineOffset = (int) resources.getDimension(R.dimen.bottom_line);
        timeTextSize = resources.getDimension(R.dimen.time_size);

        pointFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curveStrokeWidth = resources.getDimension(R.dimen.curve_thic);
        pointFillPaint.setStyle(Paint.Style.FILL);
        pointFillPaint.setColor(Color.WHITE);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.parseColor("#33ffffff"));
        gridPaint.setStrokeWidth(1);

        bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bodyPaint.setTextAlign(Paint.Align.CENTER);

        popTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        popTextPaint.setTextAlign(Paint.Align.CENTER);

        popTextSize = (int) resources.getDimension(R.dimen.pop_textsize);
        popTextPaint.setTextSize(popTextSize);
        popTextPaint.setColor(Color.WHITE);
        // 推荐指数的背景图
        popBackground = (NinePatchDrawable) resources.getDrawable(R.drawable.curve_pop);
        popHalfWidth = popBackground.getIntrinsicWidth() >> 1;
        curvePath = new Path();
        // curveMeasure is pointed at curvePath again in updateCurrentPoint after each rebuild.
        curveMeasure = new PathMeasure(curvePath, false);
        bodyPath = new Path();
        tempCircleSize = (int) resources.getDimension(R.dimen.temp_circle);
        rectCircleRadius = (int) resources.getDimension(R.dimen.rect_circle);
        popTextTop = (int) resources.getDimension(R.dimen.pop_text_top);
        screenWidth = resources.getDisplayMetrics().widthPixels;

        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setTextSize(timeTextSize);
        timePaint.setColor(textColor);

        outerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        outerCirclePaint.setColor(textColor);

        // Since popHalfWidth is half the background width, the numerator comes to about
        // screenWidth - 2 * leftMargin, so at full scroll (totalWidth - screenWidth) the offset
        // scrollDistance * (scrollScale + 1) equals curveSpan and the marker reaches the last
        // point; with the numbers above, 1020 / 870 gives about 1.17.
        scrollScale = ((float) (screenWidth - popBackground.getIntrinsicWidth() - 2 * (leftMargin - popHalfWidth))) / (totalWidth - screenWidth);
    }

    /**
     * 获取天气数据
     */
    private void initData() {
        // Before setPopDesc supplies an area this returns with no points, which leaves the view
        // empty.
        if (areaInfo == null) {
            return;
        }
        Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
        if (weather == null || weather.mDetail == null || weather.mDetail.mForecastHourList == null) {
            return;
        }
        List<ForecastHourList.ForecastHour> hourList = weather.mDetail.mForecastHourList.mForecastHour;
        if (hourList == null) {
            return;
        }
        forecastHours = hourList;
        ForecastHourList.ForecastHour hourForecast;
        int size = forecastHours.size();
        // Clearing the list and the extremes lets setPopDesc run this again on new data.
        displayedHours.clear();
        maxTemperature = Integer.MIN_VALUE;
        minTemperature = Integer.MAX_VALUE;
        // 这里为了显示方便，每3个小时显示一个点
        for (int i = 0; i < size; i += 3) {
            hourForecast = forecastHours.get(i);
            int temperature = hourForecast.mTemperature;
            if (maxTemperature < temperature) {
                maxTemperature = temperature;
            }
            if (minTemperature > temperature) {
                minTemperature = temperature;
            }
            displayedHours.add(hourForecast);
        }
        curveHeight = resources.getDimension(R.dimen.curve_height);
        pointCount = displayedHours.size();
        gradientColors = pointCount < 2 ? new int[] { 0xFFFECD2F, 0xFF88DAFD } : new int[pointCount];
        pointXs = new float[pointCount];

        // The scale maps the temperature range onto curveHeight; e.g. 20 to 30 degrees over 200 px
        // gives 20 px per degree. With one point or a flat range the scale is fixed at 0.5 and
        // maxTemperature becomes the first point's temperature.
        if (pointCount != 1 && maxTemperature != minTemperature) {
            verticalScale = curveHeight / (maxTemperature - minTemperature);
        } else {
            verticalScale = 0.5f;
            maxTemperature = displayedHours.get(0).mTemperature;
        }
        MJLogger.d("IndexCurveView", "initData: " + verticalScale + "  " + curveHeight + "  " + maxTemperature + "   " + minTemperature);
    }

    /**
     * 曲线渐变线
     */
    public Paint getCurvePaint() {
        // Resetting clears what getBodyPaint left, since both share bodyPaint; the vertical
        // gradient covers the same curveTop to curveTop + curveHeight range as the point colors,
        // so the stroke color matches the height.
        bodyPaint.reset();
        bodyPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bodyPaint.setStyle(Paint.Style.STROKE);
        bodyPaint.setStrokeWidth(curveStrokeWidth);
        LinearGradient curveShader = new LinearGradient(leftMargin, curveTop, leftMargin, curveTop + curveHeight,
                0xFFFECD2F, 0xFF88DAFD, Shader.TileMode.CLAMP);
        bodyPaint.setShader(curveShader);
        return bodyPaint;
    }

    /**
     * 初始化推荐指数的位置
     */
    public void initPopLocation(HorizontalScrollViewMonitor scrollViewMonitor) {
        if (displayedHours.isEmpty()) {
            return;
        }
        ForecastHourList.ForecastHour currentHour = displayedHours.get(0);// 从当前时间截取
        // 相邻两点相隔三个小时
        float scrollX = (System.currentTimeMillis() - currentHour.mPredictTime) * pointSpacing / (3 * 60 * 60 * 1000f) / (scrollScale + 1);
        // Times before the first point give a scroll of 1.
        if (scrollX < 0) {
            scrollX = 1;
        }
        scrollViewMonitor.scrollTo((int) scrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the view hides itself instead of drawing.
        if (displayedHours.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        // The axis is drawn first so the curve and the fill lie over it.
        drawTimeAxis(canvas);// 绘制时间轴
        drawCurve(canvas);// 绘制曲线
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height comes from the normal measure pass, while the width is fixed to totalWidth so
        // the view can extend past the screen and scroll.
        viewHeight = getMeasuredHeight();
        setMeasuredDimension(totalWidth, viewHeight);
    }

    /**
     * 设置推荐指数的内容
     */
    public void setPopDesc(ArrayList<Integer> arrayList, AreaInfo info) {

        // Null or empty row types leave the current state unchanged.
        if (arrayList == null || arrayList.isEmpty()) {
            return;
        }
        this.popValueList = arrayList;
        this.areaInfo = info;
        // Re-runs all setup so the new area's data, and the sizes derived from it, take effect.
        initViews();
        invalidate();
    }

    /**
     * 在HorizontalScrollView的监听事件中调用
     */
    public void update(int offset) {
        MJLogger.e("IndexCurveView", "update: " + offset);
        updateCurrentPoint(offset);
        invalidate();
    }

}
