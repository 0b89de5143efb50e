/*
 * Shows the forecast as a vertical list of five days at a time, and a radio group switches between
 * days 1-5, 6-10 and 11-15. setForecastData stores the days, passes them to the adapter and checks
 * the first page. The checked-change listener then puts that page's five-day slice into the
 * adapter and records selectedPage. A tap opens the day-detail screen with the item's position
 * offset by the page. Sharing draws parentLayout straight into a bitmap.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjweather.dailydetail.DailyDetailActivity;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.recyclerview.RecyclerAdapter;
import com.dradenix.share.ShareImageManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

public class Days15ViewS extends Day15ViewParent {

    private RecyclerView recyclerView;
    private Day15Adapter adapter;
    private RadioGroup radioGroup;
    private int cityId;
    /**
     * Zero-based page shown: 0 for days 1-5, 1 for days 6-10, 2 for days 11-15.
     */
    private int selectedPage;
    private LinearLayout parentLayout;
    private List<ForecastDayList.ForecastDay> forecastDays;

    public Days15ViewS(Context context) {
        super(context);
        initView(context);
    }

    public Days15ViewS(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Days15ViewS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private CommonAdView adView;

    private boolean ready = false;

    private void initView(Context context) {
        ready = false;

        View root = LayoutInflater.from(context).inflate(R.layout.layout_15days_s, this, true);
        parentLayout = root.findViewById(R.id.day15_parent);
        recyclerView = root.findViewById(R.id.day15_recycler);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new Day15Adapter(null);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContext(), DailyDetailActivity.class);
                Bundle bundle = new Bundle(3);
                // Converts the position within the page to an index in the full list, e.g. page 1,
                // row 2 gives 7.
                bundle.putInt("forecast_index", selectedPage * 5 + position);
                bundle.putInt("city_id", cityId);
                intent.putExtras(bundle);
                getContext().startActivity(intent);

                // The event records the row within the page, not the offset index.
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_FORCAST_DETAIL, String.valueOf(position));
            }
        });

        radioGroup = root.findViewById(R.id.day15_radio);

        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    // Before data arrives, a page change does nothing.
                    if (forecastDays == null || forecastDays.isEmpty()) {
                        return;
                    }
                    int total = forecastDays.size();
                    if (checkedId == R.id.day_one) {
                        selectedPage = 0;
                        // With fewer than five days the whole list is shown; otherwise days 0-4.
                        adapter.setData(total < 5 ? forecastDays : forecastDays.subList(0, 5));
                    } else if (checkedId == R.id.day_two && total > 9) {
                        selectedPage = 1;
                        adapter.setData(forecastDays.subList(5, 10));
                    } else if (checkedId == R.id.day_three && total > 14) {
                        selectedPage = 2;
                        adapter.setData(forecastDays.subList(10, 15));
                    }

                }
            });
        }

        adView = root.findViewById(R.id.ad_day15);


        ready = true;
    }

    @Override
    public void ShareDone() {
        if (parentLayout != null) {
            // Frees the drawing cache of the captured layout after sharing.
            parentLayout.destroyDrawingCache();
        }
    }

    @Override
    public void setForecastData(List<ForecastDayList.ForecastDay> data, TimeZone timeZone, long sunrise, long sunset, int cityId) {

        if (!ready) {
            return;
        }

        this.cityId = cityId;
        forecastDays = data;
        // Resets to the first page so the click offset matches the page that check(day_one)
        // selects below.
        selectedPage = 0;
        adapter.setWeatherDate(data, timeZone, sunrise, sunset);
        if (radioGroup != null) {
            // Checking day_one goes through the checked-change listener, which loads the first
            // five-day slice into the adapter.
            radioGroup.check(R.id.day_one);
        }

    }

    @Override
    public CommonAdView getAdDay15View() {
        return adView;
    }

    @Override
    public int[] getDay15ScrollRange() {
        int[] range = new int[2];

        if (!ready) {
            return range;
        }

        range[0] = 0;
        range[1] = getHeight();

        return range;
    }

    @Override
    public void getShareBitmap(MJWhetherViewControl.ShareBitmapsListener listener) {
        if (listener == null) {
            return;
        }

        List<ShareImageManager.BitmapCompose> bitmapComposeList = new ArrayList<>();

        if (!ready) {
            listener.onReady(null);
        }

        // Unlike the curve version, this captures immediately; nothing is hidden and there is no
        // wait for a calculation.
        if (parentLayout != null) {
            Bitmap bitmap = Bitmap.createBitmap(parentLayout.getMeasuredWidth(), parentLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            parentLayout.draw(canvas);
            bitmapComposeList.add(ShareImageManager.BitmapCompose.getInstance(bitmap, DeviceTool.dp2px(10), 0));
        }
        // If parentLayout is null, the listener receives an empty list.
        listener.onReady(bitmapComposeList);
    }
}
