/*
 * Shows a centred custom toast with an icon and an optional message, built through the nested
 * Builder, which copies its settings into a fresh instance. show inflates the view from the stored
 * fields, shows the toast and posts a delayed task on a shared Handler that cancels the toast
 * after the set duration. A static flag drops every show call made while an earlier tip is still
 * pending, across all instances.
 */
package com.dradenix.tipview;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.widget.R;

/**
 * 使用toast显示文字和提示框
 * 调用方式：
 * MJTipView.Builder builder = new MJTipView.Builder(this);
 * builder.duration(3000).message("施工")
 * .icon(R.drawable.fail).showMode(MJTipView.TipMode.SUCCESS)
 * .show();
 */
public class MJTipView {

    private String message;
    @DrawableRes
    private int icon = -1;
    /**
     * Milliseconds before the toast is cancelled; 2000 by default.
     */
    private long duration = MAX_DURATION;
    private TipMode showMode = TipMode.SUCCESS;
    private Context context;

    /**
     * Static, and replaced by each constructor with a Handler on the constructing thread's looper.
     * That thread must therefore have a Looper, and the delayed cancel runs on it.
     */
    private static Handler handler;
    public static final long MAX_DURATION = 2000;

    /**
     * 生成内容提示框
     */
    private View createView() {
        View mView = LayoutInflater.from(context).inflate(R.layout.tipview_layout_common, null, false);
        ImageView imageViewIcon = (ImageView) mView.findViewById(R.id.image_view_icon);
        TextView textViewMessage = (TextView) mView.findViewById(R.id.text_view_message);
        // A null or empty message hides the text and leaves only the icon.
        if (TextUtils.isEmpty(message)) {
            textViewMessage.setVisibility(View.GONE);
        } else {
            textViewMessage.setVisibility(View.VISIBLE);
            textViewMessage.setText(message);
        }
        // Any positive resource id takes priority over showMode; both the default -1 and 0 select
        // the mode's icon.
        if (icon > 0) {
            imageViewIcon.setImageResource(icon);
        } else {
            imageViewIcon.setImageResource(showMode.resIcon);
        }
        return mView;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setIcon(@DrawableRes int icon) {
        this.icon = icon;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setShowMode(TipMode showMode) {
        this.showMode = showMode;
    }

    /**
     * Shared by every instance rather than kept per tip: show sets it, and only the delayed cancel
     * task clears it.
     */
    private static volatile boolean showing = false;

    public void show() {
        // A tip requested before the previous tip's duration has elapsed is dropped, not queued.
        if (showing) {
            return;
        }
        showing = true;
        final Toast toast = new Toast(context);
        PatchedToast.patch(toast);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(createView());
        // The toast's own length caps its time on screen, and the delayed cancel can only shorten
        // it, while showing stays true for the full duration.
        toast.setDuration(Toast.LENGTH_LONG);
        // After duration ms this task clears showing and cancels the toast; until it runs, further
        // show calls return early.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showing = false;
                if (toast != null) {
                    toast.cancel();
                }
            }
        }, duration);
        toast.show();
    }

    /**
     * Each mode supplies the fallback icon used when no explicit icon is set.
     */
    public enum TipMode {
        SUCCESS(R.drawable.tipview_success),//对号
        FAIL(R.drawable.tipview_error),//错号
        WARNING(R.drawable.tipview_fail);//感叹号

        @DrawableRes
        private int resIcon;

        TipMode(@DrawableRes int resIcon) {
            this.resIcon = resIcon;
        }
    }

    public static class Builder {

        /**
         * The Builder fields mirror the tip's own defaults, so a build with no settings gives a
         * SUCCESS icon with no text, cancelled after 2000 ms.
         */
        private Context context;
        private String message;
        @DrawableRes
        private int icon = -1;
        private long duration = MAX_DURATION;
        private TipMode showMode = TipMode.SUCCESS;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 构建实例
         */
        public MJTipView build() {
            MJTipView mjTipView = new MJTipView(context);
            mjTipView.setIcon(icon);
            mjTipView.setMessage(message);
            mjTipView.setDuration(duration);
            mjTipView.setShowMode(showMode);
            return mjTipView;
        }

        /**
         * 修改展示时长
         *
         * @param duration 展示时间，单位 :ms
         */
        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * 修改icon路径
         *
         * @param icon 资源图片id
         */
        public Builder icon(@DrawableRes int icon) {
            this.icon = icon;
            return this;
        }

        /**
         * 存储展示文本
         */
        public Builder message(String message) {
            this.message = message;
            return this;
        }

        /**
         * 展示提示view
         */
        public void show() {
            // Each call builds a new instance, so one Builder can show the same tip again once the
            // previous tip has cleared.
            MJTipView mjTipView = build();
            mjTipView.show();
        }

        /**
         * 修改icon图片
         */
        public Builder showMode(TipMode mode) {
            this.showMode = mode;
            return this;
        }

        public Builder message(@StringRes int resId) {
            // The id is resolved right away through the builder's context, so the string is fixed
            // at this call.
            this.message = context.getString(resId);
            return this;
        }
    }

    private MJTipView(Context context) {
        this.context = context;
        // Each new tip overwrites the static handler, while a cancel task already posted stays on
        // the handler it was posted to.
        handler = new Handler();
    }


}
