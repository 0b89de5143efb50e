/*
 * Renders a list of nearby monitoring points as tappable rows inside one container, with a divider
 * after each row, and tracks which row is highlighted. onBindViewData rebuilds every row from the
 * bound list and resets the selection. The views list holds the rows in data order, so a data
 * position, a views index and selectedIndex all refer to the same point. A row is selected either
 * by a tap, which also asks the hosting screen to move its map to the point, or by name through
 * selectCheckPoint. The hosting context is cast to AQIActivity when rows are built and to IAqiView
 * on a tap, so it must be both.
 */
package com.dradenix.mjweather.aqi.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.http.weather.entity.AqiDetailEntity.ResultBean.PointListBean;
import com.dradenix.mjweather.aqi.AQIActivity;
import com.dradenix.mjweather.aqi.DrawableUtils;
import com.dradenix.mjweather.aqi.view.IAqiView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

public class AQINearViewControl extends MJViewControl<List<PointListBean>> {

    /**
     * Parent of all point rows and dividers, looked up from the inflated layout in onCreatedView.
     */
    private LinearLayout containerLayout;

    /**
     * Read when each row is built, so setLocation only affects rows built by a later
     * onBindViewData.
     */
    private boolean showDistance;

    /**
     * Row views in the same order as the bound data; select and selectItemStyle index into it.
     */
    private List<View> views = new ArrayList<>();

    /**
     * Index into views of the highlighted row, or -1 when no row is highlighted.
     */
    private int selectedIndex = -1;

    /**
     * The last row gets the shadow gap layout and every other row a plain line; the caller adds
     * either one with a height of 1 pixel.
     */
    private View createDividerView(boolean isEnd) {
        return getInflater().inflate(isEnd ? R.layout.aqi_shadow_gap : R.layout.aqi_line, null);
    }

    private View createView(final PointListBean pointListBean, boolean isShowDistance) {
        View view = getInflater().inflate(R.layout.module_aqi_point_info, null);
        TextView nameNow = view.findViewById(R.id.tv_name);
        TextView distanceNow = view.findViewById(R.id.tv_distance);
        ImageView ivDistance = view.findViewById(R.id.iv_distance);
        TextView aqiValue = view.findViewById(R.id.tv_aqi);
        TextView aqiLevel = view.findViewById(R.id.tv_level);

        nameNow.setText(pointListBean.name);
        // An empty or null distance shows "--" instead of a blank field.
        if (!TextUtils.isEmpty(pointListBean.distance)) {
            distanceNow.setText(pointListBean.distance);
        } else {
            distanceNow.setText("--");
        }
        AqiDetailEntity.ResultBean.CityAqiBean cityAqiBean = ((AQIActivity) getContext()).getFirstAqiBean();
        // The marker appears when the first city AQI bean's nearby text contains the point name as
        // a substring, e.g. nearby "Station A, Station B" marks the row named "Station B". It
        // starts at alpha 127, the same value selectItemStyle uses for an unselected row.
        if (cityAqiBean != null && !TextUtils.isEmpty(cityAqiBean.nearby) && cityAqiBean.nearby.contains(pointListBean.name)) {
            ivDistance.setVisibility(View.VISIBLE);
            ivDistance.setAlpha(127);
        } else {
            ivDistance.setVisibility(View.GONE);
        }
        distanceNow.setVisibility(isShowDistance ? View.VISIBLE : View.GONE);
        // Concatenating with an empty string turns the value into its text form.
        aqiValue.setText(pointListBean.value + "");
        aqiLevel.setText(pointListBean.level);
        // The background of the level label is chosen from colour_level.
        aqiLevel.setBackgroundDrawable(DrawableUtils.getAqiLevelBackground(pointListBean.colour_level));
        return view;
    }

    private void selectItemStyle(View view, boolean select) {
        TextView name = view.findViewById(R.id.tv_name);
        TextView distance = view.findViewById(R.id.tv_distance);
        TextView aqiValue = view.findViewById(R.id.tv_aqi);
        ImageView ivDistance = view.findViewById(R.id.iv_distance);
        // Selected rows get the darker background, white text and a fully opaque marker;
        // unselected rows go back to the item selector, half-white text and alpha 127.
        if (select) {
            view.setBackgroundResource(R.color.black_10p);
            name.setTextColor(Utils.getColor(R.color.white));
            distance.setTextColor(Utils.getColor(R.color.white));
            aqiValue.setTextColor(Utils.getColor(R.color.white));
            ivDistance.setAlpha(255);
        } else {
            view.setBackgroundResource(R.drawable.selector_aqi_item);
            name.setTextColor(Utils.getColor(R.color.white_half));
            distance.setTextColor(Utils.getColor(R.color.white_half));
            aqiValue.setTextColor(Utils.getColor(R.color.white_half));
            ivDistance.setAlpha(127);
        }
    }

    /**
     * Clears the old row before highlighting the new one, so selecting the same index keeps it
     * highlighted.
     */
    private void select(int position) {
        // With -1 there is no previous row to restore.
        if (selectedIndex >= 0) {
            selectItemStyle(views.get(selectedIndex), false);
        }
        selectItemStyle(views.get(position), true);
        selectedIndex = position;
    }

    public AQINearViewControl(Context context) {
        super(context);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.aqi_near_layout;
    }

    @Override
    protected void onCreatedView(View view) {
        containerLayout = view.findViewById(R.id.ll_container);
    }

    /**
     * Finds the first point whose name equals the given one and highlights it; an empty name or no
     * match leaves the selection unchanged. Unlike a tap, this neither moves the map nor logs a
     * click event.
     */
    public void selectCheckPoint(String name) {
        if (!TextUtils.isEmpty(name)){
            int position = -1;
            List<PointListBean> list = getData();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).name.equals(name)) {
                    position = i;
                    break;
                }
            }
            if (position >= 0) {
                select(position);
            }
        }
    }

    public void setLocation(boolean showDistance) {
        this.showDistance = showDistance;
    }

    @Override
    public void onBindViewData(List<PointListBean> data) {
        // Null data hides the control; an empty list shows it with no rows.
        if (null == data) {
            hideView();
        } else {
            showView();
            // Logged on every non-null bind, including rebinds of the same list.
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_STATION_NEARBY_SHOW);
            // Rows are 49dp tall, and this one params object is reused for every row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(49));
            params.gravity = Gravity.CENTER;
            final int size = data.size();
            // Removes old rows from the layout and from views, and clears the selection.
            containerLayout.removeAllViews();
            views.clear();
            selectedIndex = -1;
            for (int i = 0; i < size; i++) {
                final int index = i;
                final PointListBean point = data.get(i);
                View view = createView(point, showDistance);
                views.add(view);
                containerLayout.addView(view, params);
                View divider = createDividerView(index == size - 1);
                containerLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row that is already highlighted does nothing, so the map
                        // move and the click event are not repeated.
                        if (selectedIndex == index) {
                            return;
                        }
                        select(index);
                        ((IAqiView) getContext()).movePosition(new LatLng(point.lat, point.lng), 9f);
                        EventManager.getInstance().notifEvent(EVENT_TAG.AQI_STATION_CLICK);
                    }
                });
            }
            containerLayout.requestLayout();
        }
    }
}
