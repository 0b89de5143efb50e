/*
 * Shows a loading indicator with an optional message, on a window with dimming turned off.
 * setCustomDialogView hides the message and its spacer when the message is empty, and shows or
 * hides the progress view according to the Builder flag. onDismissDialog stops the animator when
 * one has been assigned.
 */
package com.dradenix.dialog.control;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.widget.R;

public class MJDialogLoadingControl extends AbsDialogControl<MJDialogLoadingControl.Builder> {

    /**
     * The field is protected and is not assigned here; onDismissDialog stops it only when it is
     * non-null.
     */
    protected ObjectAnimator animator;
    protected TextView tvLoadingMsg;

    public MJDialogLoadingControl(Builder builder) {
        super(builder);
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_loading;
    }

    @Override
    public void onDismissDialog(MJDialog dialog) {
        super.onDismissDialog(dialog);
        if (animator != null) {
            // Clearing the repeat count before cancel and end keeps a repeating animation from
            // starting another cycle.
            animator.setRepeatCount(0);
            animator.cancel();
            animator.end();
        }
    }

    @Override
    protected void setCustomDialogView(final MJDialog mMJDialog, View contentView) {
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the loading dialog undimmed.
        mMJDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        tvLoadingMsg = (TextView) contentView.findViewById(R.id.tv_loading_message);
        View pbProgress = contentView.findViewById(R.id.pb_progress);
        // TextUtils.isEmpty treats null and "" alike, so with no message both the text view and
        // the spacer are removed from the layout.
        if (!TextUtils.isEmpty(getBuilder().loadingMsg)) {
            tvLoadingMsg.setText(getBuilder().loadingMsg);
        } else {
            tvLoadingMsg.setVisibility(View.GONE);
            View view = contentView.findViewById(R.id.space);
            view.setVisibility(View.GONE);
        }
        if (getBuilder().isProgressViewGone) {
            pbProgress.setVisibility(View.GONE);
        } else {
            pbProgress.setVisibility(View.VISIBLE);
        }
    }

    public static class Builder extends MJDialogDefaultControl.Builder {
        protected CharSequence loadingMsg;
        protected boolean isProgressViewGone;

        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.LOADING);
        }

        /**
         * One-way switch: once it is called, the progress view is set to GONE and no setter turns
         * it back on.
         */
        public Builder hideProgressView() {
            isProgressViewGone = true;
            return this;
        }

        public Builder loadingMsg(@NonNull CharSequence charSequence) {
            this.loadingMsg = charSequence;
            return this;
        }

        public Builder loadingMsg(@StringRes int resId) {
            this.loadingMsg = context.getString(resId);
            return this;
        }
    }
}
