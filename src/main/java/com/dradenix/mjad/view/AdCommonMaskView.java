/*
 * A semi-transparent frame, hidden at first, with two centered text buttons stacked vertically:
 * open VIP, and close with a countdown. Every tap, whether on the background, the VIP button or
 * the close button, first stores the current time in MojiAdPreference and then goes to the IAdMask
 * callback if one is set. startCountDownTimer counts five seconds down on the close label and then
 * calls onCloseClick as if it had been tapped. The host drives visibility, height and the alpha
 * fade through the IAbstractMask methods.
 */
package com.dradenix.mjad.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.tool.DeviceTool;

/**
 * Member mask laid over an ad after its close button is tapped: it offers to open membership or
 * to close the ad, and closes the ad by itself when the countdown ends. A tap elsewhere reports
 * onClickOther.
 */
public class AdCommonMaskView extends FrameLayout implements IAbstractMask {
    /**
     * This value sets both the number in the first close label and the length of the timer.
     */
    private static final int COUNT_DOWN_SECONDS = 5;
    private final TextView closeView;
    private IAdMask adMask;
    private CountDownTimer countDownTimer;
    private int multiMaxHeight;

    public AdCommonMaskView(Context context) {
        this(context, null);
    }

    public AdCommonMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The alpha byte 0xB3 is 179 of 255, about 70 percent black.
        setBackgroundColor(0xB3000000);
        // The mask starts GONE, and the host shows it through setAbsVisibility.
        setVisibility(GONE);
        // Only taps outside the buttons reach this listener, because the clickable buttons consume
        // their own taps.
        setOnClickListener(v -> {
            setLastVipMaskTouchTime();
            if (adMask != null) {
                adMask.onClickOther();
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        buttons.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView vipView = newButton(context, context.getString(R.string.ad_mask_open_vip));
        vipView.setOnClickListener(v -> {
            setLastVipMaskTouchTime();
            if (adMask != null) {
                adMask.onOpenVIP();
            }
        });
        // The label starts at five seconds, and onTick rewrites it as the timer runs.
        closeView = newButton(context, context.getString(R.string.ad_mask_close, COUNT_DOWN_SECONDS));
        closeView.setOnClickListener(v -> {
            setLastVipMaskTouchTime();
            if (adMask != null) {
                adMask.onCloseClick();
            }
        });
        buttons.addView(vipView);
        buttons.addView(closeView);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private static TextView newButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setPadding(DeviceTool.dp2px(12), DeviceTool.dp2px(6), DeviceTool.dp2px(12), DeviceTool.dp2px(6));
        return button;
    }

    @Override
    public void setIAdMaskCallback(IAdMask iAdMask) {
        adMask = iAdMask;
    }

    @Override
    public void startCountDownTimer() {
        // Any running timer is cancelled first so that a restart never leaves two timers that
        // would each call onCloseClick.
        cancelCountTimer();
        countDownTimer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounding up means 4300 ms left shows 5 and 3999 ms shows 4, so the label never
                // shows 0 before onFinish.
                closeView.setText(getContext().getString(R.string.ad_mask_close, (int) Math.ceil(millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                // The timer's end counts as a close tap but does not update the stored touch time.
                if (adMask != null) {
                    adMask.onCloseClick();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void cancelCountTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Clearing the field makes a repeated cancel do nothing.
            countDownTimer = null;
        }
    }

    @Override
    public void setAbsVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public int getAbsVisibility() {
        return getVisibility();
    }

    @Override
    public void ifShowCloseBtn(boolean show) {
        // GONE also removes the button from the layout, leaving the VIP button alone in the
        // center.
        closeView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Caps the mask height when it covers one ad of a pair; 0 means no cap.
     */
    @Override
    public void setMultiMaxHeight(int multiMaxHeight) {
        this.multiMaxHeight = multiMaxHeight;
    }

    @Override
    public void resizeView(int displayHeight) {
        // With a display height of 600 and a cap of 400 the mask gets 400. With a cap of 0 it gets
        // 600.
        int height = multiMaxHeight > 0 ? Math.min(displayHeight, multiMaxHeight) : displayHeight;
        ViewGroup.LayoutParams params = getLayoutParams();
        // Without layout params, or with a height of 0 or less, the size is left as it was.
        if (params != null && height > 0) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    /**
     * Fading to 0 hides the mask when the animation ends.
     */
    @Override
    public void startAbsAlphaAnimation(float from, final float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", from, to);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a fade to 0 hides the mask. Any other target leaves the visibility as it
                // was.
                if (to == 0) {
                    setVisibility(GONE);
                }
            }
        });
        animator.start();
    }

    @Override
    public long getLastVipMaskTouchTime() {
        // Each call creates a new MojiAdPreference, so the value is shared only through the stored
        // preference.
        return new MojiAdPreference().getLastVipMaskTouchTime();
    }

    @Override
    public void setLastVipMaskTouchTime() {
        new MojiAdPreference().setLastVipMaskTouchTime(System.currentTimeMillis());
    }
}
