/*
 * Carries the settings for one status view and can only be created through the nested
 * StatusViewBuild, because its constructor is private. The builder collects strings, an icon
 * resource id, mode flags and an optional vertical bias. build() resolves the icon to a Drawable
 * and derives the hasMessage, hasSubMessage and hasActionText flags from emptiness checks.
 * MJMultipleStatusLayout reads these flags to choose which views to show.
 */
package com.dradenix.multiplestatuslayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.dradenix.widget.R;

class StatusViewConfig {

    // 标题
    private String message;

    // 副标题
    private String subMessage;

    // 操作文字
    private String actionText;
    // 操作回调
    private View.OnClickListener actionListener;

    private Drawable icon;

    /**
     * build() always overwrites the three has-flags, so these initial values are never observed.
     */
    private boolean hasMessage = true;

    private boolean hasSubMessage = true;

    private boolean hasActionText = false;

    private boolean lightMode = false;

    private int layoutMode = 0;

    /**
     * null means no bias is applied and the layout's own constraints stay.
     */
    private Float verticalBias = null;

    public View.OnClickListener getActionListener() {
        return actionListener;
    }

    @NonNull
    public String getActionText() {
        return actionText;
    }

    @NonNull
    public Drawable getIcon() {
        return icon;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    public String getSubMessage() {
        return subMessage;
    }

    public Float getVerticalBias() {
        return verticalBias;
    }

    public boolean hasActionText() {
        return hasActionText;
    }

    public boolean hasMessage() {
        return hasMessage;
    }

    public boolean hasSubMessage() {
        return hasSubMessage;
    }

    public boolean isLightMode2() {
        return lightMode;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    //静态内部类
    public static class StatusViewBuild {
        private Context context;
        private String message;
        private String subMessage;
        private String actionText;
        private View.OnClickListener actionListener;
        // 默认图标
        private static final int defaultIcon = R.drawable.view_icon_empty;

        /**
         * The resource id is resolved to a Drawable only in build(); it defaults to the empty-data
         * icon.
         */
        @DrawableRes
        private int icon = defaultIcon;
        // 是否是白天模式
        private boolean lightMode = false;

        // 默认是0，有间距；1，背景顶部区域不要有间距
        private int layoutMode = 0;

        // 默认是根据父布局进行的居中显示
        private Float verticalBias = null;

        public StatusViewBuild(Context context) {
            this.context = context;
        }

        public StatusViewConfig build() {
            StatusViewConfig config = new StatusViewConfig();
            // An unknown resource id makes ContextCompat.getDrawable throw here, at build time.
            config.icon = ContextCompat.getDrawable(context, icon);
            config.message = message;
            config.subMessage = subMessage;
            config.actionText = actionText;
            config.actionListener = actionListener;
            config.lightMode = lightMode;
            // TextUtils.isEmpty treats null and "" alike; for example, subMessage "" gives
            // hasSubMessage false, so the layout shows the message alone at title size.
            config.hasMessage = !TextUtils.isEmpty(message);
            config.hasSubMessage = !TextUtils.isEmpty(subMessage);
            config.hasActionText = !TextUtils.isEmpty(actionText);
            config.layoutMode = layoutMode;
            config.verticalBias = verticalBias;
            return config;
        }

        public StatusViewBuild icon(@DrawableRes int icon) {
            this.icon = icon;
            return this;
        }

        public StatusViewBuild isLightMode() {
            return isLightMode(true);
        }

        /**
         * Any value other than 1 selects the standard layout in MJMultipleStatusLayout.
         */
        protected StatusViewBuild layoutMode(int layoutMode) {
            this.layoutMode = layoutMode;
            return this;
        }

        public StatusViewBuild layoutTop() {
            return layoutMode(1);
        }

        public StatusViewBuild message(@StringRes int message) {
            return message(context.getString(message));
        }

        public StatusViewBuild subMessage(@StringRes int subMessage) {
            return subMessage(context.getString(subMessage));
        }

        /**
         * Stored boxed so that null can mean unset; ConstraintLayout bias runs from 0 to 1, with
         * 0.5 centred.
         */
        public StatusViewBuild verticalBias(float verticalBias) {
            this.verticalBias = verticalBias;
            return this;
        }


        public StatusViewBuild withActionText(@StringRes int actionText, View.OnClickListener actionListener) {
            return withActionText(context.getString(actionText), actionListener);
        }

        /**
         * Clears only the text, so hasActionText becomes false and no button shows; the listener
         * stays and is still bound to the hidden button.
         */
        public StatusViewBuild withoutAction() {
            this.actionText = null;
            return this;
        }

        public StatusViewBuild isLightMode(boolean lightMode) {
            this.lightMode = lightMode;
            return this;
        }

        public StatusViewBuild message(String message) {
            this.message = message;
            return this;
        }

        public StatusViewBuild subMessage(String subMessage) {
            this.subMessage = subMessage;
            return this;
        }

        public StatusViewBuild withActionText(String actionText, View.OnClickListener actionListener) {
            this.actionText = actionText;
            this.actionListener = actionListener;
            return this;
        }
    }


    private StatusViewConfig() {
    }

}
