/*
 * A bar that tracks the horizontal scroll of a Day15Hour24HorizontalScrollView. setScrollView
 * registers this view as its scroll listener. onScrollChanged stores the offset and redraws, and
 * onDraw maps that offset onto the free track to place a fixed-width rectangle. The scroll range
 * is the first child's width minus the screen width; it is read lazily and again after each size
 * change, and nothing is drawn until it is positive.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.tool.DeviceTool;

public class UpperIndicator extends View implements Day15Hour24HorizontalScrollView.OnScrollListener {

  private Day15Hour24HorizontalScrollView scrollView;
  private int indicatorWidth;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Range in px. A value of 0 or less makes onDraw call getScrollMax again instead of drawing.
   */
  private int scrollMax;
  /**
   * Distance the rectangle's left edge can travel: the view width minus both paddings minus
   * indicatorWidth.
   */
  private int trackWidth;
  private int scrollX;

  public UpperIndicator(Context context) {
    super(context);
    init();
  }

  public UpperIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public UpperIndicator(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private int dpToPx(float dp) {
    return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
  }

  private float clamp(float min, float max, float value) {
    return value < min ? min : (value > max ? max : value);
  }

  private void init() {
    if (isInEditMode()) {
      return;
    }
    indicatorWidth = dpToPx(100);
    int color = 0x66FFFFFF;
    paint.setColor(color);
    // Setting alpha after the color replaces the alpha byte carried by that color.
    paint.setAlpha(128);
  }

  private void getScrollMax(){
    if(scrollView == null){
      return;
    }
    if(scrollView.getChildCount() > 0 && scrollView.getChildAt(0) != null){
      // The range is measured against the screen width, not the scroll view's width. Without a
      // child, the previous value is kept.
      scrollMax = scrollView.getChildAt(0).getWidth() - DeviceTool.getScreenWidth();
    }
    if(scrollMax > 0){
      // postInvalidate gives the lazy call from onDraw a second pass that actually draws.
      postInvalidate();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if(scrollView == null){
      return;
    }
    if(scrollMax <= 0){
      // Nothing is drawn on this pass. The redraw comes from getScrollMax once the range is
      // positive.
      getScrollMax();
      return;
    }

    // e.g. a 700 px track, scrollX 460 and a range of 920 give left = 350 plus the left padding.
    // The result is clamped to the track.
    float left = getPaddingLeft() + clamp(0, trackWidth, scrollX/(scrollMax * 1.f)*trackWidth);
    canvas.drawRect(left, 0, left + indicatorWidth, getHeight(), paint);
  }

  @Override
  public void onScrollChanged(int left, int top, int oldLeft, int oldTop, byte scrollSourceByUser) {
    this.scrollX = left;
    invalidate();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    trackWidth = getWidth() - getPaddingLeft() - getPaddingRight() - indicatorWidth;
    // Posted so the range is read after the current layout pass has finished, not during it.
    post(new Runnable() {
      @Override
      public void run() {
        getScrollMax();
      }
    });
  }

  public void setColor(int color){
    // This color's own alpha replaces the 128 set in init.
    paint.setColor(color);
    invalidate();
  }

  public void setScrollView(Day15Hour24HorizontalScrollView scrollView) {
    // Passing the same instance does nothing. A different instance first clears this listener from
    // the old view, and null only detaches.
    if (this.scrollView == scrollView) {
      return;
    }
    if (this.scrollView != null) {
      this.scrollView.setOnScrollListener(null);
    }

    this.scrollView = scrollView;
    if (scrollView == null) {
      return;
    }

    // The range is read before listening starts, so the first scroll event can already be drawn.
    getScrollMax();
    this.scrollView.setOnScrollListener(this);
    invalidate();
  }
}
