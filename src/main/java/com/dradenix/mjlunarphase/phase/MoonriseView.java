/*
 * Draws a dashed arc from a circle as wide as the view, cut off at the view's bottom edge, with an
 * icon placed along it. ratio, a fraction of the arc's length, gives the icon's spot.
 * setDataWithAnimation maps a time inside a start/end range to that fraction. An AnimatorSet then
 * fades the icon out, moves ratio from the start point to the target, and fades the icon back in.
 * onSizeChanged must run before drawing, because it sets the circle bounds, radius, height and
 * gradient that onDraw uses.
 */
package com.dradenix.mjlunarphase.phase;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.math.MathUtils;

import com.dradenix.mjlunarphase.R;
import com.dradenix.tool.DeviceTool;

import java.util.concurrent.TimeUnit;

/**
 * Description:月历（小）的月升月落时间
 */
public class MoonriseView extends View implements ValueAnimator.AnimatorUpdateListener {
    public MoonriseView(Context context) {
        this(context, null);
    }

    /**
     * 弧线进度,默认左边点的位置
     */
    private float ratio = 0.03f;
    /**
     * Icon opacity from 0 to 1, scaled to 0–255 when drawing. ObjectAnimator changes it through
     * setIconAlpha by the property name iconAlpha.
     */
    private float iconAlpha = 1.0f;
    /**
     * 画笔
     */
    private final Paint paint;
    /**
     * Path测量工具
     */
    private final PathMeasure pathMeasure;
    /**
     * 路径对象
     */
    private final Path path;
    /**
     * A square as wide as the view, so the circle's diameter equals the width and the circle can
     * reach below the view's bottom edge.
     */
    private final RectF bounds;
    /**
     * 存储某处的坐标值,xy
     */
    private final float[] position;
    /**
     * 虚线线的宽度
     */
    private int dashLineWidth;
    /**
     * 虚线的空隙宽度
     */
    private int dashSpaceWidth;
    /**
     * 最上方点上的ICON
     */
    private Drawable iconDrawable;
    /**
     * 最上方点上的ICON的大小
     */
    private int iconSize;
    /**
     * 半圆的半径
     */
    private float radius;
    /**
     * Height saved in onSizeChanged. The arc ends where the circle crosses this height.
     */
    private int viewHeight;
    @ColorInt
    private int startColor;
    @ColorInt
    private int endColor;
    /**
     * A vertical gradient from iconRadius down to the view height, set on the stroke paint. The
     * dashed arc fades from startColor at the top to endColor at the bottom.
     */
    private Shader gradientShader;

    @Nullable
    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    /**
     * 绘制ICON时的半径
     */
    private float iconRadius;
    /**
     * It has no values until setDataWithAnimation sets them, and then it drives ratio from the
     * left start point toward the target.
     */
    private final ValueAnimator ratioAnimator;
    /**
     * Plays the icon fade-out, the fade-in and ratioAnimator together.
     */
    private final AnimatorSet animatorSet;

    /**
     * Clears the coordinates from the previous frame before getPosTan fills them.
     */
    private void resetPosition() {
        position[0] = 0;
        position[1] = 0;
    }

    public void endAnimator() {
        // Jumps the running animators to their end values instead of leaving them part-way
        // through.
        animatorSet.end();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The value is boxed as a Float because ratioAnimator holds float values.
        Float currentValue = (Float) animation.getAnimatedValue();
        setRatio(currentValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        int h = viewHeight;
        final float r = this.radius;

        path.reset();
        // Angle below the horizontal diameter at which the circle meets y = h. Example: w = 200
        // gives r = 100; with h = 50, asin(0.5) is 30 degrees. When h equals r the angle is 0, and
        // a height above the width leaves asin with no real result.
        float angle = (float) Math.toDegrees(Math.asin((r - h) / r));
        // Starts at 180 + angle and sweeps over the top to 360 − angle. For the 30-degree example
        // this is 210 to 330 degrees, which begin and end at y = h.
        path.arcTo(bounds, 180 + angle, (90 - angle) * 2);
        canvas.drawPath(path, paint);

        // 获取圆上某处的坐标值
        pathMeasure.setPath(path, false);
        // ratio is a fraction of the visible arc's length, so 0 is its left end and 1 its right
        // end.
        float distance = pathMeasure.getLength() * ratio;
        resetPosition();
        // getPosTan returns false for an empty path, and then no icon is drawn.
        if (iconDrawable != null && pathMeasure.getPosTan(distance, position, null)) {
            float x = position[0];
            float y = position[1];
            float offsetIconRadius = iconRadius;
            // Example: iconAlpha 0.5 gives alpha 127. Values outside 0–1 are clamped.
            iconDrawable.setAlpha(MathUtils.clamp((int) (255 * iconAlpha), 0, 255));
            // Centres the icon on the arc point, reaching iconRadius to each side.
            iconDrawable.setBounds((int) (x - offsetIconRadius), (int) (y - offsetIconRadius),
                    (int) (x + offsetIconRadius), (int) (y + offsetIconRadius));
            iconDrawable.draw(canvas);
        }

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bottom is set to w rather than h, which keeps the circle round whatever the height.
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = w;
        bounds.bottom = w;
        this.viewHeight = h;
        radius = w * 0.5f;

        // The gradient depends on the height, so it is rebuilt on every size change.
        gradientShader = new LinearGradient(radius, iconRadius, radius, h,
                startColor, endColor, Shader.TileMode.CLAMP);
        paint.setShader(gradientShader);
    }

    public MoonriseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Missing attributes fall back to 3dp each for the dash, the gap and the icon size.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MoonriseView);
        //虚线占有宽度
        dashLineWidth = typedArray.getDimensionPixelOffset(
                R.styleable.MoonriseView_phase_dashLineWidth, DeviceTool.dp2px(3));
        //虚线间距
        dashSpaceWidth = typedArray.getDimensionPixelOffset(
                R.styleable.MoonriseView_phase_dashSpaceWidth, DeviceTool.dp2px(3));
        //滚动icon
        iconDrawable = typedArray.getDrawable(R.styleable.MoonriseView_phase_icon);
        //icon大小
        iconSize = typedArray.getDimensionPixelOffset(R.styleable.MoonriseView_phase_iconSize, DeviceTool.dp2px(3));
        typedArray.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathMeasure = new PathMeasure();
        path = new Path();
        bounds = new RectF();
        position = new float[2];

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(DeviceTool.dp2px(1.5f));
        // 设置画笔的效果
        paint.setStyle(Paint.Style.STROKE);
        // The interval array alternates dash and gap lengths, and the phase 0 starts it with a
        // dash.
        paint.setPathEffect(new DashPathEffect(new float[]{dashLineWidth, dashSpaceWidth, dashLineWidth, dashSpaceWidth}, 0));

