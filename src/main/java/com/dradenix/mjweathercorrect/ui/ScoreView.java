/*
 * Draws a circular score gauge: a background ring, an outer ring, a gradient progress arc that
 * starts at the top and runs clockwise, and a dot at the arc's end. The constructor reads the
 * colours, widths and radii from XML attributes and then builds the paints, so the radius must be
 * known before initPaints runs. onSizeChanged sets the centre. updateProcess animates the shared
 * progress field from 0 to the score, and each frame triggers onDraw, which paints the layers in
 * back-to-front order from that value.
 */
package com.dradenix.mjweathercorrect.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.core.view.ViewCompat;

import com.dradenix.mjweathercorrect.R;

public class ScoreView extends View {

    /**
     * 底部背景环颜色
     */
    private int bgColor;

    /**
     * 外环颜色
     */
    private int outColor;

    /**
     * 渐变起始颜色
     */
    private int startColor;

    /**
     * 渐变结束颜色
     */
    private int endColor;

    /**
     * 底部环宽度
     */
    private int bgWidth;

    /**
     * 外环宽度
     */
    private int outWidth;

    private Paint outerPaint;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint dotPaint;
    private Paint dotShadowPaint;

    /**
     * 圆点运动轨迹的直径
     */
    private float diameter;

    /**
     * Also sets the progress arc's circle, and twice this value is the dot's path diameter.
     */
    private int radius; //背景环的半径
    private int outRadius;//外环半径
    private int centerX;
    private int centerY;

    /**
     * A fraction of a full turn: 0.25 is a quarter circle and 1 is the whole ring.
     */
    private float progress; //当前进度
    private ValueAnimator animator;

    private ArgbEvaluator argbEvaluator;


    public ScoreView(Context context) {
        this(context, null);
    }



