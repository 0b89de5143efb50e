/*
 * Shows a single-choice wheel picker over a list of strings, with a title, a confirm button and a
 * cancel button. The Builder carries the list and an optional preselected value.
 * setCustomDialogView wires the buttons, falls back to the first item when nothing is preselected,
 * and hands the list to the wheel through setupWheel. getSelected and getSelectedIndex read the
 * wheel's current position, so they depend on setup having run.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.pickerview.adapter.ArrayWheelAdapter;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.widget.R;

import java.util.List;

/**
 * 单选
 */
public class MJDialogSingleWheelControl extends AbsDialogControl<MJDialogSingleWheelControl.Builder> implements View.OnClickListener {
    private WheelView wheelView;
    private TextView titleView;

    public MJDialogSingleWheelControl(Builder builder) {
        super(builder);
    }

    /**
     * indexOf matches with equals; with lists [a, b, c], select "c" starts the wheel at 2 and
     * select "z" falls back to 0.
     */
    private void setupWheel(MJDialog dialog, String select) {
        wheelView.setAdapter(new ArrayWheelAdapter<>(mBuilder.lists, mBuilder.lists.size()));
        wheelView.setCurrentItem(mBuilder.lists.indexOf(select) >= 0 ? mBuilder.lists.indexOf(select) : 0);
    }

    /**
     * Maps the wheel position back to its string, and returns null for an empty list.
     */
    public String getSelected() {
        if (!mBuilder.lists.isEmpty()) {
            return mBuilder.lists.get(wheelView.getCurrentItem());
        }
        return null;
    }

    /**
     * Returns the wheel position directly, without looking at the list.
     */
    public int getSelectedIndex() {
        return wheelView.getCurrentItem();
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_single_wheel;
    }

    @Override
    public void onClick(View v) {
        // The positive callback runs before onPositiveButtonClick and before any dismiss, so it
        // can still read getSelected while the dialog is open.
        if (v.getId() == R.id.tv_positive) {
            if (mBuilder.onPositiveCallback != null) {
                mBuilder.onPositiveCallback.onClick(getDialog(), ETypeAction.POSITIVE);
            }
            onPositiveButtonClick();
            if (mBuilder.autoDismiss) {
                getDialog().dismiss();
            }
        } else if (v.getId() == R.id.tv_cancel) {
            if (mBuilder.onNegativeCallback != null) {
                mBuilder.onNegativeCallback.onClick(getDialog(), ETypeAction.NEGATIVE);
            }
            if (mBuilder.autoDismiss) {
                getDialog().dismiss();
            }
        }
    }

    @Override
    protected void setCustomDialogView(MJDialog dialog, View v) {
        // An empty list returns before any lookup, so no button gets a listener and wheelView
        // stays null.
        if (mBuilder.lists.isEmpty()) {
            return;
        }
        this.titleView = (TextView) v.findViewById(R.id.title);
        titleView.setText(getBuilder().title);
        v.findViewById(R.id.tv_positive).setOnClickListener(this);
        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
        wheelView = (WheelView) v.findViewById(R.id.view_wheelview);
        // Writes the default back into the builder, so select then holds the value the wheel
        // starts on.
        if (mBuilder.select == null) {
            mBuilder.select = mBuilder.lists.get(0);
        }
        wheelView.setCyclic(mBuilder.isLoop);
        setupWheel(dialog, mBuilder.select);
    }

    public static class Builder extends MJDialogDefaultControl.Builder {
        protected String select;
        protected List<String> lists;
        protected boolean isLoop = false;

        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.SINGLE_WHEEL);
        }

        public Builder defauteSelect(String select) {
            this.select = select;
            return this;
        }

        public Builder pickData(@NonNull List<String> list) {
            this.lists = list;
            return this;
        }
    }
}
