/*
 * Fills one month's day grid. Blank cells pad the first row up to the weekday of the 1st. Each day
 * cell then shows its number or a relative label, a moon drawing drawn from that day's phase
 * angle, and a dot on the first full moon bound. The month uses the same offset from January 2000
 * as MonthAdapter, and a shared CalenderViewModel tells whether the current time falls in this
 * month and on which day. Tapping a day returns that day's timestamp to the activity in the "time"
 * extra and finishes it.
 */
package com.dradenix.mjlunarphase.calender;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.LunarPhaseSimpleBlurView;
import com.dradenix.mjlunarphase.R;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.planit.ephemeris.LatLng;
import com.planit.ephemeris.MoonPhase;
import com.planit.ephemeris.SolarData;
import com.planit.ephemeris.SolarUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.WeekViewHolder> {
    /**
     * Read only when hasToday is true, and compared directly with the 1-based day number in
     * dayLabel.
     */
    private int todayIndex;
    private boolean hasToday;
    private Activity activity;
    /**
     * Set once and never cleared, so only the first bind that sees a Full phase shows the dot.
     */
    private boolean fullMoonShown = false;
    /**
     * Count of empty cells before day 1, from 0 to 6.
     */
    private int leadingBlanks;
    /**
     * Shared by every bind, so each bind moves it to its own day before reading the time.
     */
    private Calendar calendar = Calendar.getInstance();
    private SolarUtils solarUtils = new SolarUtils();
    private LatLng location;

    WeekAdapter(int month, LatLng location, FragmentActivity activity, TimeZone timeZone) {
        calendar.setTimeZone(timeZone);
        calendar.set(Calendar.YEAR, 2000);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.add(Calendar.MONTH, month);
        // Fixing hour, minute and second gives every day's timestamp the same time of day in the
        // given zone.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.set(Calendar.DATE, 1);
        // For January 2000 the 1st is a Saturday, so the grid starts with six blanks.
        leadingBlanks = getColumnIndex(calendar);
        this.location = location;
        this.activity = activity;
        CalenderViewModel viewModel = ViewModelProviders.of(activity).get(CalenderViewModel.class);
        long now = System.currentTimeMillis();
        int monthIndex = viewModel.getMonthIndex(timeZone, now);
        // This check only works if the view model numbers months with the same offset from January
        // 2000.
        hasToday = monthIndex == month;
        if (hasToday) {
            todayIndex = viewModel.getDayInMonthIndex(timeZone, now);
        }
    }

    /**
     * Example with todayIndex 10: day 10 shows today, 11 shows tomorrow, 12 shows the day after
     * tomorrow, and every other day shows its number. Labels never spill into the next month,
     * because that month's adapter has hasToday false.
     */
    private String dayLabel(int i) {
        if (hasToday) {
            if (todayIndex == i) {
                return activity.getString(R.string.today);
            } else if (todayIndex == i - 1) {
                return activity.getString(R.string.daily_tab_tomorrow);
            } else if (todayIndex == i - 2) {
                return activity.getString(R.string.phase_calender_day_after_tomorrow);
            }
        }
        return String.valueOf(i);
    }

    private int getColumnIndex(Calendar calendar) {
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return 0;
            case Calendar.MONDAY:
                return 1;
            case Calendar.TUESDAY:
                return 2;
            case Calendar.WEDNESDAY:
                return 3;
            case Calendar.THURSDAY:
                return 4;
            case Calendar.FRIDAY:
                return 5;
            case Calendar.SATURDAY:
                return 6;
            // Not reached for a valid DAY_OF_WEEK; returns column 0 as a fallback.
            default:
                return 0;
        }
    }

    @Override
    public int getItemCount() {
        // January 2000 has 31 days plus 6 blanks, giving 37 cells.
        return 0 + calendar.getActualMaximum(Calendar.DATE) + leadingBlanks;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a blank and type 1 is a day. Both use the same layout, so recycled holders are
        // shared between the two.
        return position < leadingBlanks ? 0 : 1;
    }

    @NonNull
    @Override
    public WeekViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.week_day_item, parent, false);
        return new WeekViewHolder(view);
    }

    public boolean isBottom(int pos) {
        // Compares 7-cell rows. With 37 cells the last index is 36, in row 5, so positions 35 and
        // 36 hide their bottom line.
        return ((getItemCount() - 1) / 7) == (pos / 7);
    }

    @Override
    public void onBindViewHolder(@NonNull WeekViewHolder holder, int pos) {
        switch (getItemViewType(pos)) {
            case 0:
                // A blank may reuse a holder that showed a day, so every day view is cleared or
                // hidden here.
                holder.dayText.setText("");
                holder.moonImage.setImageDrawable(null);
                holder.whitePoint.setVisibility(View.INVISIBLE);
                holder.bottomLine.setVisibility(View.VISIBLE);
                break;
            case 1:
                // With 6 blanks, position 6 becomes day 1.
                final int day = pos + 1 - leadingBlanks;
                calendar.set(Calendar.DATE, day);
                final long timeMillis = calendar.getTimeInMillis();
                holder.dayText.setText(dayLabel(day));
                final MoonData moonData = getMoonData(calendar,timeMillis);
                holder.moonShadow.updateData((float) (0.494140625),moonData.phaseAngle);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent data = new Intent();
                        // The captured timestamp keeps this cell's own day even after the shared
                        // calendar moves on.
                        data.putExtra("time", timeMillis);
                        activity.setResult(Activity.RESULT_OK, data);
                        activity.finish();
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_MOON_CALENDAR_DAY_CK);
                    }
                });
                if (moonData.phase == MoonPhase.Full && !fullMoonShown) {
                    fullMoonShown = true;
                    holder.whitePoint.setVisibility(View.VISIBLE);
                } else {
                    holder.whitePoint.setVisibility(View.INVISIBLE);
                }
                if (isBottom(pos)) {
                    holder.bottomLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Computes solar data for the location and time, turns the phase angle into a percentage to
     * classify the MoonPhase, and returns the angle as a float together with that phase.
     */
    private MoonData getMoonData(Calendar calendar,long timeMillis) {
        calendar.setTimeInMillis(timeMillis);
        SolarData solarData = solarUtils.calculate(location,calendar);
        MoonPhase moonPhase = MoonPhase.getMoonPhase(SolarUtils.getMoonPercentage(solarData.phase_angle),solarData.phase_angle);
        return new MoonData((float)solarData.phase_angle,moonPhase);
    }

    static class MoonData {
        MoonData(float phaseAngle, MoonPhase phaseEnum) {
            this.phaseAngle = phaseAngle;
            phase = phaseEnum;
        }

        float phaseAngle;
        MoonPhase phase;
    }

    /**
     * A single holder type for both blank and day cells, all taken from week_day_item.
     */
    static class WeekViewHolder extends RecyclerView.ViewHolder {
        TextView dayText;
        LunarPhaseSimpleBlurView moonShadow;
        ImageView moonImage;
        ImageView whitePoint;
        View bottomLine;

        WeekViewHolder(@NonNull View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.tv_day);
            moonShadow = itemView.findViewById(R.id.iv_moon_shadow);
            moonImage = itemView.findViewById(R.id.iv_moon);
            whitePoint = itemView.findViewById(R.id.iv_white_point);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }
}