    private void drawBackground(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);

    }

    private void drawDot(Canvas canvas) {
        // Turns progress into degrees clockwise from 12 o'clock, plus half a degree. For example,
        // 0.25 gives 90.5, which falls in the second branch.
        float position = 0.5f + progress * 360;
        float x = 0;
        float y = 0;
        // Each branch covers one 90-degree quadrant and sets the signs so the dot lands on the
        // circle in screen space, where y grows downward. In the first quadrant x is positive and
        // y negative, so the dot sits up and to the right. A position of 360 or more matches no
        // branch, so x and y stay 0.
        if ((int) position >= 0 && (int) position < 90) {
            float radians = (float) Math.abs(Math.PI * position / 180);
            x = (float) Math.abs(diameter / 2 * Math.sin(radians));
            y = (float) Math.abs(diameter / 2 * Math.cos(radians));
            x = 2 * x - 2 * x / 2;
            y = -y;
        } else if ((int) position >= 90 && (int) position < 180) {

            // Worked example: 90.5 gives an angle of 0.5°, so x ≈ r·cos and y ≈ r·sin, which puts
            // the dot just below the right-hand edge.
            float radians = (float) Math.abs(Math.PI * (position - 90) / 180);
            x = (float) Math.abs(diameter / 2 * Math.cos(radians));
            y = (float) Math.abs(diameter / 2 * Math.sin(radians));
            x = 2 * x - 2 * x / 2;
        } else if ((int) position >= 180 && (int) position < 270) {

            float radians = (float) Math.abs(Math.PI * (position - 180) / 180);
            x = (float) Math.abs(diameter / 2 * Math.sin(radians));
            y = (float) Math.abs(diameter / 2 * Math.cos(radians));
            x = -x;
        } else if ((int) position >= 270 && (int) position < 360) {

            float radians = (float) Math.abs(Math.PI * (position - 270) / 180);
            x = (float) Math.abs(diameter / 2 * Math.cos(radians));
            y = (float) Math.abs(diameter / 2 * Math.sin(radians));
            x = -x;
            y = -y;
        }
        // The dot is skipped whenever either offset is exactly 0, which includes the no-branch
        // case above.
        if (x != 0 && y != 0) {
            // A 10px shadow circle is drawn first and a 9px dot over it, leaving a 1px shadow rim.
            canvas.drawCircle(centerX + x, centerY + y, 10, dotShadowPaint);
            canvas.drawCircle(centerX + x, centerY + y, 9, dotPaint);
        }
    }

    /**
     * Scratch values that only drawProgress writes and reads, once per segment.
     */
    int startAngle;
    float fraction;

    private void drawOuterRing(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, outRadius, outerPaint);
    }

    private void drawProgress(Canvas canvas) {
        // The arc runs along the background ring's circle, so it overlays that ring with the same
        // stroke width.
        RectF mRectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // The arc is built from one 1-degree segment per whole degree of progress. Each segment is
        // 1.1 degrees wide so neighbours overlap and leave no gaps.
        int count = (int)(360 * progress);
        for (int i = 0; i < count; i++) {
            // The colour follows the absolute angle, not the arc's own length. With progress 0.5,
            // count is 180, and i = 90 gives a fraction of 0.25. So the tip only reaches endColor
            // on a full circle.
            fraction = i * progress / count;
            // Subtracting 90 starts the first segment at the top, since canvas angle 0 points to 3
            // o'clock.
            startAngle = i - 90;
            int color =
                    (Integer)argbEvaluator.evaluate(fraction, startColor, endColor);

            progressPaint.setColor(color);
            canvas.drawArc(mRectF, startAngle, 1.1f, false, progressPaint);
            invalidate();
        }

    }

    private void initPaints(){
        outerPaint = new Paint();
        backgroundPaint = new Paint();
        progressPaint = new Paint();
        dotPaint = new Paint();
        dotShadowPaint = new Paint();

        // This is computed once, from the radius read in the constructor, so changing the radius
        // later does not move the dot's path.
        diameter = radius * 2;

        argbEvaluator = new ArgbEvaluator();

        outerPaint.setColor(outColor);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setAntiAlias(true);
        outerPaint.setStrokeWidth(outWidth);

        backgroundPaint.setColor(bgColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(bgWidth);

        progressPaint.setColor(startColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        // Progress uses the background width so the arc exactly covers the background ring.
        progressPaint.setStrokeWidth(bgWidth);

        dotPaint.setColor(getResources().getColor(R.color.dot));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeWidth(bgWidth);

        dotShadowPaint.setColor(getResources().getColor(R.color.dot_shadow));
        dotShadowPaint.setStyle(Paint.Style.FILL);
        dotShadowPaint.setAntiAlias(true);
        dotShadowPaint.setStrokeWidth(bgWidth);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth(); // 宽
        float height = getHeight(); // 高
        // Back-to-front order: the rings first, then the progress arc over the background ring,
        // then the dot on top.
        drawBackground(canvas);
        drawOuterRing(canvas);
        drawProgress(canvas);
        drawDot(canvas);

    }

    public ScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ScoreView, defStyle, 0);

        // Only attributes actually set in XML are visited. Any that are absent keep their field
        // value of 0, not the fallbacks given below.
        final int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.ScoreView_sv_solider) {
            } else if (attr == R.styleable.ScoreView_sv_out_color) {
                // The fallback colour is opaque white; each fallback dimension is 16sp converted
                // to pixels.
                outColor = a.getColor(attr, 0xffffffff);
            } else if (attr == R.styleable.ScoreView_sv_bg_color) {
                bgColor = a.getColor(attr, 0xffffffff);
            } else if (attr == R.styleable.ScoreView_sv_start_color) {
                startColor = a.getColor(attr, 0xffffffff);
            } else if (attr == R.styleable.ScoreView_sv_end_color) {
                endColor = a.getColor(attr, 0xffffffff);
            } else if (attr == R.styleable.ScoreView_sv_padding) {
                a.getDimensionPixelSize(attr, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.ScoreView_sv_out_width) {
                outWidth = a.getDimensionPixelSize(attr, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.ScoreView_sv_bg_width) {
                bgWidth = a.getDimensionPixelSize(attr, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.ScoreView_sv_radius) {
                radius = a.getDimensionPixelSize(attr, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.ScoreView_sv_out_radius) {
                outRadius = a.getDimensionPixelSize(attr, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
            }
        }

        a.recycle();

        // This must run after the attribute loop because the paints and diameter copy those
        // fields.
        initPaints();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The centre is the view's midpoint. Until the first layout it stays (0,0).
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
    }

    /**
     * @param score 当前的分数
     */
    public void updateProcess(float score) {
        // Any running animation is cancelled first so two animators never write progress at once.
        if (animator != null) {
            animator.cancel();
        }

        // The animation always starts from 0, so each update replays the arc from the top.
        animator = ValueAnimator.ofFloat(0, score);
        // The duration scales with the score: 0.75 takes 2250 ms after the 200 ms delay, and a
        // score of 0 finishes at once.
        animator.setDuration((long) (score * 3000));
        animator.setStartDelay(200);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float)animation.getAnimatedValue();
                // Schedules the redraw for the next animation frame rather than drawing
                // immediately.
                ViewCompat.postInvalidateOnAnimation(ScoreView.this);
            }
        });
        animator.start();

    }
}
