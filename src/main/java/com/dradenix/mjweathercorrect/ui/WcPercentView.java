/*
 * Draws a circular percentage ring with a rotating end indicator, a weather description and a
 * weather icon. setProgress(type, percent, isDay) prepares the text, the sweep in degrees and the
 * bitmap, then posts animateProgress. That method positions the icon from the bounds computed in
 * onSizeChanged and starts an ObjectAnimator on the "progress" property. The animator drives
 * setProgress(float) each frame, and onDraw paints everything from the current angle. Nothing is
 * drawn until layout has produced the bounds.
 */
package com.dradenix.mjweathercorrect.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.dradenix.base.WeatherDrawable;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.mjweathercorrect.model.WeatherCorrectModel;
import com.dradenix.tool.DeviceTool;

public class WcPercentView extends View {
    private int circleWidth;//圆弧的线宽
    private Paint circlePaint, progressPaint, textPaint;
    private Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds;//圆的边界
    /**
     * The target sweep in whole degrees, stored until the posted animation reads it.
     */
    private int sweepAngle = 0;//旋转角度
    private int centerX, centerY;//圆心
    private String text;//描述文字
    private float textWidth;//文字宽度
    /**
     * The currently drawn sweep in degrees, animated from 0 up to sweepAngle.
     */
    private float progress;
    /**
     * Scales and places the weather bitmap; animateProgress sets it.
     */
    private Matrix matrix = new Matrix();
    private Bitmap weatherBitmap;

    public WcPercentView(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public WcPercentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);

    }

    public WcPercentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }

    /**
     * 提取属性值
     */
    private void initFromAttributes(AttributeSet attrs) {
        // 提取属性值
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.WcPercentView);
        // The fallback width of 20 is in pixels, since getDimensionPixelOffset takes a pixel
        // default.
        this.circleWidth = typedArray.getDimensionPixelOffset(R.styleable.WcPercentView_circle_width, 20);
        int circleColor = typedArray.getColor(R.styleable.WcPercentView_circle_color, 0xFF38B5E6);
        int progressColor = typedArray.getColor(R.styleable.WcPercentView_progress_color, 0xFF0D5977);
        typedArray.recycle();

        // 外层大圆画笔
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(circleWidth);
        circlePaint.setColor(circleColor);

        // 圆弧画笔
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(circleWidth);
        progressPaint.setColor(progressColor);

        // 指示器画笔
        indicatorPaint.setColor(progressColor);

        //文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DeviceTool.dp2px(14));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bounds == null) {
            return;
        }

        // 外层大圆
        canvas.drawArc(bounds, -90, 360, false, circlePaint);
        // The progress arc starts at 12 o'clock and sweeps clockwise over the full background
        // circle.
        canvas.drawArc(bounds, -90, progress, false, progressPaint);

        //指示器
        if (progress != 0)
            drawIndicator(canvas);

        // 绘制描述文字
        if (text != null) {
            // The text is centred horizontally using its measured width, with its baseline 16dp
            // below the circle's centre.
            canvas.drawText(text, centerX - textWidth / 2f, bounds.centerY() + DeviceTool.dp2px(16), textPaint);
        }

        // 绘制图片
        if (weatherBitmap != null) {
            canvas.drawBitmap(weatherBitmap, matrix, bitmapPaint);
        }
    }


    private void drawIndicator(Canvas canvas) {
        // A dot at the top marks where the arc starts.
        canvas.drawCircle(bounds.centerX(), bounds.top, circleWidth / 2f, indicatorPaint);

        // 保存状态
        canvas.save();

        // 将画布旋转到图标对应的角度
        canvas.rotate(progress, bounds.centerX(), bounds.centerY());

        // 绘制指示器
        canvas.drawCircle(bounds.centerX(), bounds.top, circleWidth / 2f, indicatorPaint);

        // 恢复原先保存的状态
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The ring fits the smaller side. Its bounds are inset by half the stroke width so the
        // stroke stays inside the view: w=200, h=300 and width 20 give (10,60,190,240).
        int min = Math.min(w, h);
        float randomRadius = min / 2f;
        float randomCenterX = w / 2f;
        float randomCenterY = h / 2f;
        bounds = new RectF(//使得圆形的边界
                (int) (randomCenterX - randomRadius + circleWidth / 2f),
                (int) (randomCenterY - randomRadius + circleWidth / 2f),
                (int) (randomCenterX + randomRadius - circleWidth / 2f),
                (int) (randomCenterY + randomRadius - circleWidth / 2f));

        centerX = w / 2;
        centerY = h / 2;
    }

    /**
     * 设置进度
     *
     * @param percent    进度（0~100）
     * @param isDay      是否为白天
     */
    public void setProgress(int weatherType, float percent, boolean isDay) {
        // An unknown type gives an empty string, so measuring and drawing still work.
        this.text = describeWeather(weatherType);
        this.textWidth = textPaint.measureText(this.text);
        // 大于90时减去2
        percent = percent > 90f ? percent - 2f : percent;
        this.sweepAngle = (int) (percent / 100f * 360f);
        this.weatherBitmap = BitmapFactory.decodeResource(getResources(), new WeatherDrawable(weatherType).getWeatherDrawable(isDay));
        // Posting defers the animation to the message queue, where animateProgress checks that the
        // bounds exist.
        this.post(new Runnable() {
            @Override
            public void run() {
                animateProgress(sweepAngle);
            }
        });
    }

    /**
     * ObjectAnimator finds this setter by name through reflection, so it must keep this name and
     * signature.
     */
    @Keep
    public void setProgress(float degree) {
        progress = degree;
        invalidate();
    }

    private void animateProgress(final float degree) {
        if (bounds == null) {
            // With no layout yet, nothing is animated and the ring keeps its previous progress.
            return;
        }
        // The icon is scaled so its width is 33% of the ring's width, using the same factor for
        // height to keep its aspect ratio. It is centred horizontally, 20% of the ring's height
        // below the top.
        matrix.setScale(bounds.width() * 0.33f / this.weatherBitmap.getWidth(), bounds.width() * 0.33f / this.weatherBitmap.getWidth()); // 对bitmap 缩小
        matrix.postTranslate(bounds.centerX() - bounds.width() * 0.33f / 2f, bounds.top + bounds.height() * 0.20f);

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", 0, degree);
        if (DeviceTool.isLowEndDevice()) {
            animator.setDuration(0);
        } else {
            // The duration is 10 ms per degree, so 180 degrees takes 1.8 s. Low-end devices jump
            // straight to the end value.
            animator.setDuration((long) (degree * 1000f / 100f));
        }
        animator.start();
    }

    private String describeWeather(int weatherType) {
        int descRes = WeatherCorrectModel.getWeatherDesc(weatherType);
        // -1 is the marker for a type with no description resource.
        if (-1 != descRes) {
            return getResources().getString(descRes);
        } else {
            return "";
        }
    }
}
