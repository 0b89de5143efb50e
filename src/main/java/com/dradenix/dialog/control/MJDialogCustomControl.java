/*
 * Dialog that hosts a caller-supplied view. The builder stores the view after detaching it from
 * any parent, and setCustomDialogView adds it to the customViewFrame container at full width and
 * wrapped height. If the layout has no such frame, nothing is added.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.widget.R;

/**
 * <p>Description: 自定义布局的Dialog </p>
 */

public class MJDialogCustomControl extends AbsDialogControl<MJDialogCustomControl.Builder> {
	/**
	 * Set only when the layout provides the frame.
	 */
	FrameLayout customFrame;

	public MJDialogCustomControl(Builder builder) {
		super(builder);
	}

	/**
	 * 加载dialog的layout布局
	 */
	@Override
	public int layoutId() {
		return R.layout.mj_dialog_custom;
	}

	@Override
	protected void setCustomDialogView(MJDialog mMJDialog, View dialogView) {
		FrameLayout frameLayout = (FrameLayout) dialogView.findViewById(R.id.customViewFrame);
		if (frameLayout == null) {
			return;
		}
		customFrame = frameLayout;
		// customView() must have been called on the builder before the dialog is built.
		View customView = getBuilder().customView;
		// 当customView拥有parent时，把customview从其父容器中移除
		if (customView.getParent() != null) {
			ViewGroup parent = (ViewGroup) customView.getParent();
			parent.removeView(customView);
		}
		// 宽度全填充
		frameLayout.addView(customView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public static class Builder extends MJDialogDefaultControl.Builder {
		public View customView;
		public Builder(@NonNull Context context) {
			super(context, ETypeDialog.CUSTOM);
		}

		public Builder customView(@NonNull View view) {
			// Content must not be set before this call or it throws; content set afterwards is not
			// checked here.
			if (this.content != null) {
				throw new IllegalStateException("You cannot use customView() when you have content set.");
			}

			// Only a ViewGroup parent is detached here.
			if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			this.customView = view;
			return this;
		}
	}
}