        startColor = Color.WHITE; // 255,255,255,255
        endColor = DeviceTool.getColorById(R.color.white_0p);

        // Example: iconSize 20 gives a radius of 10.5.
        iconRadius = (iconSize + 1) * 0.5f;

        // The property name must match setIconAlpha, because ObjectAnimator finds that setter by
        // name. The fade-out fills the first 200 ms. The fade-in and the move both start at 200
        // ms, so the icon is hidden while it jumps back to the start point.
        Animator backAnimator = ObjectAnimator.ofFloat(this, "iconAlpha", 1.0f, 0.0f);
        backAnimator.setDuration(200);
        Animator forwardAnimator = ObjectAnimator.ofFloat(this, "iconAlpha", 0.0f, 1.0f);
        forwardAnimator.setDuration(200);
        forwardAnimator.setStartDelay(200);

        ratioAnimator = new ValueAnimator();
        ratioAnimator.setDuration(2500);
        ratioAnimator.addUpdateListener(this);
        ratioAnimator.setStartDelay(200);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(backAnimator, forwardAnimator, ratioAnimator);
    }

    /**
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param currentTime 当前时间,不在区间内时使用终值
     */
    public void setDataWithAnimation(long startTime, long endTime, long currentTime) {
        // Times are truncated to whole minutes, so differences within a minute are ignored.
        long startMills = TimeUnit.MILLISECONDS.toMinutes(startTime);
        long endMills = TimeUnit.MILLISECONDS.toMinutes(endTime);
        long currentMills = TimeUnit.MILLISECONDS.toMinutes(currentTime);
        // A current time outside the range puts the icon at the end of the range.
        if (currentMills < startMills || currentMills > endMills) {
            currentMills = endMills;
        }
        long usedMills = currentMills - startMills;
        long totalCost = endMills - startMills;

        // Example: start 0, end 600 and current 300 minutes give 0.5, then 0.5 × 0.97 + 0.03 =
        // 0.515. At the end of the range, 1.0 is clamped to 0.97.
        float nowRatio = usedMills * 1.0f / totalCost;
        final float minRatio = 0.03f;
        final float maxRatio = 0.97f;
        nowRatio = nowRatio * maxRatio + minRatio;
        float clampRatio = MathUtils.clamp(nowRatio, minRatio, maxRatio);
        ratioAnimator.setFloatValues(minRatio, clampRatio);
        // The duration scales with the distance, so the icon moves at the same pace. For 0.515 the
        // move takes 1287 ms.
        ratioAnimator.setDuration((long) (2500 * clampRatio));
        // Cancelling first restarts the whole set from the beginning, even if it is still running.
        animatorSet.cancel();
        animatorSet.start();
    }

    public void setIconAlpha(float iconAlpha) {
        this.iconAlpha = iconAlpha;
        invalidate();
    }

    /**
     * 设置icon
     * @param iconDrawable iconDrawable
     */
    public void setIconDrawable(@Nullable Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
        invalidate();
    }

    /**
     * 设置icon
     * @param resId drawable id
     */
    public void setIconResource(@DrawableRes int resId) {
        this.iconDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /**
     * 设置比率
     * @param ratio 比率
     */
    public void setRatio(float ratio) {
        // Direct callers may use the full range 0 to 1, while animated values stay between 0.03
        // and 0.97.
        this.ratio = MathUtils.clamp(ratio, 0, 1);
        invalidate();
    }
}
