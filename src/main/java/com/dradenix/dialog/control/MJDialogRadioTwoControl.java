/*
 * Shows a dialog with two radio buttons, each with its own text, text color and top icon, and
 * reports which one the user checks. The Builder collects three two-entry resource arrays and one
 * callback per button. setCustomDialogView receives the inflated view, checks that every array has
 * exactly two entries, fills both buttons, tags them with ETypeRadio values and registers this
 * control as the group's listener. onCheckedChanged reads the tag back from the checked button to
 * choose the callback, then dismisses the dialog when autoDismiss is set.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.dialog.type.ETypeRadio;
import com.dradenix.tool.Utils;
import com.dradenix.widget.R;

/**
 * @Description 两个单选icon的弹窗
 */
public class MJDialogRadioTwoControl extends AbsDialogControl<MJDialogRadioTwoControl.Builder> implements RadioGroup.OnCheckedChangeListener {
    /**
     * Looked up in setCustomDialogView; each stays null if the layout has no view with the
     * matching id.
     */
    protected RadioGroup radioGroup;
    protected RadioButton radioButtonOne;
    protected RadioButton radioButtonTwo;


    public MJDialogRadioTwoControl(Builder builder) {
        super(builder);
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_radio_two;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The group gives the id of the newly checked button, and its tag, set in
        // setCustomDialogView, tells which of the two it is without comparing view ids.
        ETypeRadio radio = (ETypeRadio) ((RadioButton)group.findViewById(checkedId)).getTag();
        // Each branch runs its callback before dismissing, so the callback still gets an open
        // dialog; with no callback set, autoDismiss still closes it.
        switch (radio) {
            case RADIO_ONE:
                if (mBuilder.onRadioOneCallback != null) {
                    mBuilder.onRadioOneCallback.onClick(getDialog(), radio);
                }
                if (mBuilder.autoDismiss) {
                    getDialog().dismiss();
                }
                break;
            case RADIO_TWO:
                if (mBuilder.onRadioTwoCallback != null) {
                    mBuilder.onRadioTwoCallback.onClick(getDialog(), radio);
                }
                if (mBuilder.autoDismiss) {
                    getDialog().dismiss();
                }
                break;
        }
    }

    @Override
    protected void setCustomDialogView(MJDialog dialog, View v) {
        radioGroup = (RadioGroup) v.findViewById(R.id.rg_select);
        radioButtonOne = (RadioButton) v.findViewById(R.id.rb_select_one);
        radioButtonTwo = (RadioButton) v.findViewById(R.id.rb_select_two);
        // A layout without the group skips all setup, so the buttons keep their layout defaults
        // and no listener is attached.
        if (radioGroup == null) {
            return;
        }
        // The builder starts these arrays empty rather than null, so this check only fails when a
        // setter has stored null.
        if (mBuilder.radioTextResources == null || mBuilder.radioBackgroundResources == null) {
            throw new IllegalStateException("radioTextResources and radioBackgroundResources can not null, please use radioTextResources() and radioBackgroundResources() method");
        }
        // All three arrays need exactly two entries: calling radioTextColor(c1) alone leaves
        // length 1 and throws here, and so do the untouched empty defaults.
        if (!(mBuilder.radioTextResources.length == 2 && mBuilder.radioBackgroundResources.length == 2 && mBuilder.radioTextColor.length == 2)) {
            throw new IllegalStateException("so far,only support two radio button!");
        }
        radioButtonOne.setText(mBuilder.radioTextResources[0]);
        radioButtonTwo.setText(mBuilder.radioTextResources[1]);
        radioButtonOne.setTextColor(Utils.getColor(this.mBuilder.radioTextColor[0]));
        radioButtonTwo.setTextColor(Utils.getColor(this.mBuilder.radioTextColor[1]));
        // These tags are what onCheckedChanged switches on, so both must be set before the
        // listener can fire.
        radioButtonOne.setTag(ETypeRadio.RADIO_ONE);
        radioButtonTwo.setTag(ETypeRadio.RADIO_TWO);
        setRadioIcon(radioButtonOne, mBuilder.radioBackgroundResources[0]);
        setRadioIcon(radioButtonTwo, mBuilder.radioBackgroundResources[1]);
        Utils.buttonEffect(radioButtonOne);
        Utils.buttonEffect(radioButtonTwo);
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * setCompoundDrawables draws with the drawable's current bounds, so the bounds are set first
     * to a square whose side is mj_dialog_radio_size; the icon goes in the top slot, above the
     * text.
     */
    private void setRadioIcon(RadioButton button, @DrawableRes int drawableId) {
        Context context = button.getContext();
        Resources resources = context.getResources();
        Drawable icon = ContextCompat.getDrawable(context, drawableId);
        icon.setBounds(0, 0, (int) resources.getDimension(R.dimen.mj_dialog_radio_size),
                (int) resources.getDimension(R.dimen.mj_dialog_radio_size));
        button.setCompoundDrawables(null, icon, null, null);
    }

    /**
     * Receives the dialog and the ETypeRadio of the button that was checked.
     */
    public interface SingleRadioButtonCallback {
        void onClick(@NonNull MJDialog dialog, @NonNull ETypeRadio which);
    }

    public static class Builder extends MJDialogDefaultControl.Builder {
        protected SingleRadioButtonCallback onRadioOneCallback;
        protected SingleRadioButtonCallback onRadioTwoCallback;

        protected CharSequence[] radioTextResources = new CharSequence[0];

        @DrawableRes
        protected int[] radioBackgroundResources = new int[0];

        @ColorRes
        protected int[] radioTextColor = new int[0];


        protected boolean isSingleActionButton = false;

        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.RADIO_TWO);
        }

        public Builder onRadioOne(@NonNull SingleRadioButtonCallback callback) {
            this.onRadioOneCallback = callback;
            return this;
        }

        public Builder onRadioTwo(@NonNull SingleRadioButtonCallback callback) {
            this.onRadioTwoCallback = callback;
            return this;
        }

        /**
         * Stores the array as given; entry 0 goes to the first button and entry 1 to the second.
         */
        public Builder radioBackgroundResources(@NonNull @DrawableRes int... resources) {
            this.radioBackgroundResources = resources;
            return this;
        }

        public Builder radioTextColor(@NonNull @ColorRes int... radioTextColor) {
            this.radioTextColor = radioTextColor;
            return this;
        }

        /**
         * Resolves each string id immediately through the builder's context, so the stored array
         * holds text rather than ids; two ids give a two-element array.
         */
        public Builder radioTextResources(@NonNull @StringRes int... resIds) {
            this.radioTextResources = new CharSequence[resIds.length];
            for (int i = 0; i < radioTextResources.length; i++) {
                radioTextResources[i] = context.getText(resIds[i]);
            }
            return this;
        }
    }
}
