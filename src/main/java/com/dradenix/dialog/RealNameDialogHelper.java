/*
 * Decides whether to show a dialog asking the user to bind a phone and shows it through the
 * default dialog builder. The Builder gathers a condition, a type and two callbacks, then creates
 * a helper and calls show. show returns false unless the condition holds and today is on or before
 * a fixed cutoff day. After that, LOGIN always shows the dialog, while other types show it only
 * when the stored bind-prompt time is more than three days back; that time is read from and
 * written to AccountPrefer.
 */
package com.dradenix.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.preferences.AccountPrefer;
import com.dradenix.widget.R;

import java.util.Calendar;

/**
 * real name dialog
 */
public class RealNameDialogHelper {
    private Type type;
    private boolean conditionMet;
    private Context context;
    private PositiveCallback positiveCallback;
    private DismissCallback dismissCallback;

    /**
     * Truncates a timestamp to local midnight of its calendar day, so comparisons in show work by
     * whole days; clear() resets the hour, minute, second and millisecond fields.
     */
    private Calendar toDayCalendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.clear();
        calendar.set(mYear, mMonth, mDay);
        return calendar;
    }

    private void showBindPhoneDialog() {
        new MJDialogDefaultControl.Builder(context)
                .negativeText(R.string.pickerview_cancel)
                .positiveText(R.string.goto_bind)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        if (positiveCallback != null) {
                            positiveCallback.onClick();
                        }
                    }
                })
                .dismissCallback(new MJDialogDefaultControl.OnDismissCallback() {
                    @Override
                    public void onDismiss(@NonNull MJDialog dialog) {
                        if (dismissCallback != null) {
                            dismissCallback.onDismiss();
                        }
                    }
                })
                .title(R.string.have_identity_just_safe)
                .content(R.string.bind_phone_tip_message)
                .show();
    }

    public void setCondition(boolean conditionMet) {
        this.conditionMet = conditionMet;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void setPositiveCallback(PositiveCallback positiveCallback) {
        this.positiveCallback = positiveCallback;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public boolean show() {
        if (!conditionMet) {
            return false;
        }
        Calendar now = toDayCalendar(System.currentTimeMillis());
        Calendar limitShowDay = toDayCalendar(System.currentTimeMillis());
        // Only year, month and day change, and the time fields are already zero, so the cutoff is
        // midnight of that day.
        limitShowDay.set(2016, Calendar.NOVEMBER, 30);

        // Calendar.compareTo returns 1 only when today is later, so the dialog can still appear on
        // the cutoff day itself.
        if (now.compareTo(limitShowDay) == 1) {
            return false;
        }
        // LOGIN skips the three-day throttle and leaves the stored time unchanged.
        if (type == Type.LOGIN) {
            showBindPhoneDialog();
            return true;
        }
        // If the stored time is Monday 15:00, adding three days gives Thursday 15:00, truncated to
        // Thursday midnight; today's midnight is first later on Friday, so the dialog shows from
        // Friday.
        if (now.compareTo(toDayCalendar(AccountPrefer.getInstance().getBindPhoneData() + (long) 3 * 24 * 60 * 60 * 1000)) == 1) {
            showBindPhoneDialog();
            // Saving the current time after showing restarts the three-day window.
            AccountPrefer.getInstance().setBindPhoneData(System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * Private, so a helper is only made through Builder.show.
     */
    private RealNameDialogHelper(Context context) {
        this.context = context;
    }

    public interface PositiveCallback {
        void onClick();
    }

    public interface DismissCallback {
        void onDismiss();
    }

    public enum Type {
        LOGIN, OTHER
    }


    public static class Builder {
        private Context context;
        /**
         * The default of OTHER means the throttled path applies unless type(LOGIN) is called.
         */
        private Type type = Type.OTHER;
        private boolean conditionMet;
        private PositiveCallback positiveCallback;
        private DismissCallback dismissCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder condition(boolean showCondition) {
            this.conditionMet = showCondition;
            return this;
        }

        public Builder dismissCallback(DismissCallback dismissCallback) {
            this.dismissCallback = dismissCallback;
            return this;
        }

        public Builder onPositive(PositiveCallback positiveCallback) {
            this.positiveCallback = positiveCallback;
            return this;
        }


        /**
         * A new helper is built on every call, and the result tells whether the dialog was shown.
         */
        public boolean show() {
            RealNameDialogHelper dialogHelper = new RealNameDialogHelper(context);
            dialogHelper.setDismissCallback(dismissCallback);
            dialogHelper.setPositiveCallback(positiveCallback);
            dialogHelper.setCondition(conditionMet);
            dialogHelper.setType(type);
            return dialogHelper.show();
        }

        public Builder type(Type type) {
            this.type = type;
            return this;
        }
    }
}
