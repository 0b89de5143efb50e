/*
 * Draws a filled pie wedge whose size follows progress over max, rotated by startPosition, with
 * all three values and the color read from styled attributes. Each draw recomputes the angle from
 * the fields, and the setters store values and request redraws.
 */
package com.dradenix.circleprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.widget.R;

public class SectorProgressView extends View {

  private int shapeColor;
  private Paint paint;
  private RectF arcBounds;

  private float progress;
  private float max;
  private float sweepAngle;
  private float startPosition;

  public SectorProgressView(Context context) {
    this(context, null);
  }

  public SectorProgressView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SectorProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs, defStyleAttr);
  }

  /**
   * If attributes are absent, progress defaults to 0, max to 1, start to 0, and the color to the
   * black_50p resource.
   */
  private final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
    TypedArray ta = context.obtainStyledAttributes(attrs, com.dradenix.widget.R.styleable.SectorProgress, defStyleAttr, 0);
    progress = ta.getFloat(com.dradenix.widget.R.styleable.SectorProgress_sectorProgress, 0.0f);
    max = ta.getFloat(com.dradenix.widget.R.styleable.SectorProgress_sectorMax, 1.0f);
    shapeColor = ta.getColor(com.dradenix.widget.R.styleable.SectorProgress_shapeColor, context.getResources().getColor(com.dradenix.widget.R.color.black_50p));
    startPosition = ta.getFloat(com.dradenix.widget.R.styleable.SectorProgress_startPosition, 0.0F);
    ta.recycle();
    // The sweep angle is set here so that the first setProgress has a value to compare against.
    sweepAngle = (this.progress / max) * 360.0f;
    this.arcBounds = new RectF();
    this.paint = new Paint();
    this.paint.setAntiAlias(true);
    this.paint.setStyle(Paint.Style.FILL);
    this.paint.setColor(this.shapeColor);
  }

  private float clamp(float min, float max, float value) {
    return value < min ? min : (value > max ? max : value);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The bounds are taken only once, from the size at the first draw. Later size changes do not
    // update them.
    if (arcBounds.isEmpty()) {
      arcBounds.set(0f, 0f, getWidth(), getHeight());
    }

    sweepAngle = (progress / max) * 360.0f;
    float currentAngle = sweepAngle + startPosition;
    float startAngle = currentAngle - 90.0f;
    // For example, progress 0.25 of max 1 gives a sweep of 90 and a start of 0, so 270 degrees are
    // filled and the progress part stays empty. Progress 0 gives a full disc, and full progress
    // gives nothing.
    float actualSweepAngle = clamp(0.0F, 360.0F, 270.0F - startAngle);//刨去切线的角度
    canvas.drawArc(arcBounds, startAngle, actualSweepAngle, true, paint);
  }

  public float getMax() {
    return max;
  }

  public void setMax(float max) {
    // The fraction is kept when max changes. For example, progress 0.5 of max 1 is 180 degrees,
    // and setMax(10) makes progress 5.
    sweepAngle = (progress / this.max) * 360.0f;
    this.max = max;
    progress = (sweepAngle / 360.0f) * max;
    invalidate();
  }

  public double getProgress() {
    return progress;
  }

  /**
   * 值变化不大就不重绘
   * 差值绝对值大于1才重绘
   */
  public void setProgress(float progress) {
    float temp = (progress / max) * 360.0f;
    // The comparison uses the sweep angle stored by the last draw, setMax or the constructor. For
    // example, with max 1 and 90 degrees stored, progress 0.252 gives 90.72, so there is no redraw
    // yet, but the value is kept for the next draw.
    if (progress != this.progress && Math.abs(temp - sweepAngle) > 1) {
      invalidate();
    }
    this.progress = progress;
  }

  public float getStartPosition() {
    return startPosition;
  }

  public void setStartPosition(float startPosition) {
    this.startPosition = startPosition;
    invalidate();
  }

}
