/*
 * Plain dialog on the basic layout with no extra views, plus the Builder that the control builders
 * extend. The Builder collects text, colors, callbacks, cancel behaviour, theme and layout params
 * as fields that AbsDialogControl reads during buildDialog, and each setter returns the builder
 * for chaining. build creates the MJDialog, passing the theme only when one was set, and show
 * builds and shows in one call. The callback interfaces deliver dismissal and button clicks with
 * the dialog and the action that fired.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.annotation.UiThread;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.widget.R;

/**
 * <p>Description:MJDialog基础控件的配置 </p>
 */

public class MJDialogDefaultControl extends AbsDialogControl {

	public MJDialogDefaultControl(Builder builder) {
		super(builder);
	}

	/**
	 * 加载dialog的layout布局
	 */
	@Override
	public int layoutId() {
		return R.layout.mj_dialog_basic;
	}

	/**
	 * Empty because the shared title, content and button handling in the base class covers this
	 * layout.
	 */
	@Override
	public void setCustomDialogView(MJDialog mMJDialog, View dialogView) {
	}

	public static class Builder {
		/**
		 * Used to inflate layouts and to resolve every setter that takes a resource id.
		 */
		public final Context context;
		/**
		 * DEFAULT from the one-argument constructor; control builders pass their own type.
		 */
		public ETypeDialog mType;
		public CharSequence title;
		public CharSequence content;
		/**
		 * When true, AbsDialogControl makes the content text selectable.
		 */
		public boolean contentClickable = false;
		public boolean cancelable = true;
		public boolean canceledOnTouchOutside = true;
		/**
		 * Applies to both buttons: after the callback runs, the dialog dismisses when this is
		 * true.
		 */
		public boolean autoDismiss = true;
		public CharSequence positiveText;
		@ColorInt
		public int positiveColor = -1;
		public CharSequence negativeText;
		@ColorInt
		public int negativeColor = -1;
		/**
		 * True draws the library dialog background; false clears the view's background.
		 */
		protected boolean needBg = true;

		public SingleButtonCallback onPositiveCallback;
		public SingleButtonCallback onNegativeCallback;
		public SingleButtonCallback onAnyCallback;
		@StyleRes
		public int themeId;
		/**
		 * 0 means keep the layout's gravity.
		 */
		public int contentGravity;
		/**
		 * Null means setViewInternal is called without params.
		 */
		public ViewGroup.LayoutParams layoutParams;
		public OnDismissCallback dismissCallback;

		public Builder(@NonNull Context context) {
			this.context = context;
			this.mType = ETypeDialog.DEFAULT;
		}

		public Builder(@NonNull Context context, ETypeDialog type) {
			this.context = context;
			this.mType = type;
		}

		/**
		 * 标题内容
		 *
		 * @return
		 */
		public Builder title(@StringRes int title) {
			// getText keeps styled spans from the resource before delegating.
			title(this.context.getText(title));
			return this;
		}

		public Builder title(@NonNull CharSequence title) {
			this.title = title;
			return this;
		}

		/**
		 * 设置内容
		 *
		 * @return
		 */
		public Builder content(@StringRes int content) {
			content(this.context.getText(content));
			return this;
		}

		public Builder content(@NonNull CharSequence content) {
			this.content = content;
			return this;
		}

		/**
		 * 内容是否可复制的
		 *
		 * @return
		 */
		public Builder contentClickable(@NonNull boolean clickable) {
			contentClickable = clickable;
			return this;
		}

		/**
		 * dialog是否可取消
		 *
		 * @return
		 */
		public Builder cancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/**
		 * 是否可通过点击dialog边界,来关闭dialog
		 *
		 * @return
		 */
		public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
			this.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}


		/**
		 * 点击按钮后，是否自动关闭dialog
		 *
		 * @param autoDismiss
		 * @return
		 */
		public Builder autoDismiss(boolean autoDismiss) {
			this.autoDismiss = autoDismiss;
			return this;
		}

		/**
		 * 确认按钮文字的颜色值
		 *
		 * @return
		 */
		public Builder positiveTextColor(@ColorInt int positiveColor) {
			this.positiveColor = positiveColor;
			return this;
		}

		/**
		 * 确认按钮文字内容
		 *
		 * @return
		 */
		public Builder positiveText(@StringRes int positiveText) {
			// Id 0 is ignored and leaves any earlier text; if no text is ever set, the button is
			// hidden.
			if (positiveText == 0) return this;
			positiveText(this.context.getText(positiveText));
			return this;
		}

		public Builder positiveText(@NonNull CharSequence message) {
			positiveText = message;
			return this;
		}

		/**
		 * 取消按钮文字的颜色
		 *
		 * @return
		 */
		public Builder negativeTextColor(@ColorInt int negativeColor) {
			this.negativeColor = negativeColor;
			return this;
		}

		/**
		 * 取消按钮的文字内容
		 *
		 * @return
		 */
		public Builder negativeText(@StringRes int message) {
			// Same 0 guard as positiveText; the delegate returns this same builder.
			if (message == 0) return this;
			return negativeText(this.context.getText(message));
		}

		public Builder negativeText(@NonNull CharSequence message) {
			negativeText = message;
			return this;
		}

		/**
		 * 点击确认按钮的回调
		 *
		 * @param callback
		 * @return
		 */

		public Builder onPositive(@NonNull SingleButtonCallback callback) {
			onPositiveCallback = callback;
			return this;
		}

		/**
		 * 点击取消按钮的回调
		 *
		 * @param callback
		 * @return
		 */

		public Builder onNegative(@NonNull SingleButtonCallback callback) {
			this.onNegativeCallback = callback;
			return this;
		}

		public Builder onAny(@NonNull SingleButtonCallback callback) {
			this.onAnyCallback = callback;
			return this;
		}

		/**
		 * 设置Dialog样式
		 *
		 * @param resId dialog样式
		 * @return
		 */
		public Builder setTheme(int resId) {
			themeId = resId;
			return this;
		}

		/**
		 * 设置dialog关闭的回调
		 *
		 * @param listener
		 * @return
		 */
		public Builder dismissCallback(OnDismissCallback listener) {
			dismissCallback = listener;
			return this;
		}

		public Builder layoutParams(@NonNull ViewGroup.LayoutParams layoutParams) {
			this.layoutParams = layoutParams;
			return this;
		}

		public Builder needBg(boolean needBg) {
			this.needBg = needBg;
			return this;
		}

		public Builder contentGravity(int gravity) {
			contentGravity = gravity;
			return this;
		}

		/**
		 * 建立一个默认的MJDialog
		 *
		 * @return Dialog
		 */
		@UiThread
		public MJDialog build() {
			// The theme is read only here, so setTheme after build does not affect that dialog.
			if (themeId != 0) {
				return new MJDialog<>(this, themeId);
			} else {
				return new MJDialog<>(this);
			}
		}

		/**
		 * dialog显示出来的接口
		 *
		 * @return Dialog
		 */
		@UiThread
		public MJDialog show() {
			// Each call builds a new dialog, so calling show twice shows two dialogs.
			MJDialog dialog = build();
			dialog.show();
			return dialog;
		}

	}

	public interface OnDismissCallback {
		/**
		 * Called from AbsDialogControl.onDismissDialog with the dismissed dialog.
		 */
		void onDismiss(@NonNull MJDialog dialog);
	}

	/**
	 * 监听dialog button的点击事件
	 */
	public interface SingleButtonCallback {
		/**
		 * which is POSITIVE or NEGATIVE, taken from the tag of the clicked button.
		 */
		void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which);
	}
}
