/*
 * Prompt dialog with a close icon: after the base class builds the layout it removes the dim
 * behind the window, shows the builder's text or hides the text view when the text is empty, and
 * makes the close icon dismiss the dialog.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.widget.R;

/**
 * <p>Description:带有右上方取消图标的Dialog </p>
 */

public class MJDialogClosePromptControl extends AbsDialogControl<MJDialogClosePromptControl.Builder> {
	protected ImageView ivClose;
	protected TextView tvContent;

	public MJDialogClosePromptControl(Builder builder) {
		super(builder);
	}

	/**
	 * 加载dialog的layout布局
	 */
	@Override
	public int layoutId() {
		return R.layout.mj_dialog_close_prompt;
	}

	@Override
	protected void setCustomDialogView(final MJDialog mMJDialog, View dialogView) {
		// Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
		mMJDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		ivClose = (ImageView) dialogView.findViewById(R.id.iv_close);
		tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
		//给内容赋值
		String content = this.getBuilder().text;
		if (!TextUtils.isEmpty(content))
			tvContent.setText(content);
		else
			tvContent.setVisibility(View.GONE);

		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses directly, outside the base onClick path, so no button callbacks or
				// click check run.
				mMJDialog.dismiss();
			}
		});
	}

	public static class Builder extends MJDialogDefaultControl.Builder {
		protected String text;

		public Builder(@NonNull Context context) {
			super(context, ETypeDialog.CLOSE_PROMPT);
		}

		/**
		 * 设置提示的内容
		 *
		 * @return
		 */
		public Builder text(String text) {
			this.text = text;
			return this;
		}
	}
}
