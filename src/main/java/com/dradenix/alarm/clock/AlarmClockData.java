/*
 * Holds one alarm's settings and moves them between a database cursor, defaults taken from the
 * current clock, and a Parcel. The repeat days live in the nested DaysOfWeek bitmask, with bit 0
 * for Monday through bit 6 for Sunday. DaysOfWeek both stores the days and turns them into a
 * localized label and a day offset for the next alarm. writeToParcel and the Parcel constructor
 * handle the same fields in the same order, so any change must be made to both.
 */
package com.dradenix.alarm.clock;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dradenix.alarm.R;
import com.dradenix.tool.log.MJLogger;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * AlarmClockData holds the settings of a single alarm.
 */
public final class AlarmClockData implements Parcelable {
    private static final String TAG = "AlarmClockData";
    /**
     * These masks cover bits 0-6 with Monday as 0: 0x7f is every day, 0x1f is Monday to Friday,
     * and 0x60 is Saturday and Sunday.
     */
    private static final int DAYS_OF_WEEK_EVERYDAY = 0x7f;
    private static final int DAYS_OF_WEEK_NO_DAY = 0x00;
    private static final int DAYS_OF_WEEK_WORKING_DAY = 0x1f;
    private static final int DAYS_OF_WEEK_WEEKEND = 0x60;
    public static final String ALARM_INTENT_EXTRA = "intent.extra.alarm";
    public int id;
    public boolean enabled;
    // Set when the next alarm should go off, in milliseconds
    public long time;
    // daysOfWeek encoded in an int
    public DaysOfWeek daysOfWeek;
    // Time for alarm in 24-hour format.
    public int hour;
    public int minutes;
    public String label;
    public String AlarmAlertActivity;
    public String AlarmAlertFullScreenActivity;
    public boolean vibrate;

    /**
     * AlarmClockData constructor.
     *
     * @param c cursor that has been set to the alarm to display
     */

    public AlarmClockData(Cursor c) {
        this(c, false);
    }

    /**
     * isOid marks a cursor without columns 8 and 9, so both activity names become empty strings;
     * the column order here (enabled at 5, days at 3) differs from the parcel order.
     */
    public AlarmClockData(Cursor c, boolean isOid) {
        id = c.getInt(0);
        enabled = c.getInt(5) == 1;
        hour = c.getInt(1);
        minutes = c.getInt(2);
        daysOfWeek = new DaysOfWeek(c.getInt(3));
        time = c.getLong(4);
        vibrate = c.getInt(6) == 1;
        label = c.getString(7);
        if (!isOid) {
            AlarmAlertActivity = c.getString(8);
            AlarmAlertFullScreenActivity = c.getString(9);
        } else {
            AlarmAlertActivity = "";
            AlarmAlertFullScreenActivity = "";
        }
    }

    public String getLabelOrDefault(Context context) {
         // A null or empty label falls back to the default label resource.
         if(TextUtils.isEmpty(label)){
             return context.getString(R.string.default_label);
         }
        return label;
    }

    public static final class DaysOfWeek {
        // Calendar day for each bit, starting with Monday
        private static final int weekdayIndexes[] = {2, 3, 4, 5, 6, 7, 1};
        // Bitmask of all repeating days
        private int daysBits;

        public DaysOfWeek(int days) {
            daysBits = days;
        }

        private boolean isDaySet(int day) {
            // Example: daysBits 0x05 has days 0 and 2 set, which are Monday and Wednesday.
            return (daysBits & (1 << day)) > 0;
        }

        public boolean[] getBooleanArray() {
            boolean[] ret = new boolean[7];
            for (int i = 0; i < 7; i++) {
                ret[i] = isDaySet(i);
            }
            return ret;
        }

        /**
         * return daysOfWeek as int from 0 to 127: bit 0-6 -> day 0-6
         */
        public int getCoded() {
            return daysBits;
        }

        // Returns the number of days until the next set day
        public int getNextAlarm(Calendar c) {
            // -1 means that no repeat day is set.
            if (daysBits == DAYS_OF_WEEK_NO_DAY) {
                return -1;
            }
            int dayCount = 0;
            for (; dayCount < 7; dayCount++) {
                // (DAY_OF_WEEK + 5) % 7 maps Calendar's Sunday=1..Saturday=7 onto
                // Monday=0..Sunday=6, and the loop returns 0 when today itself is set. Example: on
                // Friday (6, which maps to 4) with only Monday set, offsets 0 to 2 miss, and (4 +
                // 3) % 7 = 0 hits, so the result is 3.
                if (isDaySet(((c.get(Calendar.DAY_OF_WEEK) + 5) % 7
                        + dayCount) % 7)) {
                    break;
                }
            }
            return dayCount;
        }

        public boolean isRepeatSet() {
            return daysBits != DAYS_OF_WEEK_NO_DAY;
        }

