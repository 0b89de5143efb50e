package com.dradenix.mjsunstroke.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 不可滑动的ViewPager，高度随当前页
 */
public class ViewPagerSlide extends ViewPager {

  /**
   * While false, the pager neither intercepts nor consumes touches, so swiping between pages is
   * off.
   */
  private boolean swipeEnabled = false;

  public ViewPagerSlide(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ViewPagerSlide(Context context) {
    super(context);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    /** return false;不拦截事件，事件将被传递给子控件。
     * return true；拦截事件，将调用onTouchEvent(ev)。
     * 此处返回false, 所有操作由子View处理
     */
    return swipeEnabled;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    View view = currentPage();
    if (view != null) {
      // The current page is measured with an unbounded height, and the pager then takes exactly
      // that height. Every page change needs a new layout to resize.
      view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * The child that shows the current item, or null. A child's index is not its page: pages are
   * added as they are instantiated and removed past the offscreen limit. ViewPager keeps each
   * page's position in its LayoutParams, in a field it does not expose.
   */
  private View currentPage() {
    try {
      Field position = LayoutParams.class.getDeclaredField("position");
      position.setAccessible(true);
      for (int i = 0; i < getChildCount(); i++) {
        LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
        if (!params.isDecor && position.getInt(params) == getCurrentItem()) {
          return getChildAt(i);
        }
      }
    } catch (NoSuchFieldException | IllegalAccessException e) {
      return null;
    }
    return null;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return swipeEnabled;
  }
}
