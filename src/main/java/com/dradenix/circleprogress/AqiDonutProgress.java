/*
 * Adds an optional overlay to a donut progress view. When showProgressLine is on, each draw turns
 * progress into a height measured up from the bottom. It then paints a gradient segment of the
 * circle below that height, a dashed line across the chord with an end dot, and a one- or two-line
 * label. If showBubbles has set a nonzero count, Bubble objects rise inside that band, and a
 * redraw is posted about every 33 ms. drawBubbles runs before drawProgressLine in the same frame,
 * so it reads the arcOffset left by the previous frame.
 */
package com.dradenix.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dradenix.tool.log.MJLogger;

public class AqiDonutProgress extends DonutProgress {
    /**
     * Semi-transparent white, used as the default bubble fill.
     */
    private static final int defaultShadowColor = Color.parseColor("#48FFFFFF");
    protected Paint textAveragePaint;

    private RectF arcBounds = new RectF();
    private Paint gradientPaint;
    private int bubbleCount = 0;
    private Bubble[] bubbles;
    private int bubbleColor = defaultShadowColor;
    private String averageInfo;
    private Paint dotPaint;
    private Handler handler = new Handler();
    private int progressHeight = 0;
    private boolean showProgressLine = false;
    private Paint dashPaint;
    private Paint linePaint;
    private int dotRadius;
    private float textSize;
    private int defaultTextSize = sp2px(11);
    private int textColor;
    private Paint rectPaint;
    private int labelMargin;
    /**
     * Half the chord width at the fill level, set by drawProgressLine and used as the bubble
     * area's width.
     */
    private double arcOffset;
    private int lineExtension;
    /**
     * Posted by drawBubbles to keep the animation redrawing.
     */
    private Runnable invalidateRunnable;

    public AqiDonutProgress(Context context) {
        this(context, null);
    }

    public AqiDonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AqiDonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int defaultTextSize2 = sp2px(16);
        int defaultTextAverageSize = sp2px(8);
        int defaultPaddingLabel = sp2px(17);


        int defaultPaddingLabel2 = dp2px(10);
        int defaultPaddingLabelAverage = dp2px(20);
        dotRadius = dp2px(2);
        labelMargin = dp2px(4);
        int defaultcircleStrokeWidth = dp2px(5);
        lineExtension = dp2px(8);
        int defaultCurve = dp2px(15);

