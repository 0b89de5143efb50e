/*
 * Builds the date-time picker dialog body. Five wheels (year, month, day, hour, minute) are found
 * in the inflated layout and filled with numeric adapters from the builder's selected date, year
 * range and optional maxDate; the pick type then hides some of them. setCustomDialogView must run
 * before getSelectedTime, because it assigns the wheel fields and adapters that the later read
 * uses. The year and month listeners rebuild the month and day adapters on each selection, so the
 * day count follows the chosen month and year and the maxDate cap. getSelectedTime joins the wheel
 * positions into "yyyy-MM-dd HH:mm" text and parses it to epoch milliseconds, or returns -1.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.pickerview.ETypePick;
import com.dradenix.pickerview.adapter.NumericWheelAdapter;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.widget.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MJDialogPickTimeControl extends AbsDialogControl<MJDialogPickTimeControl.Builder> {
    /**
     * Marker text searched for in the adapters' picked text; getSelectedTime treats any date wheel
     * whose text contains it as no selection.
     */
    public static final String NULL_ITEM = "-";

    protected LinearLayout timePicker;
    protected WheelView yearView;
    protected WheelView monthView;
    protected WheelView dayView;
    protected WheelView hourView;
    protected WheelView minView;
    /**
     * The listeners replace the month and day adapters with new instances and store them in these
     * fields, so the listeners and getSelectedTime read the field each time rather than keep a
     * reference.
     */
    protected NumericWheelAdapter mouthAdapter;
    protected NumericWheelAdapter yearAdapter;
    protected NumericWheelAdapter dayAdapter;

    public MJDialogPickTimeControl(Builder builder) {
        super(builder);
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_pick_time;
    }

    @Override
    protected void setCustomDialogView(final MJDialog dialog, View view) {
        timePicker = view.findViewById(R.id.time_picker);
        yearView = (WheelView) view.findViewById(R.id.year);
        monthView = (WheelView) view.findViewById(R.id.month);
        dayView = (WheelView) view.findViewById(R.id.day);
        hourView = (WheelView) view.findViewById(R.id.hour);
        minView = (WheelView) view.findViewById(R.id.min);

        // A missing selection defaults to the current moment, so initPickers has a date to place
        // the wheels on.
        if (mBuilder.selectDate == null) {
            mBuilder.selectDate = new Date(System.currentTimeMillis());
        }

        // Without a pick type all five wheels stay visible, since ALL hides none in the switch at
        // the end of initPickers.
        if (mBuilder.pickType == null) {
            mBuilder.pickType = ETypePick.ALL;
        }

        // isLoop applies to every wheel, hour and minute included.
        yearView.setCyclic(mBuilder.isLoop);
        monthView.setCyclic(mBuilder.isLoop);
        dayView.setCyclic(mBuilder.isLoop);
        hourView.setCyclic(mBuilder.isLoop);
        minView.setCyclic(mBuilder.isLoop);
        initPickers(dialog, mBuilder.selectDate, mBuilder.limitDate, mBuilder.pickType);
    }

    /**
     * 根据选择的参数信息初始化时间选取器的内容
     *
     * @param selectDate 选择的时间
     * @param limitDate  限制的日期
     * @param pickType   选择的时间类型
     */
    private void initPickers(MJDialog dialog, Date selectDate, Date limitDate, ETypePick pickType) {
        // One Calendar is read here and later captured by the listeners, which call setTime on it
        // with maxDate or limitDate before each read; no field of it is relied on between calls.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(selectDate);
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);
        // -1 means no cap; the caps are set only when maxDate is given, and minDay stays 1
        // throughout.
        int maxYear = -1;
        int maxMonth = -1;
        int maxDay = -1;
        int minDay = 1;
        if (mBuilder.maxDate != null) {
            calendar.setTime(mBuilder.maxDate);
            maxYear = calendar.get(Calendar.YEAR);
            maxMonth = calendar.get(Calendar.MONTH);
            maxDay = calendar.get(Calendar.DAY_OF_MONTH);
            // The day cap is dropped only when the selection is before maxDate's month. Example:
            // maxDate 2024-03-15 and selection 2024-03-02 cap days at 15, while selection
            // 2024-02-02 drops the cap.
            if (year < maxYear || (year == maxYear && month < maxMonth)) {
                maxDay = -1;
            }
            // A year before maxDate's year lifts the month cap as well; the test above has already
            // lifted the day cap in that case.
            if (year < maxYear) {
                maxMonth = -1;
            }
        }
        // 1-based month numbers of the 31-day and the 30-day months, matched against
        // String.valueOf(month + 1); a month in neither list is February and gets 28 or 29 days by
        // the leap-year rule. Example: Calendar.MONTH for April is 3, so "4" matches the 30-day
        // list.
        final String[] monthStrList = {"1", "3", "5", "7", "8", "10", "12"};
        final String[] monthStrList1 = {"4", "6", "9", "11"};
        final List<String> monthList = Arrays.asList(monthStrList);
        final List<String> monthList1 = Arrays.asList(monthStrList1);
        //初始化年
        final Context context = getView().getContext();
        // The year wheel runs from startYear to maxDate's year when maxDate is set, otherwise to
        // endYear.
        yearAdapter = new NumericWheelAdapter(mBuilder.startYear, maxYear > -1 ? maxYear : mBuilder.endYear, context.getString(R.string.pickerview_year), mBuilder.showNullItem);
        yearView.setAdapter(yearAdapter);
        // The item index is the year minus startYear, e.g. startYear 1990 and a 2024 selection put
        // item 34 in front.
        yearView.setCurrentItem(year - mBuilder.startYear);


        //初始化月
        final String monthText = context.getString(R.string.pickerview_month);
        // Month items are 1 to 12, or 1 to maxDate's month when the cap holds; Calendar.MONTH is
        // 0-based, so the raw month serves directly as the item index on the next lines.
        mouthAdapter = new NumericWheelAdapter(1, maxMonth > -1 ? maxMonth + 1 : 12, context.getString(R.string.pickerview_month), mBuilder.showNullItem);
        monthView.setAdapter(mouthAdapter);
        monthView.setCurrentItem(month);
        //初始化日
        final String dayText = context.getString(R.string.pickerview_day);
        // With a day cap the wheel ends at maxDate's day; otherwise the month and year give the
        // length. Example: February 2024 gets 29 days since 2024 divides by 4 but not by 100,
        // while 1900 gets 28 and 2000 gets 29.
        if (maxDay > -1) {
            dayAdapter = new NumericWheelAdapter(minDay, maxDay, dayText, mBuilder.showNullItem);
            dayView.setAdapter(dayAdapter);
        } else {
            if (monthList.contains(String.valueOf(month + 1))) {
                dayAdapter = new NumericWheelAdapter(minDay, 31, dayText, mBuilder.showNullItem);
                dayView.setAdapter(dayAdapter);
            } else if (monthList1.contains(String.valueOf(month + 1))) {
                dayAdapter = new NumericWheelAdapter(minDay, 30, dayText, mBuilder.showNullItem);
                dayView.setAdapter(dayAdapter);
            } else {
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                    dayAdapter = new NumericWheelAdapter(minDay, 29, dayText, mBuilder.showNullItem);
                    dayView.setAdapter(dayAdapter);
                } else {
                    dayAdapter = new NumericWheelAdapter(minDay, 28, dayText, mBuilder.showNullItem);
                    dayView.setAdapter(dayAdapter);
                }
            }
        }
        // Day numbers start at 1, so the item index is the day minus one.
        dayView.setCurrentItem(day - 1);
        //初始化小时
        hourView.setAdapter(new NumericWheelAdapter(0, 23, context.getString(R.string.pickerview_hour)));
        hourView.setCurrentItem(hour);
        //初始化分钟
        minView.setAdapter(new NumericWheelAdapter(0, 59, context.getString(R.string.pickerview_minutes)));
        minView.setCurrentItem(minute);

        // 选择监听

        OnItemSelectedListener yearListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The null item is the adapter's last item, so the check compares the current
                // position with getItemsCount() - 1.
                if (yearAdapter.isShowNullItem() && yearView.getCurrentItem() == yearAdapter.getItemsCount() - 1) {
                    if (mouthAdapter.isShowNullItem() && monthView.getCurrentItem() != mouthAdapter.getItemsCount() - 1) {
                        monthView.setCurrentItem(mouthAdapter.getItemsCount() - 1);
                    }
                    if (dayAdapter.isShowNullItem() && dayView.getCurrentItem() != dayAdapter.getItemsCount() - 1) {
                        dayView.setCurrentItem(dayAdapter.getItemsCount() - 1);
                    }
                } else {
                    // index is the new year item, so adding startYear gives the year; e.g. index
                    // 34 with startYear 1990 is 2024.
                    int choseYear = index + mBuilder.startYear;
                    int maxYear = -1;
                    int maxMonth = -1;
                    int maxDay = -1;

                    // limitDate caps the month wheel at its month only in limitDate's own year;
                    // other years get all 12 months, and the maxDate block below may rebuild the
                    // month adapter again.
                    if (mBuilder.limitDate != null) {
                        calendar.setTime(limitDate);
                        int limitYear = calendar.get(Calendar.YEAR);
                        int limitMonth = calendar.get(Calendar.MONTH);
                        if (choseYear == limitYear) {
                            //重新设置月份
                            mouthAdapter = new NumericWheelAdapter(1, limitMonth + 1, monthText, mBuilder.showNullItem);
                            monthView.setAdapter(mouthAdapter);
                        } else {
                            //重新设置月份
                            mouthAdapter = new NumericWheelAdapter(1, 12, monthText, mBuilder.showNullItem);
                            monthView.setAdapter(mouthAdapter);
                        }
                    }
                    // Read after any limitDate rebuild, so monthNum reflects the wheel's position
                    // at this point.
                    int monthNum = monthView.getCurrentItem() + 1;
                    if (mBuilder.maxDate != null) {
                        calendar.setTime(mBuilder.maxDate);
                        maxYear = calendar.get(Calendar.YEAR);
                        maxMonth = calendar.get(Calendar.MONTH);
                        maxDay = calendar.get(Calendar.DAY_OF_MONTH);
                        // In maxDate's year the month wheel ends at maxDate's month, and a month
                        // past it is pulled back. Example: maxDate in May (Calendar month 4) and
                        // month item 7 (August) move to item 4, so monthNum becomes 5.
                        if (choseYear == maxYear) {
                            //重新设置月份
                            mouthAdapter = new NumericWheelAdapter(1, maxMonth + 1, monthText, mBuilder.showNullItem);
                            monthView.setAdapter(mouthAdapter);
                            if (monthNum - 1 >= maxMonth) {
                                monthView.setCurrentItem(maxMonth);
                                monthNum = monthView.getCurrentItem() + 1;
                            }
                        } else {
                            //重新设置月份
                            mouthAdapter = new NumericWheelAdapter(1, 12, monthText, mBuilder.showNullItem);
                            monthView.setAdapter(mouthAdapter);
                        }
                    }
                    // The day cap applies only when both year and month equal maxDate's, and there
                    // maxDay keeps maxDate's day; the other branches set maxDay to the month
                    // length for the clamp below.
                    if (choseYear == maxYear && monthNum - 1 == maxMonth) {
                        dayAdapter = new NumericWheelAdapter(1, maxDay, dayText, mBuilder.showNullItem);
                        dayView.setAdapter(dayAdapter);
                    } else if (monthList.contains(String.valueOf(monthNum))) {
                        dayAdapter = new NumericWheelAdapter(1, 31, dayText, mBuilder.showNullItem);
                        dayView.setAdapter(dayAdapter);
                        maxDay = 31;
                    } else if (monthList1.contains(String.valueOf(monthNum))) {
                        dayAdapter = new NumericWheelAdapter(1, 30, dayText, mBuilder.showNullItem);
                        dayView.setAdapter(dayAdapter);
                        maxDay = 30;
                    } else {
                        if ((choseYear % 4 == 0 && choseYear % 100 != 0) || choseYear % 400 == 0) {
                            dayAdapter = new NumericWheelAdapter(1, 29, dayText, mBuilder.showNullItem);
                            dayView.setAdapter(dayAdapter);
                            maxDay = 29;
                        } else {
                            dayAdapter = new NumericWheelAdapter(1, 28, dayText, mBuilder.showNullItem);
                            dayView.setAdapter(dayAdapter);
                            maxDay = 28;
                        }
                    }

                    // Keeps the day position inside the new adapter's real days, e.g. item 30 (the
                    // 31st) becomes item 27 on switching to February of a common year.
                    if (dayView.getCurrentItem() > maxDay - 1) {
                        dayView.setCurrentItem(maxDay - 1);
                    }
                }
            }
        };

        // Mirrors the year listener for the month wheel: its null item pulls year and day to
        // theirs, and any other month rebuilds the day adapter from that month and the year on the
        // year wheel.
        OnItemSelectedListener monthListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (mouthAdapter.isShowNullItem() && monthView.getCurrentItem() == mouthAdapter.getItemsCount() - 1) {
                    if (yearAdapter.isShowNullItem() && yearView.getCurrentItem() != yearAdapter.getItemsCount() - 1) {
                        yearView.setCurrentItem(yearAdapter.getItemsCount() - 1);
                    }
                    if (dayAdapter.isShowNullItem() && dayView.getCurrentItem() != dayAdapter.getItemsCount() - 1) {
                        dayView.setCurrentItem(dayAdapter.getItemsCount() - 1);
                    }
                } else {
                    // index is 0-based like Calendar.MONTH, so it is compared to maxMonth
                    // directly, while choseMonth is the 1-based number matched against the month
                    // lists.
                    int choseMonth = index + 1;
                    int maxYear = -1;
                    int maxMonth = -1;
                    int maxDay = -1;
                    if (mBuilder.maxDate != null) {
                        calendar.setTime(mBuilder.maxDate);
                        maxYear = calendar.get(Calendar.YEAR);
                        maxMonth = calendar.get(Calendar.MONTH);
                        maxDay = calendar.get(Calendar.DAY_OF_MONTH);
                    }
                    // The year is the year wheel position plus startYear; without maxDate, maxYear
                    // and maxMonth stay -1.
                    if (yearView.getCurrentItem() + mBuilder.startYear == maxYear && index == maxMonth) {
                        //重新设置日
                        dayAdapter = new NumericWheelAdapter(minDay, maxDay, dayText, mBuilder.showNullItem);
                        dayView.setAdapter(dayAdapter);
                    } else if (monthList.contains(String.valueOf(choseMonth))) {
                        dayAdapter = new NumericWheelAdapter(minDay, 31, dayText, mBuilder.showNullItem);
                        dayView.setAdapter(dayAdapter);
                        maxDay = 31;
                    } else if (monthList1.contains(String.valueOf(choseMonth))) {
                        dayAdapter = new NumericWheelAdapter(minDay, 30, dayText, mBuilder.showNullItem);
                        dayView.setAdapter(dayAdapter);
                        maxDay = 30;
                    } else {
                        if (((yearView.getCurrentItem() + mBuilder.startYear) % 4 == 0 && (yearView.getCurrentItem() + mBuilder.startYear) % 100 != 0) || (yearView.getCurrentItem() + mBuilder.startYear) % 400 == 0) {
                            dayAdapter = new NumericWheelAdapter(minDay, 29, dayText, mBuilder.showNullItem);
                            dayView.setAdapter(dayAdapter);
                            maxDay = 29;
                        } else {
                            dayAdapter = new NumericWheelAdapter(minDay, 28, dayText, mBuilder.showNullItem);
                            dayView.setAdapter(dayAdapter);
                            maxDay = 28;
                        }
                    }
                    if (mBuilder.limitDate != null) {
                        calendar.setTime(limitDate);
                    }
                    // Same clamp as in the year listener; in the capped month maxDay is maxDate's
                    // day, so day item 20 with a cap on the 15th moves to item 14.
                    if (dayView.getCurrentItem() > maxDay - 1) {
                        dayView.setCurrentItem(maxDay - 1);
                    }

                }
            }
        };

        // A day change needs no rebuild; only the null item is handled, by moving year and month
        // to their null items.
        OnItemSelectedListener dayListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (dayAdapter.isShowNullItem() && dayView.getCurrentItem() == dayAdapter.getItemsCount() - 1) {
                    if (yearAdapter.isShowNullItem() && yearView.getCurrentItem() != yearAdapter.getItemsCount() - 1) {
                        yearView.setCurrentItem(yearAdapter.getItemsCount() - 1);
                    }
                    if (mouthAdapter.isShowNullItem() && monthView.getCurrentItem() != mouthAdapter.getItemsCount() - 1) {
                        monthView.setCurrentItem(mouthAdapter.getItemsCount() - 1);
                    }
                }
            }
        };
        // Only the three date wheels get listeners; hour and minute changes never touch other
        // wheels.
        yearView.setOnItemSelectedListener(yearListener);
        monthView.setOnItemSelectedListener(monthListener);
        dayView.setOnItemSelectedListener(dayListener);

        // Hidden wheels keep the positions set above, and getSelectedTime still folds them into
        // its result; e.g. HOURS_MINS returns the chosen hour and minute on the year, month and
        // day taken from selectDate.
        switch (pickType) {
            case ALL:
                break;
            case MONTH_DAY_HOUR_MIN:
                yearView.setVisibility(View.GONE);
                break;
            case YEAR_MONTH_DAY:
                hourView.setVisibility(View.GONE);
                minView.setVisibility(View.GONE);
                break;
            case HOURS_MINS:
                yearView.setVisibility(View.GONE);
                monthView.setVisibility(View.GONE);
                dayView.setVisibility(View.GONE);
                break;
            case YEAR_MONTH:
                dayView.setVisibility(View.GONE);
                hourView.setVisibility(View.GONE);
                minView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * @return -1 没有选取
     */
    public long getSelectedTime() {
        // With null items shown, any date wheel reading as its null item makes the whole result -1
        // before any parsing.
        if (mBuilder.showNullItem) {
            String selectedYearText = yearAdapter == null ? "" : yearAdapter.getPickContentText(yearView.getCurrentItem());
            String selectedMonthText = mouthAdapter == null ? "" : mouthAdapter.getPickContentText(monthView.getCurrentItem());
            String selectDayText = dayAdapter == null ? "" : dayAdapter.getPickContentText(dayView.getCurrentItem());
            if (selectedYearText.contains(NULL_ITEM) || selectedMonthText.contains(NULL_ITEM) || selectDayText.contains(NULL_ITEM)) {
                return -1;
            }
        }
        // The pattern uses the default locale and time zone, and parsing accepts the unpadded
        // fields from buildDateTimeText, e.g. "2024-3-5 9:7" is 09:07 on 5 March 2024.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            final Date date = simpleDateFormat.parse(buildDateTimeText());
            return date.getTime();
        } catch (ParseException e) {
            MJLogger.e("MJDialogPickTimeControl", e);
            return -1;
        }
    }

    /**
     * Builds the text parsed by getSelectedTime from wheel positions: year is startYear plus the
     * year item, month and day are their items plus one, hour and minute are their items as they
     * stand, none zero-padded.
     */
    private String buildDateTimeText() {
        final StringBuffer format = new StringBuffer()
                //年
                .append(yearView.getCurrentItem() + mBuilder.startYear)
                .append("-")
                //月
                .append((monthView.getCurrentItem() + 1))
                .append("-")
                //日
                .append((dayView.getCurrentItem() + 1))
                .append(" ")
                //时
                .append(hourView.getCurrentItem())
                .append(":")
                //分
                .append(minView.getCurrentItem());
        return format.toString();
    }

    /**
     * Collects the options read by setCustomDialogView and initPickers; each setter returns this
     * for chaining, and the dialog type is fixed to PICK_TIME.
     */
    public static class Builder extends MJDialogDefaultControl.Builder {
        /**
         * Callers get defaults through startYear and endYear. The fields below start at these
         * values.
         */
        public static final int DEFAULT_END_YEAR = 2100;
        public static final int DEFAULT_START_YEAR = 1990;
        protected boolean isLoop; // 是否循环滚动
        protected boolean pickTime; // 是否带时间选择
        protected Date limitDate; // 时间限制
        /**
         * Upper bound on the selection; it ends the year wheel at its year and caps the month and
         * day wheels in its own year and month.
         */
        protected Date maxDate; // 时间限制 最大
        /**
         * Initial wheel position; null means now, filled in by setCustomDialogView.
         */
        protected Date selectDate; // 默认显示时间
        protected ETypePick pickType;
        /**
         * Adds a null item at the end of the year, month and day wheels, and makes getSelectedTime
         * return -1 when one is chosen.
         */
        protected boolean showNullItem;
        /**
         * startYear is also the offset from year item to year, so changing it shifts every year
         * read from the wheel.
         */
        protected int startYear = DEFAULT_START_YEAR;
        protected int endYear = DEFAULT_END_YEAR;

        /**
         * pickTime and isLoop start false; showNullItem and the dates keep Java's field defaults
         * until a setter runs.
         */
        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.PICK_TIME);
            pickTime = false;
            isLoop = false;
        }

        public Builder pickType(ETypePick pickType) {
            this.pickType = pickType;
            return this;
        }

        public Builder pickTime() {
            pickTime = true;
            return this;
        }

        public Builder pickDate(Date date) {
            this.selectDate = date;
            return this;
        }

        public Builder maxDate(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public Builder showNullItem(boolean showNullItem) {
            this.showNullItem = showNullItem;
            return this;
        }

        public Builder startYear(int year) {
            this.startYear = year;
            return this;
        }

        public Builder endYear(int year) {
            this.endYear = year;
            return this;
        }
    }
}
