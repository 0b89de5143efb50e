/*
 * Builds the app-update dialog from a custom layout. Builder setters only store values; creat()
 * reads them once to fill the title, optional warning, update notes and button label. It then
 * wires the close icon and update button to the caller's listeners and returns a cancelable
 * dialog. Every dismissal, whatever causes it, clears the showing flag in AppUpdateDialogManager.
 */
package com.dradenix.appupdate.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.appupdate.AppUpdateDialogManager;
import com.dradenix.appupdate.R;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

public class AppUpdateDialog extends Dialog {

    public AppUpdateDialog(Context context) {
        super(context);
    }

    public AppUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AppUpdateDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Setters return the builder for chaining; changes made after creat() do not reach a dialog
     * already built.
     */
    public static class Builder {
        private Context context;
        private View contentView;
        private String warn, title, content;
        private boolean isInstall;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIsInstall(boolean isInstall) {
            this.isInstall = isInstall;
            return this;
        }

        public Builder setmContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setmWarn(String warn) {
            this.warn = warn;
            return this;
        }

        public Builder setmTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMcontentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setPositiveButton(OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        /**
         * Must be called after all setters; each call inflates a fresh layout and returns a new
         * dialog.
         */
        public AppUpdateDialog creat() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final AppUpdateDialog dialog = new AppUpdateDialog(context, R.style.AppUpdate_Dialog_Light);
            View layout = inflater.inflate(R.layout.mj_dialog_appupdate, null);
            // The layout fills the width of the dialog's themed window, and its height wraps its
            // content.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView update_close = (ImageView) layout.findViewById(R.id.iv_update_close);
            TextView tv_update_title = (TextView) layout.findViewById(R.id.tv_update_title);
            AppUpdateContent ll_update_content = (AppUpdateContent) layout.findViewById(R.id.ll_update_content);
            TextView tv_update_warn = (TextView) layout.findViewById(R.id.tv_update_warn);
            TextView btn_update = (TextView) layout.findViewById(R.id.btn_update);

            // An empty title leaves whatever text the layout defines.
            if (!TextUtils.isEmpty(title))
                tv_update_title.setText(title);

            // The warning row is made visible only for a non-empty warning; the no-network message
            // is set in a separate text color.
            if (!TextUtils.isEmpty(warn)) {
                tv_update_warn.setVisibility(View.VISIBLE);
                tv_update_warn.setText(warn);
                if (warn.equals(AppDelegate.getAppContext().getString(R.string.apk_update_no_network))) {
                    tv_update_warn.setTextColor(Color.parseColor("#80666666"));
                }
            }

            // The notes' bottom margin is 70dp when the warning is visible and 50dp otherwise. It
            // is read after the warning step and changed only when the layout supplies margin
            // params.
            ViewGroup.LayoutParams layoutParams = ll_update_content.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = DeviceTool.dp2px(tv_update_warn.getVisibility() == View.VISIBLE ? 70 : 50);
                ll_update_content.requestLayout();
            }

            if (!TextUtils.isEmpty(content)) {
                ll_update_content.setText(content);
            }

            // isInstall only picks the button label, install versus update; the click behaviour is
            // the same either way.
            if (isInstall) {
                btn_update.setText(R.string.install_now);
            } else {
                btn_update.setText(R.string.update_now);
            }
            // The close icon always dismisses the dialog, after calling the negative listener if
            // one was set.
            update_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                }
            });

            // Without a positive listener the update button gets no click handler here, so tapping
            // it leaves the dialog open.
            if (positiveListener != null) {
                btn_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                        dialog.dismiss();
                    }
                });
            }
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 弹框消失时，重置升级弹框的显示标记
                    MJLogger.d("AdTab", "app update dialog dismiss()");
                    AppUpdateDialogManager.INSTANCE.setShowEventUpgradeDialog(false);
                }
            });
            // Touching outside or pressing back cancels the dialog. That dismisses it without
            // calling either button listener, but the dismiss listener above still runs.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);

            return dialog;
        }
    }
}
