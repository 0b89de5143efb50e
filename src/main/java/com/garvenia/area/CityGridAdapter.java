/*
 * Fills a grid of city buttons from a list of CityItemRecord and marks in blue the ones already
 * present in a list of added AreaInfo. The grid itself handles no taps, because every item is
 * disabled. Instead, each button's listener, throttled to one tap per second, posts to the
 * supplied Handler: message 112 for a city already added, or message 1002 carrying the record in a
 * Bundle under "city". The location entry shows a brief city name from WeatherProvider when a
 * location city exists. The from tag and the record type choose the statistics code sent before a
 * selection.
 */
package com.garvenia.area;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.areamanagement.entity.CityItemRecord;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.List;

public class CityGridAdapter extends BaseAdapter {
    /**
     * Items shown, one per cell; getCount and getView read it by position.
     */
    List<CityItemRecord> records;
    /**
     * Cities already added, used by the added check and to decide hasLocation.
     */
    List<AreaInfo> areas;
    Context context;
    final LayoutInflater inflater;
    private Handler handler;
    /**
     * "hot" and "scen" choose a CITY_ADD statistics code; any other value, or null, sends none.
     */
    private String from;
    /**
     * Shared by all cells, so the one-second throttle spans the whole grid.
     */
    private long lastClickTime;
    private boolean hasLocation;
    /**
     * Stays 0 unless the six-argument constructor sets it.
     */
    private int requestCode;

    public CityGridAdapter(Context context, Handler handler, List<CityItemRecord> records,
                           List<AreaInfo> areas, String from) {
        this.from = from;
        this.context = context;
        this.handler = handler;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.records = records;
        this.areas = areas;
        updateHasLocation();
    }

    /**
     * Sets hasLocation when any added area is a location city. It runs only from the constructor,
     * so later changes to areas do not update the flag.
     */
    private void updateHasLocation() {
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).isLocation) {
                hasLocation = true;
            }
        }
    }

    /**
     * 获取城市的显示名称，定位城市优先取天气数据中的简称
     */
    private String getCityDisplayName(int cityId, boolean isLocation) {
        // Looks up the area for the id, then uses the weather's brief city name only if it is
        // non-empty and a location city has been added. In every other case the generic location
        // string is returned.
        AreaInfo areaInfo = null;
        if (isLocation) {
            areaInfo = MJAreaManager.getLocationArea();
        } else {
            areaInfo = MJAreaManager.getNonLocArea(cityId);
        }
        Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
        if (weather != null && weather.mDetail != null && !TextUtils.isEmpty(weather.mDetail.cityBriefName) && hasLocationCity()) {
            return weather.mDetail.cityBriefName;
        }
        return context.getResources().getString(R.string.location);
    }

    /**
     * 根据cityID判断城市是否已经添加
     */
    private boolean isCityAdded(int cityId, boolean isLocation) {
        MJLogger.d("MJCityId", "cityId = " + cityId);
        // For a location query, any added location area counts as a match; otherwise both the id
        // and the location flag must match. Example: asking for id 5 as non-location when the only
        // area is id 5 as a location returns false.
        for (int i = 0; i < areas.size(); i++) {
            if (isLocation && areas.get(i).isLocation) {
                return true;
            } else {
                if (areas.get(i).cityId == cityId
                    && areas.get(i).isLocation == isLocation) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean canClick() {
        // Math.abs also accepts a tap after the clock moves backwards by more than a second.
        // Example: last click at 4500 and now 5000 gives 500, which is not over 1000, so the tap
        // is dropped and lastClickTime stays 4500.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > 1000) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh item view is inflated on every call, so no per-cell state carries over between
        // positions.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.city_search_grid_item, parent, false);
        LinearLayout cityNameButton = (LinearLayout) layout.findViewById(R.id.ll_griditem_city_name);
        TextView textView = (TextView) layout.findViewById(R.id.griditem_city_name);
        CityItemRecord record = records.get(position);
        int cityId = record.cityID;
        String name = record.cityName;
        if (record.isLocation) {
            name = getCityDisplayName(cityId, true);
        }
        layout.setGravity(Gravity.CENTER);

        textView.setText(name);
        if (!TextUtils.isEmpty(name)) {
            int len = name.length();
            // Names longer than six characters put the TextView into the selected state; names of
            // six or fewer keep the state from the layout.
            if (len > 6) {
                textView.setSelected(true);
            }
        }

        // Only a location record at position 0 gets the location icon. Its colour depends on
        // whether any location city exists, not on isCityAdded, and its background is left as
        // inflated.
        if (position == 0 && record.isLocation) {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.city_search_location, 0, 0, 0);
            if (hasLocationCity()) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.blue));
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.city_search_item_text_selector));
            }
        } else {
            if (isCityAdded(cityId, record.isLocation)) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.blue));
                cityNameButton.setBackgroundResource(R.drawable.city_search_grid_click_pressed);
            } else {
                cityNameButton.setBackgroundResource(R.drawable.add_city_search_grid_click_bg);
                textView.setTextColor(ContextCompat.getColor(context, R.color.city_search_item_text_selector));
            }
        }

        cityNameButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!canClick()) {
                    return;
                }
                // Reads the record again at click time from the current list, by position.
                CityItemRecord record = records.get(position);
                int cityId = record.cityID;
                Message msg = new Message();
                // An added city yields 112 only when requestCode differs from ME_REQUEST_CODE;
                // otherwise it is sent as a selection like a new city.
                if (isCityAdded(cityId, record.isLocation) && requestCode != AddAreaActivity.ME_REQUEST_CODE) {
                    msg.what = 112;
                } else {
                    //数据统计
                    if (from != null && !TextUtils.isEmpty(from)) {
                        // Hot-list taps send "1" for a normal city and "4" for the location entry,
                        // and "scen" sends "2" regardless of type.
                        if (from.equals("hot")) {
                            if (!record.isLocation) {
                                EventManager.getInstance().notifEvent(EVENT_TAG.CITY_ADD, "1");
                            } else {
                                EventManager.getInstance().notifEvent(EVENT_TAG.CITY_ADD, "4");
                            }
                        } else if (from.equals("scen")) {
                            EventManager.getInstance().notifEvent(EVENT_TAG.CITY_ADD, "2");
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("city", record);
                    msg.what = 1002;
                    msg.obj = bundle;
                }
                handler.sendMessage(msg);
            }



        });
        return layout;
    }

    public boolean hasLocationCity() {
        return hasLocation;
    }

    public void isHotCity(boolean isHot) {
    }

    /**
     * Only replaces the list reference; the grid shows the new items after notifyDataSetChanged.
     */
    public void setDate(List<CityItemRecord> records) {
        this.records = records;
    }

    /**
     * Same as the five-argument constructor, plus the request code that the click listener
     * compares with ME_REQUEST_CODE.
     */
    public CityGridAdapter(FragmentActivity context, Handler handler, List<CityItemRecord> records, List<AreaInfo> areas, String from, int requestCode) {
        this(context, handler, records, areas, from);
        this.requestCode = requestCode;
    }
}