        // initDefaults must run before initChildPainters, because the label paint reads the
        // textSize and textColor values it sets.
        initDefaults();
        initChildPainters();
    }

    /**
     * Every bubble is created with the same bounds. Bubble randomizes size, alpha and wobble
     * itself.
     */
    private void initBubbles(int width, int height, int bottom, int arcLeft, int centerY) {
        bubbles = new Bubble[bubbleCount];
        for (int i = 0; i < bubbleCount; i++) {
            bubbles[i] = new Bubble(width, height, bottom, bubbleColor, arcLeft, centerY);
        }
    }

    private void drawBubbles(Canvas canvas) {
        int top = 0;
        int centerY = getHeight() / 2;
        long tick = SystemClock.uptimeMillis();
        int height = getHeight();
        int bottom = height - progressHeight;
        // The bubble area's width is the full chord: twice arcOffset.
        int width = (int) (arcOffset * 2);
        // The array is built only once, the first time it is null or empty. Changing bubbleCount
        // after that does not resize it.
        if (bubbles == null || bubbles.length == 0) {
            initBubbles(width, height, bottom, dpPaddingLarge, centerY);
        }
        for (Bubble bubble : bubbles) {
            // A frame time of 30 makes Bubble.update's growth factor exactly 1.
            bubble.update(30, top);
            bubble.draw(canvas);
            // When a bubble leaves its area, it is reset near the bottom instead of being
            // reallocated.
            if (bubble.popped(width, height, bottom, dpPaddingLarge, (int) ((double) (getHeight() / 2) - arcOffset))) {
                bubble.recycle(false, width, height, bottom, dpPaddingLarge, getHeight() / 2);
            }
        }
        long time = SystemClock.uptimeMillis() - tick;
        // The delay subtracts this frame's drawing time to aim for about 30 frames per second. For
        // example, 5 ms spent drawing gives a 28 ms delay.
        handler.postDelayed(invalidateRunnable, 33L - time);
    }

    private void drawProgressLine(Canvas mCanvas, int height) {
        int arcBottom;
        // The arc rectangle is inset by the stroke width on all sides and by dpPaddingLarge
        // horizontally.
        arcBounds.set(circleStrokeWidth + dpPaddingLarge, circleStrokeWidth,
                getWidth() - circleStrokeWidth - dpPaddingLarge, getHeight() - circleStrokeWidth);
        float circleCenterY = height / 2.0F;
        arcBottom = height - progressHeight;
        // This is the half-angle, seen from the center, of the chord at fill height h for radius
        // r: acos((r - h) / r). For example, height 200 gives r = 100, and progressHeight 50 gives
        // acos(0.5) = 60 degrees.
        float angle = (float) (Math.acos((circleCenterY - progressHeight) / circleCenterY) * 180 / Math.PI);
        //动态改变渐变色位置
        mCanvas.save();
        // The canvas is rotated 180 degrees about the center, so an arc centered on the top (270
        // degrees) lands at the bottom. With 60 degrees, the sweep runs from 210 to 330.
        mCanvas.rotate(180, getWidth() / 2, height / 2);
        // The gradient spans 0 to progressHeight in the rotated coordinates, so it fades across
        // the filled segment.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, progressHeight, Color.parseColor("#12ffffff"), Color.parseColor("#05ffffff"), Shader.TileMode.CLAMP);
        gradientPaint.setShader(linearGradient);
        // With useCenter false and the default fill style, the arc is closed by its chord, which
        // fills the circular segment.
        mCanvas.drawArc(arcBounds, 270 - angle, 2 * angle, false, gradientPaint);
        mCanvas.restore();
        // This is the half chord length, r * sin(angle). With the example above, it is 100 *
        // sin(60) ≈ 86.6 px.
        arcOffset = Math.sin(angle * Math.PI / 180) * circleCenterY;
        // circleCenterY is used as both the radius and the horizontal center offset, so the chord
        // runs from center - arcOffset to center + arcOffset, shifted by dpPaddingLarge.
        float startX = (float) (circleCenterY - arcOffset) + dpPaddingLarge;
        Path rightLine = new Path();
        float endX = (float) (dpPaddingLarge + arcOffset + circleCenterY + lineExtension);//根据渐变色带的位置
        rightLine.moveTo(startX, arcBottom);
        rightLine.lineTo(endX, arcBottom);
        mCanvas.drawPath(rightLine, dashPaint);//画右边的虚线
        // The dot is centered one radius past the line's end, so it just touches the line.
        mCanvas.drawCircle(endX + dotRadius, arcBottom, dotRadius, dotPaint);
        RectF labelRect = new RectF();//标签底色
        labelRect.left = startX + circleStrokeWidth * 2;
        labelRect.top = arcBottom - 10;
        labelRect.right = (float) (startX + (arcOffset * 2) - circleStrokeWidth * 2);
        labelRect.bottom = arcBottom + 0;
        rectPaint.setColor(Color.parseColor("#975E7E"));
        if (!TextUtils.isEmpty(averageInfo)) {
            // descent + ascent is normally negative, because ascent is negative. Adding it lifts
            // the first line above the fill line, and subtracting it pushes the second line below.
            float baseline = textAveragePaint.descent() + textAveragePaint.ascent();
            // averageInfo may contain a '#' separating two lines; without it only one line is drawn.
            String[] splits = averageInfo.split("#");
            mCanvas.drawText(splits[0], endX + dotRadius + labelMargin, arcBottom + labelMargin + baseline, textAveragePaint);
            if (splits.length > 1) {
                mCanvas.drawText(splits[1], endX + dotRadius + labelMargin, arcBottom + dotRadius - baseline, textAveragePaint);
            }
        }
    }

    private void initDefaults() {
        textSize = defaultTextSize;
        textColor = Color.rgb(255, 255, 255);
        invalidateRunnable = new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        };
    }

    protected void initChildPainters() {
        textAveragePaint = new TextPaint();
        textAveragePaint.setColor(textColor);
        textAveragePaint.setTextSize(textSize);
        textAveragePaint.setAntiAlias(true);
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.parseColor("#80FFFFFF"));
        dotPaint.setStrokeWidth(dotRadius);
        DashPathEffect effect = new DashPathEffect(new float[]{1, 2}, 1);
        dashPaint = new Paint();
        dashPaint.reset();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(1);
        dashPaint.setColor(Color.parseColor("#64FFFFFF"));
        dashPaint.setAntiAlias(true);
        dashPaint.setPathEffect(effect);
        linePaint = new Paint();
        linePaint.setStrokeWidth(2.5f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#48FFFFFF"));
        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(Color.parseColor("#cccccc"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        if (showProgressLine) {
            // Progress below the minimum is raised to the minimum before the height is computed.
            if (getProgress() <= getMin())
                setProgressValue(getMin());
            // For example, height 200 and progress 25 of max 100 give a fill height of 50.
            progressHeight = (int) (height * ((float) getProgress() / getMax()));
            if (bubbleCount > 0) {
                drawBubbles(canvas);
            }
            drawProgressLine(canvas, height);
        }
    }

    /**
     * 设置平均值相关信息
     */
    public void setAverageInfo(String info) {
        this.averageInfo = info;
    }

    /**
     * This only stores the flag. The overlay appears or disappears on the next redraw.
     */
    public void setShowProgressLine(boolean show) {
        showProgressLine = show;
    }

    public void showBubbles() {
        // Scales the count to at most 50 bubbles. For example, progress 40 of 100 gives 20. The
        // array is built on the next draw, and only if none exists yet.
        bubbleCount = (int) ((float) getProgress() / getMax() * 50);
        MJLogger.d("DonutProgress", "setProgressValue: " + bubbleCount);
    }

}
