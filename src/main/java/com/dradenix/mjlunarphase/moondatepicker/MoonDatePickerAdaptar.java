/*
 * Feeds an hour-by-hour ruler to a RecyclerView: one row per hour from the start of 2000 across
 * 101 years, plus a blank row at each end. Each row's view type decides its tick length and label.
 * Binding also passes each row its list position.
 */
package com.dradenix.mjlunarphase.moondatepicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjlunarphase.R;
import com.dradenix.tool.AppDelegate;

import java.util.Calendar;

import moji.com.moondatepicker.ItemView;
import moji.com.moondatepicker.MoonDatePickerPresenter;

public class MoonDatePickerAdaptar extends RecyclerView.Adapter<MoonDatePickerAdaptar.MoonDatePickerViewHolder> {

    /**
     * The count is computed once, in the constructor, and never changes afterwards.
     */
    private int itemCount;

    private final String zeroHourText = AppDelegate.getAppContext().getString(R.string.time_0);
    private final String midnightText = AppDelegate.getAppContext().getString(R.string.time_24);

    public MoonDatePickerAdaptar(MoonDatePickerPresenter presenter) {
        // Fields not set below, such as milliseconds, carry over from the current moment. Both
        // endpoints share them, so they cancel in the difference.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, 2000);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_YEAR, 1);

        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        long mills;
        mills = calendar.getTimeInMillis();
        // The end is 101 years on. For example, 101 years with 25 leap days give 36,890 days, or
        // 885,360 hours.
        calendar.add(Calendar.YEAR, 100 + 1);

        // Hours H give tick rows for hours 0 through H, which is H + 1 rows, plus the two blank
        // end rows: H + 3 in all.
        itemCount = hoursBetween(mills, calendar.getTimeInMillis()) + 3;

    }


    private static int hoursBetween(long start, long end) {
        long hour = 1000 * 60 * 60;

        // Integer division drops any partial hour before the long is cast to int.
        return (int) ((end - start) / hour);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 4 is the blank row at each end.
        if (position == 0 || position == itemCount - 1)
            return 4;

        // diff is the hour index since the start, so position 1 is hour 0.
        int diff = position - 1;

        // The checks go from the widest interval down. Positions 1 and 49 (hours 0 and 48) are
        // type 2, position 25 is type 0, position 13 is type 1, and position 2 is type 3. Every
        // 24-hour mark therefore alternates between types 2 and 0.
        if (diff % 48 == 0)
            return 2;
        else if (diff % 24 == 0)
            return 0;
        else if (diff % 12 == 0)
            return 1;
        else
            return 3;
    }


    @Override
    public void onBindViewHolder(@NonNull MoonDatePickerViewHolder holder, int position) {
        // The position is set on every bind because holders are reused for other rows.
        holder.pickerItem.setPositionInList(position);

        int type = getItemViewType(position);
        switch (type) {
            case 0:
                // Types 0 and 2 both get the long tick but carry different labels, which alternate
                // from one 24-hour mark to the next.
                holder.pickerItem.setText(midnightText);
                holder.pickerItem.setLongTimer(true);
                break;
            case 2:
                holder.pickerItem.setText(zeroHourText);
                holder.pickerItem.setLongTimer(true);
                break;
            // Half-day marks get a long tick with no label. Ordinary hours (type 3) get a short
            // one.
            case 1:
                holder.pickerItem.setText("");
                holder.pickerItem.setLongTimer(true);
                break;
            case 3:
                holder.pickerItem.setText("");
                holder.pickerItem.setLongTimer(false);
                break;
            // RecyclerView pools holders per view type, so a holder built for type 4 is only ever
            // rebound to an end row.
            case 4:
                holder.pickerItem.setStartOrEnd(true);
                holder.pickerItem.setText("");
                holder.pickerItem.setLongTimer(false);
                break;
        }
    }

    @NonNull
    @Override
    public MoonDatePickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the end rows use the empty layout. The four tick types share one layout and differ
        // only in what binding sets.
        if (4 == viewType) {
            return new MoonDatePickerViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.moon_date_empty_item, parent, false));
        }
        return new MoonDatePickerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moon_date_long_item, parent, false));
    }


    static class MoonDatePickerViewHolder extends RecyclerView.ViewHolder {
        ItemView pickerItem;

        MoonDatePickerViewHolder(@NonNull View itemView) {
            super(itemView);
            // The root view of both layouts must be an ItemView.
            pickerItem = (ItemView) itemView;
        }

    }
}
