/*
 * Runs a single-line text input dialog whose prefill, hint, input type, length limits, note text
 * and callback come from the Builder. setCustomDialogView finds the EditText and indicator views,
 * applies these settings and attaches a TextWatcher. From then on, each edit recomputes the
 * length, updates the "current/max" counter and its colour, and enables or disables the positive
 * button. The callback fires on every edit when alwaysCallInputCallback is set, and otherwise once
 * on a positive click. onShowDialog posts a focus request and forces the soft keyboard open;
 * onDismissDialog hides the keyboard again using a window token.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.tool.RegexUtil;
import com.dradenix.tool.Utils;
import com.dradenix.widget.R;

import java.util.Locale;

public class MJDialogInputControl extends AbsDialogControl<MJDialogInputControl.Builder> {

    protected TextView inputMinMax;
    protected TextView inputPoint;
    protected EditText input;

    public MJDialogInputControl(Builder builder) {
        super(builder);
    }

    /**
     * hideSoftInputFromWindow needs a window token, so this takes the dialog's focused view and
     * falls back to the control's root view. A view that is not attached gives a null token, and
     * then nothing is hidden.
     */
    private void hideKeyboard(@NonNull final MJDialog dialog, @NonNull MJDialogInputControl dialogControl, @NonNull Builder builder) {
        if (dialogControl.getInputEditText() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) builder.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View v = dialog.getCurrentFocus();
            if (v == null) {
                v = dialogControl.getView();
            }
            IBinder binder = v.getWindowToken();
            if (binder != null) {
                imm.hideSoftInputFromWindow(binder, 0);
            }
        }
    }

    private void addTextWatcher(final MJDialog dialog) {
        if (input == null) {
            return;
        }
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The length comes from RegexUtil.getCharLength rather than charSequence.length(),
                // so the counter and the limits use that helper's count.
                int length = RegexUtil.getCharLength(charSequence);
                boolean isEmpty = false;
                // When empty input is forbidden, the button is set here first.
                // invalidateInputMinMaxIndicator may set it again just after, while the counter
                // view exists, so its verdict takes effect last.
                if (!getBuilder().inputAllowEmpty) {
                    isEmpty = length == 0;
                    getActionButton(ETypeAction.POSITIVE).setEnabled(!isEmpty);
                }
                // isEmpty is true only when empty input is forbidden and the length is 0, which
                // makes it the "empty not allowed" trigger in the indicator.
                invalidateInputMinMaxIndicator(length, isEmpty);
                if (getBuilder().alwaysCallInputCallback) {
                    // This runs on every change with the live text, which requires a callback to
                    // have been stored through one of the input overloads.
                    getBuilder().inputCallback.onInput(dialog, charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void showKeyboard(@NonNull final MJDialogInputControl dialogControl, @NonNull final Builder builder) {
        if (dialogControl.getInputEditText() == null) {
            return;
        }
        // post defers the focus request and the keyboard to a later UI-thread pass instead of
        // running them while the view is being set up.
        dialogControl.getInputEditText().post(new Runnable() {
            @Override
            public void run() {
                dialogControl.getInputEditText().requestFocus();
                final InputMethodManager imm = (InputMethodManager) builder.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, which is
                    // why onDismissDialog calls hideKeyboard.
                    imm.showSoftInput(dialogControl.getInputEditText(), InputMethodManager.SHOW_FORCED);
                }
            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_input;
    }

    @Nullable
    public final EditText getInputEditText() {
        return input;
    }

    @Nullable
    public final String getInputText() {
        // Returns the text with surrounding whitespace trimmed; input must already have been bound
        // by setCustomDialogView.
        return input.getText().toString().trim();
    }

    @Override
    public void onDismissDialog(MJDialog dialog) {
        super.onDismissDialog(dialog);
        hideKeyboard(dialog, this, getBuilder());
    }

    @Override
    public void onPositiveButtonClick() {
        super.onPositiveButtonClick();
        // Fires only when the callback did not already run on each edit, so the text is delivered
        // once on confirm. This passes the raw Editable, untrimmed, unlike getInputText.
        if (getBuilder().inputCallback != null && input != null && !getBuilder().alwaysCallInputCallback) {
            getBuilder().inputCallback.onInput(getDialog(), input.getText());
        }
    }

    @Override
    public void onShowDialog() {
        showKeyboard(this, getBuilder());
        // Places the cursor after any existing text so typing continues at the end.
        if (input.getText().length() > 0) {
            input.setSelection(input.getText().length());
        }
    }

    @Override
    public void setCustomDialogView(final MJDialog dialog, View contentView) {
        input = (EditText) contentView.findViewById(android.R.id.input);
        inputMinMax = (TextView) contentView.findViewById(R.id.minMax);

        if (input == null) {
            return;
        }
        if (getBuilder().inputPrefill != null) {
            input.setText(getBuilder().inputPrefill);
            input.setSelection(getBuilder().inputPrefill.toString().length());
        }
        // The watcher is attached after the prefill is set, so filling in the prefill triggers
        // neither the callback nor the counter.
        addTextWatcher(dialog);
        input.setHint(getBuilder().inputHint);
        input.setSingleLine();
        if (getBuilder().inputType != -1) {
            input.setInputType(getBuilder().inputType);
            // A type is masked when its variation is the password or web password variation.
            // Other variations that share the password bit, such as visible password, are not.
            final int variation = getBuilder().inputType & InputType.TYPE_MASK_VARIATION;
            if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                    variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                input.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
        inputMinMax = (TextView) contentView.findViewById(R.id.minMax);
        // inputMaxLength defaults to 0, so this branch runs unless a negative max is set. The
        // first call passes !inputAllowEmpty, which means an empty start with empty input
        // forbidden disables the positive button straight away.
        if (getBuilder().inputMinLength > 0 || getBuilder().inputMaxLength > -1) {
            invalidateInputMinMaxIndicator(RegexUtil.getCharLength(input.getText().toString()), !getBuilder().inputAllowEmpty);
        } else {
            inputMinMax.setVisibility(View.GONE);
            // Nulling the field makes invalidateInputMinMaxIndicator do nothing, so the positive
            // button then depends only on the watcher's empty check.
            inputMinMax = null;
        }
        inputPoint = (TextView) contentView.findViewById(R.id.point);
        if (getBuilder().inputPoint != null) {
            inputPoint.setText(getBuilder().inputPoint);
        } else {
            inputPoint.setVisibility(View.GONE);
            inputPoint = null;
        }
    }

    /**
     * Example: max 10, min 2, length 12 shows "12/10" in the error colour and disables the
     * positive button, and length 1 does the same through the minimum. A max of 0 or less hides
     * the counter, but the minimum and empty checks still set the button.
     */
    protected void invalidateInputMinMaxIndicator(int currentLength, boolean popupKeyBoard) {
        if (inputMinMax != null) {
            if (getBuilder().inputMaxLength > 0) {
                inputMinMax.setText(String.format(Locale.getDefault(), "%d/%d", currentLength, getBuilder().inputMaxLength));
                inputMinMax.setVisibility(View.VISIBLE);
            } else {
                inputMinMax.setVisibility(View.GONE);
            }
            // popupKeyBoard carries the callers' "empty not allowed" flag, so an empty field
            // counts as invalid only when that flag is true.
            final boolean isNotEmptyTrigger = popupKeyBoard && currentLength == 0;
            final boolean aboveMaxTrigger = getBuilder().inputMaxLength > 0 &&
                    currentLength > getBuilder().inputMaxLength;
            final boolean belowMinTrigger = currentLength < getBuilder().inputMinLength;
            final boolean isInvalid = isNotEmptyTrigger || aboveMaxTrigger || belowMinTrigger;

            int mColor = isInvalid ? getBuilder().inputRangeErrorColor : getBuilder().contentColor;
            // The colour is applied only when the counter is visible, that is, when a positive max
            // is set.
            if (getBuilder().inputMaxLength > 0) {
                inputMinMax.setTextColor(Utils.getColor(mColor));
            }
            // 最小长度限制，控制positive button状态
            getActionButton(ETypeAction.POSITIVE).setEnabled(!isInvalid);
        }
    }

    /**
     * The defaults are: input type -1, which leaves the layout's own type; max length 0, which
     * hides the counter; and allowEmpty false. All of the shorter input overloads pass true for
     * allowEmpty.
     */
    public static class Builder extends MJDialogDefaultControl.Builder {

        @ColorRes
        protected int inputRangeErrorColor = R.color.input_error;
        @ColorRes
        protected int contentColor = R.color.mj_dialog_content_color;
        protected CharSequence inputPrefill;
        protected CharSequence inputHint;
        protected CharSequence inputPoint;
        protected InputCallback inputCallback;
        /**
         * -1 means setCustomDialogView skips setInputType and the password masking.
         */
        protected int inputType = -1;
        protected int inputMaxLength;
        protected int inputMinLength;
        protected boolean inputAllowEmpty;
        /**
         * There is no setter for this flag here; when it is true, the callback runs on each edit
         * and is skipped on the positive click.
         */
        public boolean alwaysCallInputCallback;

        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.INPUT);
        }

        public Builder input(@Nullable CharSequence hint, @Nullable CharSequence prefill, boolean allowEmptyInput,
                             @NonNull InputCallback callback) {
            this.inputCallback = callback;
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputAllowEmpty = allowEmptyInput;
            return this;
        }

        public Builder inputMaxLength(int max) {
            this.inputMaxLength = max;
            return this;
        }

        public Builder inputType(int type) {
            this.inputType = type;
            return this;
        }

        public Builder point(@Nullable CharSequence inputPoint) {
            this.inputPoint = inputPoint;
            return this;
        }

        public Builder point(@StringRes int res) {
            this.inputPoint = context.getString(res);
            return this;
        }

        public Builder input(@Nullable CharSequence hint, @Nullable CharSequence prefill) {
            // No callback is stored here, so a positive click delivers nothing to the caller.
            return input(hint, prefill, true, null);
        }

        public Builder input(@Nullable CharSequence hint, @Nullable CharSequence prefill, @NonNull InputCallback callback) {
            return input(hint, prefill, true, callback);
        }

        public Builder input(@StringRes int hintRes, @StringRes int prefillRes, boolean allowEmptyInput,
                             @NonNull InputCallback callback) {
            // A resource id of 0 means no string and gives a null hint or prefill.
            CharSequence hint = hintRes == 0 ? null : context.getText(hintRes);
            CharSequence prefill = prefillRes != 0 ? context.getText(prefillRes) : null;
            return input(hint, prefill, allowEmptyInput, callback);
        }

        public Builder input(@StringRes int hintRes, @StringRes int prefillRes, @NonNull InputCallback callback) {
            return input(hintRes, prefillRes, true, callback);
        }

        public Builder input(@StringRes int hintRes, @StringRes int prefillRes) {
            return input(hintRes, prefillRes, true, null);
        }
    }

    /**
     * Receives the dialog and the current text, either on each edit or on the positive click,
     * depending on alwaysCallInputCallback.
     */
    public interface InputCallback {

        void onInput(@NonNull MJDialog dialog, CharSequence input);
    }
}
