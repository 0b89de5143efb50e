/*
 * Pages through months, one per page, with position 0 being January 2000. Each page shows the
 * month's name and a seven-column day grid filled by a WeekAdapter built for the same position.
 * The location, activity and time zone passed to the constructor go unchanged to every
 * WeekAdapter, and the activity must be a FragmentActivity because it is cast on each bind.
 */
package com.dradenix.mjlunarphase.calender;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjlunarphase.R;
import com.planit.ephemeris.LatLng;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MonthAdapter extends RecyclerPagerAdapter<MonthAdapter.ItemViewHolder> {
    private LatLng location;
    private Activity activity;
    private TimeZone timeZone;
    /**
     * Stays in the default time zone, not the one passed in; only the month name is read from it.
     */
    private Calendar calendar = Calendar.getInstance();

    public MonthAdapter(LatLng location, Activity activity, TimeZone timeZone) {
        resetDate();
        this.location = location;
        this.activity = activity;
        this.timeZone = timeZone;
    }

    /**
     * The day of month keeps today's value. add(MONTH) clamps it, so January 31 plus one month
     * gives February 29, 2000, which is still the right month.
     */
    private void resetDate(){
        calendar.set(Calendar.YEAR, 2000);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The calendar is shared by all binds, so it is reset first; otherwise month offsets would
        // pile up. Example: position 13 gives February 2001, labelled with its name, February.
        resetDate();
        calendar.add(Calendar.MONTH, position);
        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        holder.monthText.setText(month);
        holder.dayList.setAdapter(new WeekAdapter(position, location, (FragmentActivity) activity,timeZone));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // 1212 pages make 101 years, from January 2000 at position 0 to December 2100 at position
        // 1211.
        return 1212;
    }

    class ItemViewHolder extends RecyclerPagerAdapter.ViewHolder {
        TextView monthText;
        RecyclerView dayList;

        ItemViewHolder(View itemView) {
            super(itemView);
            monthText = itemView.findViewById(R.id.tv_month);
            dayList = itemView.findViewById(R.id.recycler_day);
            // Seven columns, one per weekday, matching the Sunday-first column index that
            // WeekAdapter pads its grid with.
            GridLayoutManager manager = new GridLayoutManager(itemView.getContext(), 7);
            dayList.setLayoutManager(manager);
        }
    }
}
