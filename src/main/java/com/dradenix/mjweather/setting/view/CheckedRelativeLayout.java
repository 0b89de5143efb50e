/*
 * A RelativeLayout that implements Checkable and paints a check-mark drawable over its children,
 * vertically centred and 10dp in from the right edge. The checked flag enters the view's drawable
 * state through onCreateDrawableState, which adds state_checked. drawableStateChanged pushes that
 * state into the drawable, so a state-based drawable can switch its image. Each constructor
 * installs check_item_selector, and the accessibility overrides report the view as checkable along
 * with its current checked value.
 */
package com.dradenix.mjweather.setting.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import moji.com.mjweather.R;

public class CheckedRelativeLayout extends RelativeLayout implements Checkable {

    public CheckedRelativeLayout(Context context) {
        super(context);
        Drawable check = getResources().getDrawable(R.drawable.check_item_selector);
        if (check != null) {
            setCheckMarkDrawable(check);
        }
    }

    public CheckedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable check = getResources().getDrawable(R.drawable.check_item_selector);
        if (check != null) {
            setCheckMarkDrawable(check);
        }
    }

    public CheckedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Drawable check = getResources().getDrawable(R.drawable.check_item_selector);
        if (check != null) {
            setCheckMarkDrawable(check);
        }
    }

    /**
     * Merged into the drawable state only while checked.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;

    private Drawable checkMarkDrawable;
    private int checkMarkWidth;
    /**
     * Last resource id given to the int overload, used to skip reloading the same drawable.
     */
    private int checkMarkResId;

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Checkable#setChecked(boolean)
     */
    public void setChecked(boolean checked) {
        // Nothing happens when the state is unchanged, so the drawable state is refreshed only on
        // a real transition.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            {
                setContentDescription("" + checked);
                setContentDescription("");
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Checkable#isChecked()
     */
    public boolean isChecked() {
        return checked;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Checkable#toggle()
     */
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room to append state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @SuppressLint("NewApi")
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The mark is drawn after the children so it appears on top of them.
        super.dispatchDraw(canvas);
        final Drawable checkMarkDrawable = this.checkMarkDrawable;
        if (checkMarkDrawable != null) {
            final int height = checkMarkDrawable.getIntrinsicHeight();

            // vertically centered, 10dp from the right edge
            int y = (getHeight() - height) / 2;

            // 10dp converted to pixels: 30px at density 3.
            final int dp11 = Math.round(10 * getResources().getDisplayMetrics().density);

            int right = getWidth() - dp11;
            int left = right - checkMarkWidth;

            // Adding scrollX keeps the mark at the visible right edge when the content is
            // scrolled; width 1080, inset 30 and mark width 60 give bounds 990 to 1050.
            checkMarkDrawable.setBounds(getScrollX() + left, y, getScrollX() + right, y + height);

            checkMarkDrawable.draw(canvas);
        }
    }

    /**
     * <p>
     * Applies a check mark drawable to the CheckedRelativeLayout. The
     * <code>checkMarkDrawable</code> will be drawn near the right edge of the
     * view.
     * </p>
     * <p/>
     *
     * @param d The drawable to apply as a check mark.
     */
    public void setCheckMarkDrawable(Drawable d) {
        // The old drawable is detached so it can no longer invalidate or schedule on this view.
        if (checkMarkDrawable != null) {
            checkMarkDrawable.setCallback(null);
            unscheduleDrawable(checkMarkDrawable);
        }
        if (d != null) {
            d.setCallback(this);
            d.setVisible(getVisibility() == VISIBLE, false);
            // The size is measured while the drawable is in the checked state, then the view's
            // real state is restored.
            d.setState(CHECKED_STATE_SET);
            // The minimum height keeps the row at least as tall as the mark.
            setMinimumHeight(d.getIntrinsicHeight());
            checkMarkWidth = d.getIntrinsicWidth();
            d.setState(getDrawableState());
        } else {
            checkMarkWidth = 0;
        }
        checkMarkDrawable = d;
    }

    public void setCheckMarkDrawable(int resid) {
        // An id of 0 always passes and clears the mark; a repeated non-zero id is skipped.
        if (resid == 0 || resid != checkMarkResId) {
            checkMarkResId = resid;
            setCheckMarkDrawable(checkMarkResId != 0 ? getResources().getDrawable(checkMarkResId) : null);
        }
    }

    public Drawable getCheckMarkDrawable() {
        return checkMarkDrawable;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (checkMarkDrawable != null) {
            int[] myDrawableState = getDrawableState();

            // Set the state of the Drawable
            checkMarkDrawable.setState(myDrawableState);

            // The view is redrawn so the image for the new state appears.
            invalidate();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(CheckedRelativeLayout.class.getName());
        event.setChecked(checked);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(CheckedRelativeLayout.class.getName());
        // Accessibility services see the view as checkable with its current checked value.
        info.setCheckable(true);
        info.setChecked(checked);
    }
}
