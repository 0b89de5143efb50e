/*
 * Feeds AQI circles to a cover-flow strip, one item per city entry. Each item reuses a holder
 * stored under the circle's view id and draws the value, average, description and level on the
 * circle view. It then redraws the circle and queues its delayed start. Entries flagged as
 * location use the nearby place name, shortened when it is long, and show the progress line.
 */
package com.dradenix.mjweather.aqi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.api.APIManager;
import com.dradenix.fancycoverflow.FancyCoverFlowAdapter;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.iapi.setting.ISettingAPI;
import com.dradenix.mjweather.aqi.view.CircleShadowAnimateView;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

public class TopCircleAdapter extends FancyCoverFlowAdapter {

    private Context context;

    /**
     * Replaced wholesale by update, which keeps the passed list rather than copying it.
     */
    public List<AqiDetailEntity.ResultBean.CityAqiBean> list = new ArrayList<>();

    public TopCircleAdapter(Context context) {

        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AqiDetailEntity.ResultBean.CityAqiBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift when the list is replaced.
        return position;
    }

    @Override
    public View getCoverFlowItem(int position, View reuseableView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        if (reuseableView == null) {
            reuseableView = LayoutInflater.from(context).inflate(R.layout.aqi_cake_layout, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.circleView = (CircleShadowAnimateView) reuseableView.findViewById(R.id.dp_circle);
            // The tag is keyed by the circle's id, leaving the view's plain tag free.
            reuseableView.setTag(R.id.dp_circle, viewHolder);
        } else {
            viewHolder = (ViewHolder) reuseableView.getTag(R.id.dp_circle);
        }

        // 开发模式下高亮显示条目背景
        if (APIManager.getLocal(ISettingAPI.class).isDevelopMod()) {
            // Bright green shows each item's bounds while developer mode is on.
            reuseableView.setBackgroundColor(0xff00ff00);
        }

        AqiDetailEntity.ResultBean.CityAqiBean bean = getItem(position);
        viewHolder.circleView.setAQIValue(bean.value, bean.colour_level); // 设置AQI
        String infoString = reuseableView.getContext().getString(R.string.aqi_city_desc);

        if (bean.isLocation) {
            viewHolder.circleView.setAqiAverageInfo(bean.averageValue, bean.averageLevel);
            // Falls back to the generic city description when there is no nearby name.
            String address = TextUtils.isEmpty(bean.nearby) ? infoString : bean.nearby;
            if (!TextUtils.isEmpty(bean.nearby) && bean.nearby.contains(" ")) {
                String[] splitStrings = address.split(" ");
                String name = splitStrings[0];
                // Only a two-part name whose first part has six or more characters is shortened to
                // its first three and last two characters: "Riverside Park" becomes "Riv...de
                // Park". Names with more spaces stay whole.
                if (splitStrings.length == 2 && !TextUtils.isEmpty(name) && name.length() >= 6) {
                    address = name.substring(0, 3) + "..." + name.substring(name.length() - 2, name.length()) + " " + splitStrings[1];
                }
            }
            infoString = address;
            viewHolder.circleView.setShowProgressLine(true);
        } else {
            // Entries that are not a location still pass their average values but keep the
            // progress line hidden, which also clears the line on a reused view.
            viewHolder.circleView.setAqiAverageInfo(bean.averageValue, bean.averageLevel);
            viewHolder.circleView.setShowProgressLine(false);
        }

        viewHolder.circleView.setAQIDesc(infoString);
        viewHolder.circleView.setAQILevelDesc(bean.level);
        viewHolder.circleView.invalidate();
        // Queues the circle's start 1000 ms later, each time the item is bound.
        viewHolder.circleView.postStartDelayed(1000L);
        return reuseableView;
    }

    static class ViewHolder {
        CircleShadowAnimateView circleView;
    }

    public void update(List<AqiDetailEntity.ResultBean.CityAqiBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
