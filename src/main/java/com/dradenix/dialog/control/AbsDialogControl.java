/*
 * Base for the dialog controls: it holds a builder of settings, and buildDialog inflates the
 * subclass layout, applies the background and cancel flags, and fills the shared title, content
 * and two-button views when the layout has them. It then hands the view to the dialog and calls
 * setCustomDialogView last, so the subclass can fill its own views. The control is also the click
 * listener of both buttons. onClick reads the ETypeAction tag set on each button to pick the
 * negative or positive path, and may dismiss afterwards. View fields stay null until buildDialog
 * has run.
 */
package com.dradenix.dialog.control;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.widget.R;

/**
 * <p>Description:Dialog的基类 </p>
 */
public abstract class AbsDialogControl<B extends MJDialogDefaultControl.Builder>
		implements View.OnClickListener {
	/**
	 * Settings read by this class and its subclasses; the generic type lets a subclass read its
	 * own builder fields without a cast.
	 */
	protected B mBuilder;
	private View dialogView;
	private MJDialog dialog;
	private TextView contentView;
	private TextView titleView;
	private Button negativeButton;
	private Button positiveButton;
	private View centerLine;
	private View bottomLayout;
	private View titleFrame;

	public AbsDialogControl(B builder) {
		mBuilder = builder;
	}

	public void onShowDialog() {

	}

	/**
	 * Forwards to the builder's dismiss callback only when one was set; otherwise does nothing.
	 */
	public void onDismissDialog(MJDialog dialog) {
		if (mBuilder.dismissCallback != null) {
			mBuilder.dismissCallback.onDismiss(dialog);
		}
	}

	/**
	 * Hook run on a positive click after the positive callback and before any auto-dismiss; empty
	 * here so subclasses may override it.
	 */
	public void onPositiveButtonClick() {

	}

	/**
	 * 设置默认的Dialog参数及样式配置
	 * @param dialog                实际生成的dialog对象
	 */
	public void buildDialog(MJDialog dialog) {
		this.dialog = dialog;
		dialogView = LayoutInflater.from(mBuilder.context).inflate(layoutId(), null);
		if (mBuilder.needBg) {
			dialogView.setBackgroundResource(R.drawable.bk_dialog);
		} else {
			DeviceTool.setBackgroundDrawable(dialogView, null);
		}
		dialog.setCancelable(mBuilder.cancelable);
		dialog.setCanceledOnTouchOutside(mBuilder.canceledOnTouchOutside);
		// Shared views are filled before the view goes to the dialog, and the subclass hook runs
		// last so it can override anything set here.
		initTitleAndContent(dialogView);
		initButtons(dialog, dialogView);
		// Layout params from the builder, when given, travel with the view; otherwise the
		// one-argument form is used.
		if (getBuilder().layoutParams != null) {
			dialog.setViewInternal(getView(), getBuilder().layoutParams);
		} else {
			dialog.setViewInternal(getView());
		}
		dialog.setOnShowListenerInternal();

		setCustomDialogView(dialog, dialogView);
	}

	/**
	 * 加载自定义的dialog layout布局
	 * @return
	 */
	@LayoutRes
	abstract public int layoutId();

	/**
	 *  设置自定义的dialog样式，避免因为布局的差异化，给控件赋值失败
	 *  参考MJDialogCustomControl
	 *  @param dialog
	 * @param dialogView
	 */

	protected abstract void setCustomDialogView(MJDialog dialog,View dialogView);

	/**
	 * 初始化按钮的视图及点击事件
	 * @param dialog
	 * @param view
	 */
	private void initButtons(MJDialog dialog, View view) {
		// Each lookup returns null when the layout lacks the id; the buttons are configured only
		// when both exist.
		positiveButton = (Button) view.findViewById(R.id.buttonDefaultPositive);
		centerLine = view.findViewById(R.id.view_center_line);
		negativeButton = (Button) view.findViewById(R.id.buttonDefaultNegative);
		bottomLayout = view.findViewById(R.id.ll_dialog_bottom);
		if (positiveButton != null && negativeButton != null){
			positiveButton.setText(mBuilder.positiveText);
			// -1 is the builder default meaning keep the layout's color, so an int color equal to
			// -1 (opaque white) cannot be applied this way.
			if (mBuilder.positiveColor != -1) {
				positiveButton.setTextColor(mBuilder.positiveColor);
			}
			// onClick switches on this tag, which lets both buttons share the one listener.
			positiveButton.setTag(ETypeAction.POSITIVE);
			positiveButton.setOnClickListener(this);
			// Only a null text hides the button; an empty string still shows it.
			positiveButton.setVisibility(
					mBuilder.positiveText != null ?
							View.VISIBLE : View.GONE);

			negativeButton.setText(mBuilder.negativeText);
			if (mBuilder.negativeColor != -1) {
				negativeButton.setTextColor(mBuilder.negativeColor);
			}
			negativeButton.setTag(ETypeAction.NEGATIVE);
			negativeButton.setOnClickListener(this);
			negativeButton.setVisibility(mBuilder.negativeText != null ?
					View.VISIBLE : View.GONE);

			// Divider shows only when both buttons show. E.g. positive text set and negative null
			// gives a hidden divider but a visible bottom bar; with neither text the whole bar is
			// hidden.
			boolean center = (negativeButton.getVisibility() == View.VISIBLE && positiveButton.getVisibility() == View.VISIBLE);
			centerLine.setVisibility(center? View.VISIBLE : View.GONE);

			boolean bottom = (positiveButton.getVisibility() == View.VISIBLE || negativeButton.getVisibility() == View.VISIBLE);
			bottomLayout.setVisibility(bottom? View.VISIBLE : View.GONE);
		}
	}

	private void initTitleAndContent(View view) {
		titleView = view.findViewById(R.id.title);
		contentView = view.findViewById(R.id.content);
		titleFrame = view.findViewById(R.id.titleFrame);
		if(titleView!=null) {
			// Without a title the title frame is collapsed; the title view text is set only when a
			// title exists.
			if (getBuilder().title == null) {
				if(titleFrame!=null)
					titleFrame.setVisibility(View.GONE);
			} else {
				titleView.setText(getBuilder().title);
				if(titleFrame!=null)
					titleFrame.setVisibility(View.VISIBLE);
			}
		}

		if (contentView != null) {
			// LinkMovementMethod lets links inside the content text respond to taps.
			contentView.setMovementMethod(new LinkMovementMethod());
			if (getBuilder().content != null) {
				contentView.setText(getBuilder().content);
				contentView.setVisibility(View.VISIBLE);
				if (getBuilder().contentClickable) {
					contentView.setTextIsSelectable(true);
					contentView.setMovementMethod(new LinkMovementMethod());
				}
				// Gravity 0 is the builder's unset value and keeps the layout's gravity.
				if (getBuilder().contentGravity != 0) {
					contentView.setGravity(getBuilder().contentGravity);
				}
			} else {
				contentView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks rejected by Utils.canClick are dropped entirely, callbacks and dismiss included.
		if (!Utils.canClick()) {
			return;
		}
		final ETypeAction tag = (ETypeAction) v.getTag();
		switch (tag) {
			case NEGATIVE:
				if (mBuilder.onNegativeCallback != null) {
					mBuilder.onNegativeCallback.onClick(dialog, tag);
				}
				if (mBuilder.autoDismiss) {
					dialog.dismiss();
				}
				break;
			case POSITIVE:
				if (mBuilder.onPositiveCallback != null) {
					mBuilder.onPositiveCallback.onClick(dialog, tag);
				}
				// Order on positive: builder callback, then subclass hook, then dismiss if
				// autoDismiss is set.
				onPositiveButtonClick();
				if (mBuilder.autoDismiss) {
					dialog.dismiss();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Any action other than NEGATIVE maps to the positive button; returns null before buildDialog
	 * or when the layout lacks the buttons.
	 */
	protected final Button getActionButton(@NonNull ETypeAction which) {
		switch (which) {
			default:
				return positiveButton;
			case NEGATIVE:
				return negativeButton;
		}
	}

	public View getView() {
		return dialogView;
	}

	/**
	 * 获取当前的dialog
	 * @return
	 */
	public MJDialog getDialog() {
		return dialog;
	}

	public B getBuilder() {
		return mBuilder;
	}
}