        // Sets indexed day of the week 0=Monday - 6=Sunday
        public void set(int day, boolean set) {
            if (set) {
                // Example: set(6, true) ORs in 0x40, which is Sunday.
                daysBits |= (1 << day);
            } else {
                daysBits &= ~(1 << day);
            }
        }

        public String toString(Context context, boolean showNever) {
            StringBuilder ret = new StringBuilder();

            // no days
            if (daysBits == DAYS_OF_WEEK_NO_DAY) {
                // A mask that matches a named group returns that group's single string before any
                // per-day text is built.
                return showNever ? context.getText(R.string.never).toString() : "";
            }

            if (daysBits == DAYS_OF_WEEK_EVERYDAY) {
                return context.getText(R.string.every_day).toString();
            }

            if (daysBits == DAYS_OF_WEEK_WORKING_DAY) {
                return context.getText(R.string.working_day).toString();
            }
            if (daysBits == DAYS_OF_WEEK_WEEKEND) {
                return context.getText(R.string.weekend).toString();
            }

            // count selected days
            int dayCount = 0, days = daysBits;
            // Counts the set bits; more than one selects short weekday names, and exactly one
            // selects the full name.
            while (days > 0) {
                if ((days & 1) == 1) {
                    dayCount++;
                }
                days >>= 1;
            }

            // short or long form?
            DateFormatSymbols dfs = new DateFormatSymbols();
            String[] dayList = (dayCount > 1) ? dfs.getShortWeekdays() :
                    dfs.getWeekdays();

            // selected days
            for (int i = 0; i < 7; i++) {
                if ((daysBits & (1 << i)) != 0) {
                    // The separator follows every day except the last, because dayCount counts
                    // down to zero.
                    ret.append(dayList[weekdayIndexes[i]]);
                    dayCount -= 1;
                    if (dayCount > 0) {
                        ret.append(context.getText(R.string.day_concat));
                    }
                }
            }
            return ret.toString().replace(context.getString(R.string.week), context.getString(R.string.week_zhou));
        }

        public void set(DaysOfWeek dow) {
            // Copies the bit value, so later changes to dow do not affect this instance.
            daysBits = dow.daysBits;
        }
    }

    /**
     * AlarmClockData constructor.
     */
    public AlarmClockData() {
        // Initialize to unused.
        id = -1;

        // Default to the current time.
        Calendar cal = Calendar.getInstance();
        // Defaults to the current hour and minute, while time stays 0 and enabled stays false.
        cal.setTimeInMillis(System.currentTimeMillis());
        int currentHour = cal.get(Calendar.HOUR_OF_DAY);
        int currentMinute = cal.get(Calendar.MINUTE);
        hour = currentHour;
        minutes = currentMinute;
        vibrate = false;
        int week = cal.get(Calendar.DAY_OF_WEEK);
        MJLogger.d(TAG, "week =" + week);
        // Repeat days default to the weekend group on Saturday or Sunday, and to Monday to Friday
        // otherwise.
        if (week == Calendar.SATURDAY || week == Calendar.SUNDAY) {
            daysOfWeek = new DaysOfWeek(DAYS_OF_WEEK_WEEKEND);
        } else {
            daysOfWeek = new DaysOfWeek(DAYS_OF_WEEK_WORKING_DAY);
        }
        label = "";
        AlarmAlertActivity = "";
        AlarmAlertFullScreenActivity = "";
    }

    @Override
    public String toString() {
        return "label=" + label + "--id=" + id + "--enabled =" + enabled + "--hour =" + hour + "--minute=" + minutes + ""
                + "--time =" + time;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // need write in sequence
        dest.writeInt(id);
        // Booleans are written as 1 or 0 and the days as their coded mask; the Parcel constructor
        // must read them back in exactly this order.
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(hour);
        dest.writeInt(minutes);
        dest.writeInt(daysOfWeek.getCoded());
        dest.writeLong(time);
        dest.writeInt(vibrate ? 1 : 0);
        dest.writeString(label);
        dest.writeString(AlarmAlertActivity);
        dest.writeString(AlarmAlertFullScreenActivity);
    }

    public static final Creator<AlarmClockData> CREATOR = new Creator<AlarmClockData>() {

        @Override
        public AlarmClockData[] newArray(int size) {
            return new AlarmClockData[size];
        }

        @Override
        public AlarmClockData createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which mirrors writeToParcel.
            return new AlarmClockData(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reading in any other order would shift every later field.
     */
    public AlarmClockData(Parcel source) {
        id = source.readInt();
        enabled = source.readInt() == 1;
        hour = source.readInt();
        minutes = source.readInt();
        daysOfWeek = new DaysOfWeek(source.readInt());
        time = source.readLong();
        vibrate = source.readInt() == 1;
        label = source.readString();
        AlarmAlertActivity = source.readString();
        AlarmAlertFullScreenActivity = source.readString();
    }

}
