/*
 * Builds a dialog that appends one button per Builder text to its content view, each preceded by a
 * 1dp divider. Every button stores its index as a tag and uses this control as its click listener.
 * onClick reads the tag back, passes the index to SingleButtonCallback, and then dismisses the
 * dialog when autoDismiss is set. The layout's root must be a ViewGroup, since setCustomDialogView
 * casts it to one.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateColor;
import com.dradenix.widget.R;

public class MJDialogMultiButtonControl extends AbsDialogControl<MJDialogMultiButtonControl.Builder> {

    private TextView titleView3;
    private TextView contentView2;

    public MJDialogMultiButtonControl(Builder builder) {
        super(builder);
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_nulti_button;
    }

    /**
     * Only views tagged with an Integer are handled; any other click, or a click with no dialog,
     * returns without effect.
     */
    @Override
    public void onClick(View v) {
        final Object tag = v.getTag();

        if (tag == null) {
            return;
        }
        if (!(tag instanceof Integer)) {
            return;
        }
        // The tag is the index into texts; for example, the second button reports 1.
        final int index = (int) tag;
        final MJDialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        if (mBuilder.onButtonCallback != null) {
            mBuilder.onButtonCallback.onClick(dialog, index);
        }
        if (mBuilder.autoDismiss) {
            dialog.dismiss();
        }
    }

    @Override
    protected void setCustomDialogView(final MJDialog dialog, View contentView) {
        titleView3 = (TextView) contentView.findViewById(R.id.title);
        contentView2 = (TextView) contentView.findViewById(R.id.content);

        if (mBuilder == null) {
            return;
        }
        if (mBuilder.texts == null) {
            return;
        }
        // Added children go after the layout's existing children, so the buttons follow the title
        // and content views.
        ViewGroup parent = (ViewGroup) contentView;
        for (int i = 0; i < mBuilder.texts.length; i++) {

            // 初始化，分割线
            View lineView = new View(contentView.getContext());
            ViewGroup.LayoutParams lineParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(1.0F));
            lineView.setLayoutParams(lineParams);
            lineView.setBackgroundResource(R.color.mj_divider_color);
            // Appending at getChildCount keeps the order divider, button, divider, button; for
            // example, texts ["A", "B"] adds line, A, line, B.
            parent.addView(lineView, parent.getChildCount());

            // 添加按钮
            TextView extraTextView = getButton(contentView, i);
            parent.addView(extraTextView, parent.getChildCount());
        }
    }

    private TextView getButton(View contentView, int id) {
        TextView extraTextView = new TextView(contentView.getContext());
        extraTextView.setSingleLine();
        extraTextView.setGravity(Gravity.CENTER);
        extraTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
        extraTextView.setTextColor(MJStateColor.statusColor(0xFF4294EA));
        extraTextView.setText(mBuilder.texts[id]);
        extraTextView.setBackgroundResource(R.drawable.action_button_selector);

        // Each button fills the width and is 50dp tall, converted to pixels by DeviceTool.dp2px.
        ViewGroup.LayoutParams lineParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(50.0F));
        extraTextView.setLayoutParams(lineParams);

        // The int autoboxes to an Integer, which matches the instanceof check in onClick.
        extraTextView.setTag(id);
        extraTextView.setOnClickListener(this);
        return extraTextView;
    }

    public static class Builder extends MJDialogDefaultControl.Builder {

        public String[] texts;
        public SingleButtonCallback onButtonCallback;

        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.MULTI_BUTTON);
        }

        /**
         * Calling this with no arguments gives an empty array and so no buttons; if it is never
         * called, texts stays null and setCustomDialogView returns early.
         */
        public Builder buttonText(String... strings) {
            texts = strings;
            return this;
        }

        public Builder buttonCallback(SingleButtonCallback singleButtonCallback) {
            this.onButtonCallback = singleButtonCallback;
            return this;
        }
    }

    /**
     * Receives the tapped button's index before any auto-dismiss happens.
     */
    public interface SingleButtonCallback {
        /**
         * Called when a button is clicked.
         *
         * @param dialog The dialog that received the click.
         * @param which  Index of the clicked button in the button texts.
         */
        void onClick(@NonNull MJDialog dialog, @NonNull int which);
    }
}
