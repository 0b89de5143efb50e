/*
 * Shows allergy forecasts in a RecyclerView either as day items or hour items, chosen by
 * forecastType: 0 means day and any other value means hour. The type is reported as the view type,
 * so onCreateViewHolder inflates the matching layout and holder. onBindViewHolder casts both the
 * holder and the element by that same type, so the list and the type must change together, as
 * updateList does. With one to five items, each item takes an equal share of the screen width;
 * otherwise the width from the layout, saved in the view's tag, is restored.
 */
package com.dradenix.mjallergy.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.allergy.bean.AllergyMainBean;
import com.dradenix.mjallergy.AllergyHelper;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;

import java.io.Serializable;
import java.util.List;

import pad.aqi.cnemc.com.mjallergymodule.R;

public class OneItemForcastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Elements must be WeekForecast when forecastType is 0 and HourForecast otherwise, because
     * onBindViewHolder casts them without checking.
     */
    private List<? extends Serializable> forecasts;
    private int forecastType;    //0为日，1为小时
    /**
     * The screen width is read once, when the adapter is built, and is not updated afterwards.
     */
    private int screenWidth = DeviceTool.getScreenWidth();

    public OneItemForcastAdapter(List<? extends Serializable> forecasts, int forecastType) {
        this.forecasts = forecasts;
        this.forecastType = forecastType;
    }

    @Override
    public int getItemCount() {
        return forecasts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same type, so all items in the list share one layout.
        return forecastType;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //每个条目的宽度为1/N
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView
                .getLayoutParams();
        // The first bind of a view stores its inflated width as an Integer tag. This lets a
        // recycled view get its layout width back later when it shows a list of more than five
        // items.
        if (holder.itemView.getTag() == null) {
            holder.itemView.setTag(layoutParams.width);
        }
        // Example: with a 1080 px screen and 4 items, each item is 270 px wide. With 1000 px and 3
        // items, each is 333 px, because integer division drops the remainder. With 6 items, each
        // keeps the width saved in its tag.
        if (!forecasts.isEmpty() && forecasts.size() <= 5) {
            layoutParams.width = screenWidth / forecasts.size();
        } else {
            layoutParams.width = (Integer) holder.itemView.getTag();
        }
        holder.itemView.setLayoutParams(layoutParams);
        if (forecastType == 0) {
            AllergyDayHolder dayHolder = (AllergyDayHolder) holder;
            AllergyMainBean.WeekForecast currentItem = (AllergyMainBean.WeekForecast) forecasts.get(position);
            // pub_time is multiplied by 1000L, a long, so the product is computed in long and
            // cannot overflow int.
            dayHolder.weekText.setText(AllergyHelper.getWeekOfDate(currentItem.pub_time * 1000L));
            // The date view is made visible on every day bind.
            dayHolder.dateText.setVisibility(View.VISIBLE);
            dayHolder.dateText.setText(DateFormatTool.format(currentItem.pub_time * 1000L, "MM/dd"));
            dayHolder.statusText.setText(AllergyHelper.getAllergyDes(currentItem.incident));
            // The icon and the status text both come from the same incident value, so they always
            // match.
            dayHolder.iconView.setImageDrawable(
                    ContextCompat.getDrawable(AppDelegate.getAppContext(), AllergyHelper.getAllergyDrable(currentItem.incident)));
        } else {
            AllergyHourHolder hourHolder = (AllergyHourHolder) holder;
            AllergyMainBean.HourForecast currentItem = (AllergyMainBean.HourForecast) forecasts.get(position);
            hourHolder.timeText.setText(DateFormatTool.format(currentItem.pub_time * 1000L, "HH:mm"));
            hourHolder.statusText.setText(AllergyHelper.getAllergyDes(currentItem.incident));
            hourHolder.iconView.setImageDrawable(ContextCompat.getDrawable(AppDelegate.getAppContext(), AllergyHelper.getAllergyDrable(currentItem.incident)));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Holder type follows viewType, which reports forecastType, so holders of the old class
        // are not reused after the type changes.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_allergy_day_forcast, parent, false);
            return new AllergyDayHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_allergy_hour_forcast, parent, false);
            return new AllergyHourHolder(view);
        }
    }


    //0为日视图，1为小时视图
    public void updateList(List<? extends Serializable> data, int forecastDaysOrHour) {
        // Replaces the list and the type together and redraws every item. Calling this with a list
        // whose element class does not fit the type would make the casts in onBindViewHolder fail.
        this.forecasts = data;
        this.forecastType = forecastDaysOrHour;
        notifyDataSetChanged();
    }


    /**
     * Holds the child views of the day layout: weekday, date, icon and status.
     */
    private class AllergyDayHolder extends RecyclerView.ViewHolder {
        private TextView weekText;
        private TextView dateText;
        private ImageView iconView;
        private TextView statusText;

        private AllergyDayHolder(View view) {
            super(view);
            weekText = (TextView) view.findViewById(R.id.current_item_text1);
            dateText = (TextView) view.findViewById(R.id.current_item_text2);
            iconView = (ImageView) view.findViewById(R.id.current_item_status_icon);
            statusText = (TextView) view.findViewById(R.id.current_item_status_text);
        }
    }

    private class AllergyHourHolder extends RecyclerView.ViewHolder {
        private TextView timeText;
        private ImageView iconView;
        private TextView statusText;

        private AllergyHourHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.current_hour_text1);
            iconView = (ImageView) view.findViewById(R.id.current_hour_status_icon);
            statusText = (TextView) view.findViewById(R.id.current_hour_status_text);
        }
    }


}
