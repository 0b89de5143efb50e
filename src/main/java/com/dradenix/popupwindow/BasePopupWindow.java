/*
 * Makes a PopupWindow that dims the host Activity window while it is shown, brings it back to full
 * opacity when dismissed, and closes on the back key. Each show override calls super and then
 * starts a dim animator that runs window alpha from 1.0 down to minAlpha. dismiss cancels any
 * running dim animator and animates alpha from minAlpha back to 1.0. The stored context must be an
 * Activity, because the alpha is written through its Window. The requested background is kept in a
 * field so that turning outside touch off and on can remove it and put it back.
 */
package com.dradenix.popupwindow;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {

  private Context context;
  /**
   * Background the caller asked for; it is kept here so setOutsideTouchable can install it only
   * while outside touches are enabled.
   */
  private Drawable backgroundDrawable;

  // 背景变暗为这个值
  private float minAlpha = 0.88f;

  /**
   * Latest dim animator, kept so that a later show or dismiss can cancel it before it writes any
   * more alpha values.
   */
  private ValueAnimator dimAnimator;

  /**
   * minAlpha is the window alpha reached while the popup shows; 0.88 fades the activity to 88%
   * opacity. initDefaults runs after both fields are set.
   */
  public BasePopupWindow(Context context, float minAlpha) {
    this.context = context;
    this.minAlpha = minAlpha;
    initDefaults();
  }

  @Override
  public void setContentView(View contentView) {
    if (contentView != null) {
      // Measuring with UNSPECIFIED gives the content a measured size before the popup is shown. A
      // null view is ignored and the previous content stays.
      contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
      super.setContentView(contentView);
      bindBackKeyDismiss(contentView);
    }
  }

  private void bindBackKeyDismiss(View contentView) {
    if (contentView != null) {
      // The view must be focusable in touch mode to receive key events, which the back-key
      // listener depends on.
      contentView.setFocusable(true);
      contentView.setFocusableInTouchMode(true);
      contentView.setOnKeyListener(new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
          //back key dismiss
          if (keyCode == KeyEvent.KEYCODE_BACK) {
            BasePopupWindow.this.dismiss();
            // Back is consumed after dismissing, and any other key returns false so normal
            // handling continues.
            return true;
          }
          return false;
        }
      });
    }
  }

  @Override
  public void setBackgroundDrawable(Drawable background) {
    // super is not called here; routing through setOutsideTouchable means the drawable is
    // installed only when outside touch is on.
    this.backgroundDrawable = background;
    setOutsideTouchable(isOutsideTouchable());
  }

  @Override
  public void setOutsideTouchable(boolean touchable) {
    super.setOutsideTouchable(touchable);
    if (touchable) {
      if (backgroundDrawable == null) {
        // With outside touch on and no background given, a fully transparent ColorDrawable is
        // used.
        backgroundDrawable = new ColorDrawable(0x00000000);
      }
      super.setBackgroundDrawable(backgroundDrawable);
    } else {
      // The drawable is cleared from the window but stays in the field, so it returns if outside
      // touch is switched on again.
      super.setBackgroundDrawable(null);
    }
  }

  private void initDefaults() {
    setAnimationStyle(android.R.style.Animation_Dialog);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    setOutsideTouchable(true);
    setFocusable(true);
  }

  private void setWindowAlpha(float alpha) {
    Context context = getContext();
    // The cast requires the context passed to the constructor to be an Activity, otherwise a
    // ClassCastException is thrown.
    Window window = ((Activity) context).getWindow();
    if (window != null) {
      WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
      windowLayoutParams.alpha = alpha;
      window.setAttributes(windowLayoutParams);
    }
  }

  @Override
  public void dismiss() {
    super.dismiss();
    // Cancelling the dim first stops it from writing alpha while the restore animation runs. The
    // restore always starts at minAlpha, even if the dim had not finished.
    if (dimAnimator != null) {
      dimAnimator.cancel();
    }
    ValueAnimator alphaAnimator = createRestoreAlphaAnimator();
    alphaAnimator.start();
  }

  private ValueAnimator createRestoreAlphaAnimator() {
    // Restores alpha from minAlpha to 1.0 over 320 ms.
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(minAlpha, 1.0f);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        setWindowAlpha(alpha);
      }
    });
    valueAnimator.setDuration(320);
    return valueAnimator;
  }

  private ValueAnimator createDimAnimator() {
    // Cancels the previous dim so that repeated shows never leave two animators fighting over the
    // alpha.
    if (dimAnimator != null) {
      dimAnimator.cancel();
    }
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, minAlpha);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        setWindowAlpha(alpha);
      }
    });
    valueAnimator.setDuration(360);
    // Stored so that dismiss can cancel it.
    dimAnimator = valueAnimator;
    return valueAnimator;
  }

  @Override
  public void showAsDropDown(View anchor) {
    // Every show variant follows the same order: show through super, then start a fresh 360 ms
    // dim.
    super.showAsDropDown(anchor);
    ValueAnimator alphaAnimator = createDimAnimator();
    alphaAnimator.start();
  }

  @Override
  public void showAtLocation(View parent, int gravity, int x, int y) {
    super.showAtLocation(parent, gravity, x, y);
    ValueAnimator alphaAnimator = createDimAnimator();
    alphaAnimator.start();
  }

  @Override
  public void showAsDropDown(View anchor, int xoff, int yoff) {
    super.showAsDropDown(anchor, xoff, yoff);
    ValueAnimator alphaAnimator = createDimAnimator();
    alphaAnimator.start();
  }

  @Override
  public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
    super.showAsDropDown(anchor, xoff, yoff, gravity);
    ValueAnimator alphaAnimator = createDimAnimator();
    alphaAnimator.start();
  }

  public Context getContext() {
    return context;
  }
}
