/*
 * Simpler variant of the 24-hour card that lists the hours in a horizontal RecyclerView backed by
 * Hour24Adapter, plus sunrise and sunset times. setForecastData passes the data to the adapter and
 * formats the sun times in the location's zone. getShareBitmap answers at once from the parent
 * layout's drawing cache, which stays alive until ShareDone destroys it, so ShareDone must follow
 * each share.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.share.ShareImageManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.ForecastHourList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

public class Hour24ViewS extends Hour24ViewParent {
    private ImageView sunriseIcon;
    private ImageView sunsetIcon;
    private TextView sunriseTimeText;
    private TextView sunsetTimeText;
    private RecyclerView recyclerView;
    private Hour24Adapter adapter;
    /**
     * Set to true at the end of initView; getHour24ScrollRange and setForecastData do nothing
     * useful before that.
     */
    private boolean ready = false;
    private SimpleDateFormat timeFormat;
    private RelativeLayout parentLayout;

    public Hour24ViewS(Context context) {
        super(context);
        initView(context);
    }

    public Hour24ViewS(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Hour24ViewS(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        ready = false;
        View view = null;
        view = LayoutInflater.from(context).inflate(R.layout.layout_24hours_s, this,
                    true);
        parentLayout = (RelativeLayout) view.findViewById(R.id.hour24_parent);
        recyclerView = (RecyclerView) view.findViewById(R.id.hour24_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        // The adapter starts with no data and is filled only by setForecastData.
        adapter = new Hour24Adapter(null);
        recyclerView.setAdapter(adapter);
        sunriseIcon = (ImageView) view.findViewById(R.id.hour24_sunicon_left);
        sunsetIcon = (ImageView) view.findViewById(R.id.hour24_sunicon_right);
        sunriseTimeText = (TextView) view.findViewById(R.id.hour24_suntime_left);
        sunsetTimeText = (TextView) view.findViewById(R.id.hour24_suntime_right);
        boolean is24Hour = true;
        try {
            is24Hour = DateFormat.is24HourFormat(view.getContext());
        } catch (Exception e) {
            MJLogger.e("Hour24ViewS", e);
        }
        // Falls back to 24-hour when the system query throws; the 12-hour pattern has no AM/PM
        // marker.
        if (is24Hour) {
            timeFormat = new SimpleDateFormat("HH:mm", getContext().getResources().getConfiguration().locale);
        } else {
            timeFormat = new SimpleDateFormat("h:mm", getContext().getResources().getConfiguration().locale);
        }
        ready = true;
    }

    /**
     * Sets the time zone before formatting so both epoch-millisecond values show the location's
     * local time.
     */
    private void updateSunTimes(TimeZone time_zone, long sunrise, long sunset) {
        timeFormat.setTimeZone(time_zone);
        String text = timeFormat.format(sunset);
        sunsetTimeText.setText(text);
        sunsetIcon.setImageResource(R.drawable.sunset);

        text = timeFormat.format(sunrise);
        sunriseTimeText.setText(text);
        sunriseIcon.setImageResource(R.drawable.sunrise);
    }

    @Override
    public int[] getHour24ScrollRange() {
        int[] ret = new int[2];
        if (!ready) {
            return ret;
        }
        ret[0] = 0;
        ret[1] = getHeight();
        return ret;
    }

    @Override
    public void getShareBitmap(final MJWhetherViewControl.ShareBitmapsListener listener) {
        if (listener == null) {
            return;
        }
        final List<ShareImageManager.BitmapCompose> ret = new ArrayList<ShareImageManager.BitmapCompose>();
        if (!ready) {
            listener.onReady(null);
        }
        if (parentLayout != null) {
            // Built with autoScale false because the no-argument getDrawingCache returns that same
            // unscaled cache.
            parentLayout.buildDrawingCache(false);
            // The cached bitmap belongs to the view rather than to the share list, which is why
            // ShareDone must destroy it afterwards.
            final Bitmap cache = parentLayout.getDrawingCache();
            if (cache != null) {
                ret.add(ShareImageManager.BitmapCompose.getInstance(cache, DeviceTool.dp2px(10), DeviceTool.dp2px(10)));
            }
        }
        listener.onReady(ret);
    }


    @Override
    public void ShareDone() {
        if (parentLayout != null)
            parentLayout.destroyDrawingCache();
    }

    @Override
    public void setForecastData(ForecastHourList data, TimeZone time_zone, long sunrise, long sunset) {
        if (!ready) {
            return;
        }
        adapter.setWeatherData(data, time_zone, sunrise, sunset);
        updateSunTimes(time_zone, sunrise, sunset);
    }
}
