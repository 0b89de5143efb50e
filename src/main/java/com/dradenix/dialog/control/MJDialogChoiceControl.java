/*
 * Dialog with the standard title, content and buttons plus a checkbox row. setCustomDialogView
 * shows the notice text next to the checkbox, or hides the whole ll_choice row when no notice was
 * given. Every checkbox change is mirrored into the selected field and then the builder's
 * listener, and isSelected reads that field back.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.widget.R;

/**
 * <p>Description:一句提示，一个选择，确定，取消 </p>
 */

public class MJDialogChoiceControl extends AbsDialogControl {
	/**
	 * Changed only by the checkbox listener, so it stays false until the first user change.
	 */
	private boolean selected;
	private CheckBox checkBox;
	private TextView choiceText;
	public MJDialogChoiceControl(Builder builder) {
		super(builder);
	}

	/**
	 * 获取 check 框是否被选中
	 *
	 * @return
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * 加载dialog的layout布局
	 */
	@Override
	public int layoutId() {
		return R.layout.mj_dialog_choice_select;
	}

	@Override
	public void setCustomDialogView(MJDialog mMJDialog, View dialogView) {
		checkBox = (CheckBox) dialogView.findViewById(R.id.remember_checkbox);
		choiceText = (TextView) dialogView.findViewById(R.id.remember_choice);
		// The raw base type makes getBuilder return the base builder, so a cast is needed to reach
		// the choice fields.
		CharSequence notice = ((Builder) getBuilder()).choiceNotice;
		if (!TextUtils.isEmpty(notice)) {
			choiceText.setText(notice);
		} else {
			// Hiding the row keeps the checkbox out of view, but the listener below is still
			// attached.
			dialogView.findViewById(R.id.ll_choice).setVisibility(View.GONE);
		}
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Stored before the listener runs, so isSelected already returns the new state
				// inside the callback.
				selected = isChecked;
				OnCheckedChangedListener listener = ((Builder) getBuilder()).listener;
				if (null != listener) {
					listener.onCheckedChanged(isChecked);
				}
			}
		});
	}

	public static class Builder extends MJDialogDefaultControl.Builder{
		protected OnCheckedChangedListener listener;
		protected CharSequence choiceNotice;
		public Builder(@NonNull Context context) {
			super(context, ETypeDialog.CHOICE);
		}

		/**
		 * 设置提示的文字
		 *
		 * @return
		 */
		public Builder choiceNotice(@StringRes int choiceNotice) {
			// Resolves the string resource and delegates to the CharSequence overload.
			return choiceNotice(context.getText(choiceNotice));
		}

		/**
		 * check 选中后的状态变化回调
		 *
		 * @return
		 */
		public Builder onCheckedChanged(@NonNull OnCheckedChangedListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * 设置提示的文字
		 *
		 * @param choiceNotice
		 * @return
		 */
		public Builder choiceNotice(@NonNull CharSequence choiceNotice) {
			this.choiceNotice = choiceNotice;
			return this;
		}

	}

	public interface OnCheckedChangedListener {
		/**
		 * checkbox 选中后的勾选状态
		 *
		 * @param isChecked
		 */
		void onCheckedChanged(boolean isChecked);
	}
}
