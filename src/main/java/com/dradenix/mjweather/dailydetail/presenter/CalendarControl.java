/*
 * Fills the almanac card of the daily detail screen from a CalendarBean: day number, weekday name,
 * lunar day, suitable and unsuitable items, and an optional special day. createCalendaView binds
 * the views from a root and then fills them. That order matters because fillCalendar writes to the
 * fields that bindViews sets. Weekday names come from a string array loaded once in the
 * constructor.
 */
package com.dradenix.mjweather.dailydetail.presenter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.AutoResizeTextView;
import com.dradenix.http.sch.DailyDetailEntity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;

import moji.com.mjweather.R;

public class CalendarControl {

    private String[] weekNames;
    private AutoResizeTextView suitableView;
    private AutoResizeTextView unsuitableView;
    private TextView dayView;
    private TextView weekView;
    private TextView specialDayView;
    private LinearLayout lunarLayout;
    private TextView lunarDayView;

    public CalendarControl() {
        weekNames = AppDelegate.getAppContext().getResources().getStringArray(R.array.day_week_format1);
    }

    /**
     * Maps a weekday index to its name. Any index outside 0 to 6 yields an empty string, so a bad
     * week_day blanks the weekday label instead of throwing.
     */
    private String getWeekName(int index) {
        if (index >= 0 && index < 7) {
            return weekNames[index];
        }
        return "";
    }

    private void fillCalendar(DailyDetailEntity.CalendarBean calendar) {
        // When the reported screen width is below 720, the day, weekday and lunar texts get
        // smaller fixed dip sizes. This runs before the null check, so the sizes change even when
        // there is no data.
        int width = DeviceTool.getScreenWidth();
        if (width < 720) {
            dayView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            weekView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            lunarDayView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        }
        // A null bean hides the whole lunar block and leaves the other labels untouched.
        if (calendar == null) {
            lunarLayout.setVisibility(View.GONE);
            return;
        }
        suitableView.setText(calendar.suitable);
        unsuitableView.setText(calendar.bogey);
        String lunar_day = calendar.lunar_day;
        String week = getWeekName(calendar.week_day);
        weekView.setText(week);
        lunarDayView.setText(lunar_day);
        dayView.setText(calendar.day);
        // The special-day label is shown only for non-empty text, so a value left from an earlier
        // fill is hidden rather than kept on screen.
        if (!TextUtils.isEmpty(calendar.special_day)) {
            specialDayView.setVisibility(View.VISIBLE);
            specialDayView.setText(calendar.special_day);
        } else {
            specialDayView.setVisibility(View.GONE);
        }
        lunarLayout.setVisibility(View.VISIBLE);
    }

    private void bindViews(View rootView) {
        lunarLayout = (LinearLayout) rootView.findViewById(R.id.daily_detail_lunar_calendar_lay);
        lunarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_FORCAST_ALMANAC_CLICK);
            }
        });
        specialDayView = (TextView) rootView.findViewById(R.id.daily_detail_lunar_calendar_festival);
        suitableView = (AutoResizeTextView) rootView.findViewById(R.id.daily_detail_lunar_calendar_suitable);
        unsuitableView = (AutoResizeTextView) rootView.findViewById(R.id.daily_detail_lunar_calendar_unsuitable);
        dayView = (TextView) rootView.findViewById(R.id.tv_canlendar_data);
        weekView = (TextView) rootView.findViewById(R.id.data_month);
        lunarDayView = (TextView) rootView.findViewById(R.id.data_year);
    }

    public void createCalendaView(View root, DailyDetailEntity.CalendarBean mCalendarBean) {
        bindViews(root);
        fillCalendar(mCalendarBean);
    }
}
