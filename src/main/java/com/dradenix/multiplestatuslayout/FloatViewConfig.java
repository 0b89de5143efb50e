/*
 * Holds the settings for a floating tip view: message, text colour, side icons, background, click
 * listener, whether it auto-closes and after how long, animation duration and close-icon
 * visibility. The outer class has only getters; its fields are filled solely by
 * FloatViewBuild.build. The builder starts from defaults (auto-close on, showTime 3000, animation
 * 500, close icon hidden, a colour-resource background, white text), and chained setters override
 * them before build.
 */
package com.dradenix.multiplestatuslayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.dradenix.widget.R;

public class FloatViewConfig {
    private boolean autoClose;
    /**
     * Read with autoClose; the builder default is 3000, in the same unit as floatAnimDuration.
     */
    private long showTime;
    private boolean showCloseIcon;
    private String message;
    private long floatAnimDuration; //浮层动画时长
    private View.OnClickListener floatViewClickListener;
    @DrawableRes
    private int leftMsgIcon = 0;
    @DrawableRes
    private int rightMsgIcon = 0;
    @ColorInt
    private int msgTextColor = 0;
    private Drawable floatViewBg;

    public long getFloatAnimDuration() {
        return floatAnimDuration;
    }

    public Drawable getFloatViewBg() {
        return floatViewBg;
    }

    public View.OnClickListener getFloatViewClickListener() {
        return floatViewClickListener;
    }

    @DrawableRes
    public int getLeftMsgIcon() {
        return leftMsgIcon;
    }

    public String getMessage() {
        return message;
    }

    @ColorInt
    public int getMsgTextColor() {
        return msgTextColor;
    }

    @DrawableRes
    public int getRightMsgIcon() {
        return rightMsgIcon;
    }

    public long getShowTime() {
        return showTime;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public boolean isShowCloseIcon() {
        return showCloseIcon;
    }

    public static class FloatViewBuild {
        private Drawable floatViewBg;
        private boolean autoClose = true;
        private long showTime = 3000L;
        private long floatAnimDuration = 500L;
        private boolean showCloseIcon = false;
        private String message;
        @ColorInt
        private int msgColor;
        @DrawableRes
        private int leftMsgIcon = 0;
        @DrawableRes
        private int rightMsgIcon = 0;
        private View.OnClickListener floatClickListener;
        private Context context;

        public FloatViewBuild(Context context) {
            // The context is kept so message(int) can resolve string resources later.
            this.context = context;
            // Loading a colour resource as a drawable yields a plain colour fill for the default
            // background.
            this.floatViewBg = ContextCompat.getDrawable(context, R.color.black_float_tip_bk);
            this.msgColor = ContextCompat.getColor(context, android.R.color.white);
        }

        public FloatViewBuild autoClose(boolean autoClose) {
            this.autoClose = autoClose;
            return this;
        }

        public FloatViewConfig build() {
            // Each call copies the current builder values into a new config. Later setter calls
            // leave earlier configs unchanged, apart from the shared drawable and listener
            // objects.
            FloatViewConfig floatViewConfig = new FloatViewConfig();
            floatViewConfig.message = message;
            floatViewConfig.autoClose = autoClose;
            floatViewConfig.showTime = showTime;
            floatViewConfig.floatViewBg = floatViewBg;
            floatViewConfig.showCloseIcon = showCloseIcon;
            floatViewConfig.leftMsgIcon = leftMsgIcon;
            floatViewConfig.rightMsgIcon = rightMsgIcon;
            floatViewConfig.msgTextColor = msgColor;
            floatViewConfig.floatAnimDuration = floatAnimDuration;
            floatViewConfig.floatViewClickListener = floatClickListener;
            return floatViewConfig;
        }

        public FloatViewBuild floatAnimDuration(long floatAnimDuration) {
            this.floatAnimDuration = floatAnimDuration;
            return this;
        }

        public FloatViewBuild floatClickListener(View.OnClickListener floatClickListener) {
            this.floatClickListener = floatClickListener;
            return this;
        }

        public FloatViewBuild floatViewBg(Drawable floatViewBg) {
            this.floatViewBg = floatViewBg;
            return this;
        }

        public FloatViewBuild leftMsgIcon(@DrawableRes int leftMsgIcon) {
            this.leftMsgIcon = leftMsgIcon;
            return this;
        }

        public FloatViewBuild message(String message) {
            this.message = message;
            return this;
        }

        public FloatViewBuild message(@StringRes int message) {
            // The string is resolved at once, so the config stores text, not a resource id.
            return message(context.getString(message));
        }

        public FloatViewBuild msgColor(@ColorInt int msgColor) {
            this.msgColor = msgColor;
            return this;
        }

        public FloatViewBuild rightMsgIcon(@DrawableRes int rightMsgIcon) {
            this.rightMsgIcon = rightMsgIcon;
            return this;
        }

        public FloatViewBuild showCloseIcon(boolean showCloseIcon) {
            this.showCloseIcon = showCloseIcon;
            return this;
        }

        public FloatViewBuild showTime(long showTime) {
            this.showTime = showTime;
            return this;
        }
    }
}
