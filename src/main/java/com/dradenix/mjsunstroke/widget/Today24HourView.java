/*
 * Draws a horizontally scrollable hourly chart of wbgt values as a smoothed curve with a gradient
 * fill. It also draws a grid, dashed separators, time labels, and a grade-coloured marker with a
 * bubble for any point within 90 minutes of now. The host must call init once, since the
 * constructors do not, and then supply data through setIndexTrendData or setDataPoints. Those set
 * the point count, preferred width and y range and request layout. onSizeChanged derives the
 * vertical bounds and x step. onDraw draws in three passes: grid, curve, then labels and markers.
 * The curve pass writes each point's screen position into its pointF, and the label pass reads it
 * back.
 */
package com.dradenix.mjsunstroke.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dradenix.http.sunstroke.bean.SunstrokeMainBean;
import com.dradenix.mjsunstroke.R;
import com.dradenix.mjsunstroke.SunStrokeHelper;
import com.dradenix.mjsunstroke.SunStrokeMainActivity;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class Today24HourView extends View {

    //配置项

    //view 的高度
    private int mViewHeightPx = 0;
    /**
     * Last size seen by onSizeChanged; onDraw compares these with getWidth/getHeight to catch size
     * changes it was not told about.
     */
    private int mViewWidthPx = 0;
    //view的默认高度
    private float mViewHeight;
    //coloums数据点集合
    private Vector<Hour24Data> dataPoints;
    //数据点个数
    private int pointCount = 0;
    //显示图像范围 纵向最小数值
    private float mMinValue = 0;
    //显示图像范围 纵向最大数值
    private float mMaxValue = 1;
    /**
     * Base paddings in pixels; init later widens left and right by half a time label so the first
     * and last labels, centred on their points, stay inside the view.
     */
    private float leftPadding = dpToPx(5);
    private float rightPadding = dpToPx(5);
    private float topPadding = dpToPx(10);
    private float bottomPadding = dpToPx(10);
    private float dotRadius = dpToPx(3.5F);
    private float dashRadius = dpToPx(3.0F);
    //画笔
    private Paint mLabelPaint;
    //底部标签上文字基线-中点线之间的距离
    private float baseline;
    //底部时间标签区域的高度
    private float mTextSpanHeight;
    //标签上13:00 text宽度
    private float mTimeTextWidth;
    //箭头view
    private RectF mIndicatorRect;
    private Paint mIndicatorPaint;
    private Paint mTemperaturePaint;
    /**
     * Height in pixels of the bubble drawn above the current point; its width follows the text.
     */
    private int indicatorHeight = DeviceTool.dp2px(21f);
    Paint mPointPaint;
    // y值mStartPosWindY
    private float bottomY;
    /**
     * Bottom of the plotting area, just above the time-label band; bottomY sits a further
     * bottomPadding higher and is used only by calcYScale.
     */
    private float baseY;
    private float itemWidth;
    private Paint mTrendPaint;
    private Path mTrendPath;
    private Paint mFillPaint;
    private Paint mGridPaint;
    private LinearGradient mLinearGradient;
    private Path mDashPath;
    private Paint mDashPaint;
    /**
     * Top of the fill gradient, at the screen y of the largest data value.
     */
    private float mGradientY = 0.0F;
    /* 复用对象 */
    private PointF mMidPointA = new PointF();
    /**
     * Scratch points reused by the dot helpers so drawing allocates no midpoints.
     */
    private PointF mMidPointB = new PointF();
    /**
     * Horizontal pixel distance between consecutive X values, set by calcXStep.
     */
    private float mXStep;
    private float yScale;
    private float mSumWidth;


    Paint barPaint;
    private Paint mDotPaint;

    public Today24HourView(Context context) {
        this(context, null);
    }

    public Today24HourView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Today24HourView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds every paint and the derived sizes. Nothing calls it automatically, and until it runs,
     * mSumWidth is 0 and the drawing passes return early on their null checks.
     */
    public void init() {
        // 不再做硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 默认字体
        Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        defaultPaint.setTextSize(dpToPx(12));
        defaultPaint.setColor(Color.BLACK);

        mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLabelPaint.setTextSize(dpToPx(12));


        Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sPaint.setTextSize(dpToPx(14));
        sPaint.setColor(Color.WHITE);
        Paint.FontMetrics fontMetrics = defaultPaint.getFontMetrics();
        // Distance from the vertical centre of a 12dp line to its baseline. For example, with
        // ascent -11 and descent 3, the line is 14 high and the offset is 7 - 3 = 4.
        baseline = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
        mTextSpanHeight = dpToPx(25);

        // Width of a widest-case time label, used to pad both edges and to offset the dashed
        // separators.
        mTimeTextWidth = defaultPaint.measureText("88:88");
        leftPadding = leftPadding + mTimeTextWidth/2;
        rightPadding = rightPadding + mTimeTextWidth / 2;

        itemWidth = dpToPx(38);

        Paint degreePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        degreePaint.setTextSize(dpToPx(11));
        degreePaint.setColor(Color.WHITE);


        mMaxValue = 1;
        mMinValue = 0;


        mTrendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrendPaint.setStyle(Paint.Style.STROKE);
        mTrendPaint.setStrokeWidth(dpToPx(2.5F));

        mTrendPath = new Path();
        mTrendPath.setFillType(Path.FillType.WINDING);


        mGridPaint = new Paint();
        mGridPaint.setColor(ContextCompat.getColor(AppDelegate.getAppContext(), R.color.black_15p));
        mGridPaint.setStyle(Paint.Style.FILL);
        mGridPaint.setStrokeWidth(dpToPx(0.5F));

        mIndicatorRect = new RectF();
        mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mIndicatorPaint.setStrokeWidth(1.0F);
        mIndicatorPaint.setStyle(Paint.Style.FILL);
        mIndicatorPaint.setAntiAlias(true);

        mTemperaturePaint = new TextPaint();
        mTemperaturePaint.setColor(Color.WHITE);
        mTemperaturePaint.setTextSize(DeviceTool.dp2px(11));
        mTemperaturePaint.setAntiAlias(true);

        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setStyle(Paint.Style.FILL);

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(dpToPx(2));


        mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotPaint.setColor(Color.WHITE);
        mDotPaint.setStyle(Paint.Style.FILL);

        mViewHeight = getContext().getResources().getDimension(R.dimen.main_hour24_view_height);
        // Preferred width before data arrives, sized for 24 slots of itemWidth plus 1dp each;
        // setDataPoints recomputes it from the real point count.
        mSumWidth = leftPadding + rightPadding + 24 * (dpToPx(1) +itemWidth) +mTimeTextWidth + dpToPx(1);

        this.mDashPath = new Path();
        this.mDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mDashPaint.setStyle(Paint.Style.STROKE);
        this.mDashPaint.setColor(ContextCompat.getColor(AppDelegate.getAppContext(), R.color.black_15p));
        // Dashes and gaps of 5 px each, starting 1 px into the pattern.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5.0F, 5.0F, 5.0F, 5.0F}, 1.0F);
        this.mDashPaint.setPathEffect(dashPathEffect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int mWidth = getWidth();
        int mHeight = getHeight();
        // Picks up size changes that bypassed onSizeChanged, so baseY, yScale and mXStep match the
        // current size before drawing.
        if (mWidth != mViewWidthPx || mHeight != mViewHeightPx) {
            onSizeChanged(mWidth, mHeight, mWidth, mHeight);
        }
        // A near-zero width, under 10 px, is treated as if the view had its full preferred width,
        // so points are still laid out.
        if(mWidth < 10 && mSumWidth > mWidth){
            onSizeChanged((int)mSumWidth , mHeight, (int) mSumWidth, mHeight);
        }
        // Order matters: drawTrend stores each point's screen position, which drawDataLabels then
        // uses for dashes, labels and markers.
        drawGrid(canvas);
        drawTrend(canvas);
        drawDataLabels(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Prefers mSumWidth and the dimen height, within the parent's limits.
        int w = resolveSize((int) mSumWidth, widthMeasureSpec);
        int h = resolveSize((int) mViewHeight, heightMeasureSpec);
        setMeasuredDimension(w, h);

        // Creates a placeholder gradient once so drawTrend's null check passes on the first draw;
        // drawTrend replaces it each time.
        if (mLinearGradient == null) {
            this.mLinearGradient = new LinearGradient(0, 0, 0, getMeasuredHeight(), new int[]{0x33FFB727, 0x00FFFFFF}, (float[])null, Shader.TileMode.CLAMP);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewHeightPx = h;
        mViewWidthPx = w;

        // y值
        bottomY = mViewHeightPx - mTextSpanHeight - bottomPadding;
        // Both vertical bounds depend on the height, so yScale and the x step are recomputed right
        // after.
        baseY = mViewHeightPx - mTextSpanHeight;
        MJLogger.i("Today24HourView", "mStartPosWindY " + baseY + " mViewHeight " + mViewHeightPx + " mTextSpanHeight " + mTextSpanHeight);

        calcYScale();
        calcXStep();

        invalidate();
    }

    private void drawDataLabels(Canvas canvas) {
        // Needs the grade description map from the activity; when that map is null, no labels or
        // markers are drawn at all.
        if(dataPoints == null || mDashPath == null || mDashPaint == null  || SunStrokeMainActivity.sGradeRelationDesMap == null || mTemperaturePaint == null || mIndicatorRect == null || barPaint == null  || mPointPaint == null){
            return ;
        }
        for (int i = 0; i < pointCount; i++) {
            Hour24Data data = dataPoints.get(i);
            if (data == null) {
                continue;
            }
            // No separator follows the last point, so n points give n - 1 dashed lines.
            if(i == pointCount - 1){
                continue;
            }
            mDashPath.reset();
            // Each separator sits half a label width plus 5dp right of its point, between
            // neighbouring time labels.
            mDashPath.moveTo(data.pointF.x + mTimeTextWidth/2 + dpToPx(5), topPadding);
            mDashPath.lineTo(data.pointF.x + mTimeTextWidth/2 + dpToPx(5), baseY);
            canvas.drawPath(mDashPath, mDashPaint);
        }



        String formateTemerature = "";
        for (int i = 0; i < pointCount; i++) {
            Hour24Data data = dataPoints.get(i);
            if (data == null) {
                continue;
            }
            // Within 90 minutes of now, in either direction, the point is treated as current:
            // bubble, coloured bar, marker and highlighted time label. Other points get only a
            // plain time label.
            if(isRecent(data.predictTimeL)){
                // The text is built only when the map has more than four entries; otherwise
                // formateTemerature keeps its earlier value, which starts as empty.
                if (SunStrokeMainActivity.sGradeRelationDesMap != null && SunStrokeMainActivity.sGradeRelationDesMap.size() > 4) {
                    SunstrokeMainBean.gradeRelation gradeRelation = SunStrokeMainActivity.sGradeRelationDesMap.get(data.grade);
                    if(gradeRelation == null || TextUtils.isEmpty(gradeRelation.desc)){
                        formateTemerature = data.temperature + "℃";
                    }else{
                        formateTemerature = data.temperature + "℃ " + gradeRelation.desc;
                    }
                }
                //计算箭头大小和文本内容
                Rect rect = new Rect();
                mTemperaturePaint.getTextBounds(formateTemerature , 0, formateTemerature.length(), rect);
                int temperatureWidth = rect.width();
                int temperatureHeight = rect.height();

                // Bubble width is the text width plus 15dp of margin.
                int arrowWidht = temperatureWidth + dpToPx(15);

                // The bubble's left edge starts at the point and extends to the right, and its
                // bottom sits 10dp above the point.
                mIndicatorRect.left = data.pointF.x;
                mIndicatorRect.right = mIndicatorRect.left + arrowWidht;
                mIndicatorRect.bottom = data.pointF.y - dpToPx(10);
                mIndicatorRect.top = mIndicatorRect.bottom - indicatorHeight;

                int bgId = SunStrokeHelper.getIndicatorDrawble(data.grade);
                if(bgId != 0){
                    Bitmap arrowBitmap = drawableToBitmap(getResources().getDrawable(bgId) , arrowWidht,  indicatorHeight);
                    canvas.drawBitmap(arrowBitmap , mIndicatorRect.left , mIndicatorRect.top, mIndicatorPaint);
                }

                // Vertically centres the text baseline in the bubble. Both halves use integer
                // division, so odd sizes round down.
                float textTop = this.mIndicatorRect.bottom - (float)(indicatorHeight / 2 - temperatureHeight /2);
                float textLeft = data.pointF.x + (float)((arrowWidht / 2) - (temperatureWidth / 2));

                canvas.drawText(formateTemerature, textLeft , textTop - dpToPx(1) , mTemperaturePaint);

                //时间
                drawTimeLabel(canvas , data.pointF.x ,data.predictTimeStr ,true  );

                // Vertical bar through the current point in its grade colour, from the label band
                // up to topPadding.
                barPaint.setColor(Utils.getColor(SunStrokeHelper.getGradeColor(data.grade)));
                canvas.drawLine(data.pointF.x, baseY, data.pointF.x, topPadding, barPaint);

                int gradeColor = ContextCompat.getColor(AppDelegate.getAppContext(), SunStrokeHelper.getGradeColor(data.grade));
                mPointPaint.setColor(gradeColor);
                // The first and last points use themselves as the missing neighbour, so the curve
                // segment can still be interpolated. A single point stands in for both neighbours.
                if(i == 0){
                    drawCurveDot(canvas, data.pointF, data.pointF, dataPoints.get(Math.min(i + 1, dataPoints.size() - 1)).pointF, data.pointF.x);
                }else if(i >= dataPoints.size() - 1){
                    drawCurveDot(canvas, dataPoints.get(i - 1).pointF, data.pointF, data.pointF, data.pointF.x);
                }else{
                    drawCurveDot(canvas, dataPoints.get(i - 1).pointF, data.pointF, dataPoints.get(i + 1).pointF, data.pointF.x);
                }

            }else{
                //时间
                drawTimeLabel(canvas , data.pointF.x ,data.predictTimeStr ,false);
            }
        }

    }

    /**
     * 绘制网格
     *
     * @param canvas
     */
    private void drawGrid(Canvas canvas) {
        if (mGridPaint == null) {
            return;
        }
        // Four horizontal lines evenly split the plot from baseY up to topPadding, three gaps
        // apart.
        float maxY = baseY;
        float valueHeight = (maxY - topPadding);
        float yRange = valueHeight / (3);
        for (int i = 0; i <= 3; i++) {
            canvas.drawLine(dpToPx(0.5F), maxY, mViewWidthPx - dpToPx(0.5F), maxY, mGridPaint);
            maxY = maxY - yRange;
        }
        // Left and right border lines close the grid at each edge.
        canvas.drawLine(dpToPx(0.5F), baseY, dpToPx(0.5F), topPadding, mGridPaint);
        canvas.drawLine(mViewWidthPx - dpToPx(0.5F), baseY, mViewWidthPx - dpToPx(0.5F), topPadding, mGridPaint);
    }


    /**
     * 在曲线上x处绘制当前点的圆点（外圈等级色，内圈白色）
     */
    private void drawCurveDot(Canvas canvas, PointF pointA, PointF pointB, PointF pointC, float x) {
        // The curve passes through the midpoints between neighbours and uses the point itself as
        // control, so those midpoints bound the segment containing x.
        midpoint(pointB, pointA, mMidPointA);
        midpoint(pointB, pointC, mMidPointB);
        // Fraction of the way from the left midpoint to the right one. With evenly spaced
        // neighbours and x at the point, this is 0.5. At an edge where a neighbour equals the
        // point, it is 0 or 1, which lands on the point itself.
        float P = (x - mMidPointA.x) / (mMidPointB.x - mMidPointA.x);
        // The outer grade-coloured circle and the inner white circle are both centred on the
        // curve's height at x, not on the raw data y.
        PointF mPointF = interpolatePoint(mMidPointA, pointB, mMidPointB, P);
        canvas.drawCircle(x, mPointF.y, dpToPx(6), mPointPaint);
        PointF mPointF1 = interpolatePoint(mMidPointA, pointB, mMidPointB, P);
        canvas.drawCircle(x, mPointF1.y, dashRadius, mDotPaint);
    }


    private void drawTrend(Canvas canvas) {
        if (pointCount <= 0) {
            return;
        }
        if (mTrendPath == null || dataPoints == null || mTrendPaint == null || mLinearGradient == null || mFillPaint == null || mPointPaint == null) {
            return;
        }
        float xPos = 0;
        float yPos = 0;

        // Maps value to screen y: mMaxValue lands at topPadding and mMinValue at baseY. If the max
        // equals the min, a range of 1 is used, as in calcYScale.
        yScale = (baseY - topPadding) / (mMaxValue == mMinValue ? 1 : mMaxValue - mMinValue);
        mTrendPath.reset();

        float endX = 0.0F;
        float mTempPositionX = 0.0F;
        float mTempPositionY = 0.0F;
        int color = 0;
        float maxV = 0;
        // Maps each value to the screen. For example, if the plot is 200 px tall and the range is
        // 0 to 40, yScale is 5, so Y = 30 lands 50 px below topPadding.
        for (int i = 0; i < pointCount; i++) {
            Hour24Data data = dataPoints.get(i);
            maxV = Math.max(maxV, data.Y);
            xPos = leftPadding + data.X * mXStep;
            // Larger values sit higher, because y grows downward on screen.
            yPos = (mMaxValue - data.Y) * yScale + topPadding;
            if (i == 0) {
                mTrendPath.moveTo(xPos, yPos);
            } else {
                // Each raw point becomes a control point, and the path ends at the midpoint
                // between it and the next one. This gives a smooth curve that passes through the
                // midpoints rather than through the points.
                endX = (xPos + mTempPositionX) / 2.0F;
                float mTempPositionY1 = (yPos + mTempPositionY) / 2.0F;
                mTrendPath.quadTo(mTempPositionX, mTempPositionY, endX, mTempPositionY1);
            }
            mTempPositionY = yPos;
            mTempPositionX = xPos;
            data.pointF.x = xPos;
            data.pointF.y = yPos;
        }

        if (pointCount > 0) {
            // The quad segments stop at the last midpoint, so a straight line finishes the stroke
            // at the final point.
            if(xPos > endX){
                mTrendPath.lineTo(xPos , yPos);
            }

            color = ContextCompat.getColor(AppDelegate.getAppContext(), SunStrokeHelper.getGradeColor(getLevelByType(SunStrokeMainActivity.type)));
            int level = getLevelByType(SunStrokeMainActivity.type);
            mTrendPaint.setColor(color);
            canvas.drawPath(this.mTrendPath, this.mTrendPaint);


            // After stroking, the same path is extended down to baseY and back under the first
            // point. The fill then closes it into the area under the curve.
            mTrendPath.lineTo(xPos > endX ? xPos : endX, baseY);
            mTrendPath.lineTo(leftPadding + dataPoints.get(0).X * mXStep, baseY);
            // Starts the gradient at the highest value so the strongest tint hugs the peak and
            // fades toward the baseline.
            mGradientY = (mMaxValue - maxV) * yScale + topPadding;
            mLinearGradient = new LinearGradient(0.0F, this.mGradientY, 0.0F, baseY, getGradientColors(level), null, Shader.TileMode.CLAMP);
            this.mFillPaint.setShader(mLinearGradient);
            canvas.drawPath(this.mTrendPath, this.mFillPaint);
        }

        // The first and last points get a small dot in the curve colour. Points with a grade above
        // 2 get a dot in their grade colour, placed on the curve as in drawCurveDot.
        for (int i = 0; i < dataPoints.size(); i++) {
            Hour24Data data = dataPoints.get(i);
            if (i == 0 || i == dataPoints.size() - 1) {
                mPointPaint.setColor(color);
                canvas.drawCircle(data.pointF.x, data.pointF.y, dpToPx(1.25F), mPointPaint);
            }
            if (data.grade > 2) {
                int gradeColor = ContextCompat.getColor(AppDelegate.getAppContext(), SunStrokeHelper.getGradeColor(data.grade));
                mPointPaint.setColor(gradeColor);
                if (i == 0) {
                    drawGradeDot(canvas, data.pointF, data.pointF, dataPoints.get(Math.min(i + 1, dataPoints.size() - 1)).pointF, data.pointF.x);
                } else if (i >= dataPoints.size() - 1) {
                    drawGradeDot(canvas, dataPoints.get(i - 1).pointF, data.pointF, data.pointF, data.pointF.x);
                } else {
                    drawGradeDot(canvas, dataPoints.get(i - 1).pointF, data.pointF, dataPoints.get(i + 1).pointF, data.pointF.x);
                }
            }
        }

    }

    /**
     * Same curve-height lookup as drawCurveDot but draws a single filled dot of dotRadius.
     */
    private void drawGradeDot(Canvas canvas, PointF pointA, PointF pointB, PointF pointC, float x) {
        midpoint(pointB, pointA, mMidPointA);
        midpoint(pointB, pointC, mMidPointB);
        float P = (x - mMidPointA.x) / (mMidPointB.x - mMidPointA.x);
        PointF mPointF = interpolatePoint(mMidPointA, pointB, mMidPointB, P);
        canvas.drawCircle(x, mPointF.y, dotRadius, mPointPaint);
    }

    /**
     * 绘制底部时间标签
     *
     * @param canvas
     * @param label
     */
    private void drawTimeLabel(Canvas canvas, float spanDistance, String label , boolean current) {
        float textDistance = mLabelPaint.measureText(label);
        // Centres the label on the point's x, inside the bottom text band.
        PointF sPointF = calcLabelPosition(spanDistance, mViewHeightPx, textDistance, baseline);
        mLabelPaint.setTextAlign(Paint.Align.LEFT);
        if(current){
            mLabelPaint.setColor(Utils.getColor(R.color.setting_titiebar_color));
            canvas.drawText(label, sPointF.x, sPointF.y, mLabelPaint);
        }else{
            mLabelPaint.setColor(Utils.getColor(R.color.setting_color_second));
            canvas.drawText(label, sPointF.x, sPointF.y, mLabelPaint);
        }
    }

    /**
     * Maps the activity's selected type to that group's level; any other type yields -1, which
     * getGradientColors treats like any unlisted level.
     */
    private int getLevelByType(int type){
        switch(type){
            case 0:
               return SunStrokeMainActivity.adultLevel;
            case 1:
               return SunStrokeMainActivity.seniorChildLevel;
            case 2:
               return SunStrokeMainActivity.outdoorLevel;
            case 3:
               return SunStrokeMainActivity.petLevel;
            default:
                return -1;
        }
    }

    private PointF calcLabelPosition(float spanDistance, int measewindY, float textDistance, float baseline) {
        PointF sPointF = new PointF();
        // If the point, text width or baseline is not positive, falls back to half a label width
        // from the left edge at y 0.
        if (spanDistance <= 0 || textDistance <= 0 || baseline <= 0) {
            sPointF.x = mTimeTextWidth/2f;
            sPointF.y = 0;
        } else {
            sPointF.x = spanDistance - textDistance / 2;
            // Equals height - mTextSpanHeight/2 + baseline. For example, with a 200 px view and a
            // 25 px band, the text is centred at y 187.5.
            sPointF.y = (measewindY + measewindY - mTextSpanHeight) / 2 + baseline;
        }
        return sPointF;
    }

    /**
     * One step of de Casteljau on a quadratic Bezier, lerping A→B and B→C by P and then between
     * those results. P = 0 gives A, and P = 1 gives C.
     */
    private PointF interpolatePoint(PointF pointA, PointF pointB, PointF pointC, float P) {
        float x1 = (pointB.x - pointA.x) * P + pointA.x;
        float y1 = (pointB.y - pointA.y) * P + pointA.y;
        float x2 = (pointC.x - pointB.x) * P + pointB.x;
        float y2 = (pointC.y - pointB.y) * P + pointB.y;
        float x = (x2 - x1) * P + x1;
        float y = (y2 - y1) * P + y1;
        PointF mPointF = new PointF(x, y);
        return mPointF;
    }

    private boolean isRecent(long time){
        //90分钟
        if(Math.abs(System.currentTimeMillis() - time) < 60 * 1000 * 90){
            return true;
        }
        return false;
    }

    private void midpoint(PointF pointF1, PointF pointF2, PointF imagePointF) {
        float x = (pointF2.x + pointF1.x) / (float) 2;
        float y = (pointF2.y + pointF1.y) / (float) 2;
        imagePointF.x = x;
        imagePointF.y = y;
    }

    private int dpToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3.5dp at density
        // 2.75 gives 9.625, which becomes 10.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * x步长计算
     */
    private void calcXStep() {
        // Spreads the X indices across the width between the paddings, so the first point sits at
        // leftPadding and the last at width - rightPadding.
        mXStep = (mViewWidthPx - (rightPadding  + leftPadding)) / (pointCount - 1);
    }

    /**
     * y步长计算
     */
    private void calcYScale() {
        float range = mMaxValue - mMinValue;
        range = (range == 0 ? 1 : range);
        // A zero range is replaced by 1 to keep the scale finite.
        yScale = (bottomY - topPadding) / range;
    }

    /**
     * Gradient colours are chosen by level; levels 1–4 each have their own start colour, and
     * anything else, including -1, gets the last one.
     */
    private int[] getGradientColors(int level){
        if (level == 1) {
            return new int[]{0x3283CD32, 0x00ffffff};
        } else if (level == 2) {
            return new int[]{0x3234BA21, 0x00ffffff};
        } else if (level == 3) {
            return new int[]{0x32FFB727, 0x00ffffff};
        } else if (level == 4) {
            return new int[]{0x32FD933A, 0x00ffffff};
        }
        return new int[]{0x32F44540, 0x00ffffff};
    }

    //设置Y轴数值范围
    private void setYRange(int max) {
        // The bottom of the range is always 0, so only the top varies with the data.
        mMaxValue = (float) max;
        mMinValue = 0;
        calcYScale();
    }

    /**
     * drawable转换bitmap
     * @param drawable
     * @param w
     * @param h
     * @return
     */
    public Bitmap drawableToBitmap(Drawable drawable, int w, int h){
        // Renders the drawable stretched to exactly w by h into a new bitmap. drawDataLabels calls
        // this on every draw of the current point.
        Bitmap bitmap = Bitmap
                .createBitmap(
                        w,
                        h,
                        Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public void setDataPoints(Vector<Hour24Data> data, LineXInfoEntity lineXInfoEntity) {
        this.dataPoints = data;
        // With null or empty data, pointCount is reset to 0.
        if (data != null && data.size() > 0) {
            pointCount = dataPoints.size();
        } else {
            pointCount = 0;
        }
        // Width grows with the number of points, which lets a scrolling parent show them all;
        // requestLayout makes onMeasure use it.
        mSumWidth = leftPadding + rightPadding + pointCount * (dpToPx(1) + itemWidth) + mTimeTextWidth  + dpToPx(1);
        requestLayout();
        // lineXInfoEntity is read without a null check and supplies the top of the y range.
        int maxRange = lineXInfoEntity.maxValue;
        setYRange(maxRange);
        calcXStep();
        float maxV = 0;
        for (int i = 0; i < pointCount; i++) {
            maxV = Math.max(maxV, dataPoints.get(i).Y);
        }
        // Precomputes the gradient top here, although drawTrend recomputes it on each draw.
        mGradientY =  ((mMaxValue - maxV) * yScale + topPadding);
        invalidate();
    }

    /**
     * Converts forecasts into chart points, passing each list index and wbgt value to Hour24Data,
     * and copies over the time, grade and text.
     */
    public void setIndexTrendData(List<SunstrokeMainBean.hourForecast> hourForecastList, LineXInfoEntity lineXInfoEntity) {
        Vector<Hour24Data> data = new Vector<>();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < hourForecastList.size(); i++) {
            SunstrokeMainBean.hourForecast forecast = hourForecastList.get(i);
            Hour24Data hour24Data = new Hour24Data(i, forecast.wbgt);
            // pubTime is in seconds, and the 1000L factor converts it to milliseconds as a long.
            calendar.setTimeInMillis(forecast.pubTime * 1000L);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Pads the hour to two digits, so 9 becomes "09:00" and 14 becomes "14:00".
            hour24Data.predictTimeStr = (hour < 10 ? "0" + hour : hour + "") + ":00";
            hour24Data.predictTimeL = forecast.pubTime * 1000L;
            hour24Data.divide = false;
            hour24Data.grade = forecast.grade;
            hour24Data.temperature = forecast.wbgt + "";
            data.add(hour24Data);
        }
        setDataPoints(data, lineXInfoEntity);
    }
}
