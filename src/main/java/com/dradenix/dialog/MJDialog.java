/*
 * Dialog whose content and behaviour come from a control object chosen by the builder's type. The
 * constructor passes the builder to createControl, which picks the control class for
 * builder.mType, casts the builder to that control's Builder and calls buildDialog with this
 * dialog. The control can then install views through setViewInternal and route show events to
 * itself through setOnShowListenerInternal. show and dismiss do nothing when the builder's context
 * is a finishing Activity, and dismiss informs the control before the window closes.
 */
package com.dradenix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dradenix.dialog.control.AbsDialogControl;
import com.dradenix.dialog.control.MJDialogAddressSelectionControl;
import com.dradenix.dialog.control.MJDialogChoiceControl;
import com.dradenix.dialog.control.MJDialogClosePromptControl;
import com.dradenix.dialog.control.MJDialogConstellationControl;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogDoubleWheelControl;
import com.dradenix.dialog.control.MJDialogInputControl;
import com.dradenix.dialog.control.MJDialogListControl;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.dialog.control.MJDialogMultiButtonControl;
import com.dradenix.dialog.control.MJDialogPickAddressControl;
import com.dradenix.dialog.control.MJDialogPickTimeControl;
import com.dradenix.dialog.control.MJDialogRadioTwoControl;
import com.dradenix.dialog.control.MJDialogSceneControl;
import com.dradenix.dialog.control.MJDialogSingleWheelControl;
import com.dradenix.widget.R;

public class MJDialog<B extends MJDialogDefaultControl.Builder> extends Dialog implements DialogInterface.OnShowListener {
    /**
     * Set once in createControl and never reassigned; onShow, dismiss and show all read it.
     */
    private AbsDialogControl control;

    @SuppressWarnings("unchecked")
    public MJDialog(@NonNull B builder) {
        // Without a theme argument the dialog uses the MJ_Dialog_Light style.
        super(builder.context, R.style.MJ_Dialog_Light);
        createControl(builder);
    }

    public MJDialog(@NonNull B builder, int themeResId) {
        super(builder.context, themeResId);
        createControl(builder);
    }

    @SuppressWarnings("ConstantConditions")
    private void createControl(@NonNull B builder) {
        // Each case casts the builder to that control's own Builder, so a builder whose mType does
        // not match its class throws ClassCastException. A type with no case leaves control null,
        // and the buildDialog call below then throws NullPointerException.
        switch (builder.mType) {
            case DEFAULT:
                control = new MJDialogDefaultControl(builder);
                break;
            case INPUT:
                control = new MJDialogInputControl((MJDialogInputControl.Builder) builder);
                break;
            case LOADING:
                control = new MJDialogLoadingControl((MJDialogLoadingControl.Builder) builder);
                break;
            case LIST:
                control = new MJDialogListControl((MJDialogListControl.Builder) builder);
                break;
            case RADIO_TWO:
                control = new MJDialogRadioTwoControl((MJDialogRadioTwoControl.Builder) builder);
                break;
            case LOCATION:
                control = new MJDialogPickAddressControl((MJDialogPickAddressControl.Builder) builder);
                break;
            case PICK_TIME:
                control = new MJDialogPickTimeControl((MJDialogPickTimeControl.Builder) builder);
                break;
            case CUSTOM:
                control = new MJDialogCustomControl((MJDialogCustomControl.Builder) builder);
                break;
            case SCENE_VIP:
                control = new MJDialogSceneControl((MJDialogSceneControl.Builder) builder);
                break;
            case ADDRESS_SELECT:
                control = new MJDialogAddressSelectionControl((MJDialogAddressSelectionControl.Builder) builder);
                break;
            case MULTI_BUTTON:
                control = new MJDialogMultiButtonControl((MJDialogMultiButtonControl.Builder) builder);
                break;
            case CONSTELLATION:
                control = new MJDialogConstellationControl((MJDialogConstellationControl.Builder) builder);
                break;
            case SINGLE_WHEEL:
                control = new MJDialogSingleWheelControl((MJDialogSingleWheelControl.Builder) builder);
                break;
            case DOUBLE_WHEEL:
                control = new MJDialogDoubleWheelControl((MJDialogDoubleWheelControl.Builder) builder);
                break;
            case CLOSE_PROMPT:
                control = new MJDialogClosePromptControl((MJDialogClosePromptControl.Builder) builder);
                break;
            case CHOICE:
                control = new MJDialogChoiceControl((MJDialogChoiceControl.Builder) builder);
                break;

        }
        // The control receives this dialog while the constructor is still running, so any subclass
        // fields are not yet initialised at this point.
        control.buildDialog(this);
    }

    @Override
    public void dismiss() {
        Context context = control.getBuilder().context;
        // Only an Activity that is finishing blocks the dismiss; a non-Activity or null context
        // always proceeds.
        if (!(context instanceof Activity && ((Activity) context).isFinishing())) {
            // The control is told before the isShowing check, so onDismissDialog also runs for a
            // dialog that is not on screen.
            notifyControlDismiss();
            if (isShowing())
                super.dismiss();
        }
    }


    private void notifyControlDismiss() {
        if (control != null)
            control.onDismissDialog(this);
    }

    public AbsDialogControl getDialogControl() {
        return control;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // This is reached only after setOnShowListenerInternal has registered this dialog as its
        // own show listener.
        if (control != null) {
            control.onShowDialog();
        }
    }


    /**
     * These wrappers are final so subclasses cannot change how controls install their content
     * view.
     */
    public final void setViewInternal(View view) {
        super.setContentView(view);
    }

    @Override
    public void show() {
        Context context = control.getBuilder().context;
        // A null context makes show a silent no-op.
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity && ((Activity) context).isFinishing())) {
            super.show();
        }
    }

    public final void setOnShowListenerInternal() {
        // A later public setOnShowListener call would replace this registration and stop
        // onShowDialog from reaching the control.
        super.setOnShowListener(this);
    }

    public final void setViewInternal(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

}
