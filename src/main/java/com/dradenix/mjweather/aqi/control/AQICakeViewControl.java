/*
 * Drives the top AQI circle on the detail page together with its publish time and warning label.
 * Binding merges a two-entry list into one located entry, keeps it as the current bean, and fills
 * the circle and the time from it. The getters then read that bean, or the label text, back for
 * other callers. The warning label opens the warning page with the text last set through
 * setAqiWarn and records a click event.
 */
package com.dradenix.mjweather.aqi.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradenix.http.weather.entity.AqiBean;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.mjweather.aqi.AqiWarnActivity;
import com.dradenix.mjweather.aqi.view.CircleShadowAnimateView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.List;

import moji.com.mjweather.R;

public class AQICakeViewControl extends MJViewControl<List<AqiDetailEntity.ResultBean.CityAqiBean>> {

    /**
     * Set on each bind and null until then, which the getters treat as no data.
     */
    AqiDetailEntity.ResultBean.CityAqiBean currentBean;
    CircleShadowAnimateView circleView;
    private TextView publishTimeView;
    private View warnLabel;
    private String aqiWarn;

    public AQICakeViewControl(Context context) {
        super(context);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.aqi_top_layout;
    }

    @Override
    protected void onCreatedView(View view) {
        circleView = view.findViewById(R.id.dp_circle);
        // 更新时间 显示
        publishTimeView = view.findViewById(R.id.tv_publish_time);
        publishTimeView.setVisibility(View.VISIBLE);
        warnLabel = view.findViewById(R.id.aqi_warn_label);
        warnLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AqiWarnActivity.start(mContext, aqiWarn);
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_ALERT_CLICK, "1");
            }
        });
    }

    @Override
    public void onBindViewData(List<AqiDetailEntity.ResultBean.CityAqiBean> city_list) {

        // Exactly two entries means real-time plus average: the average's value, color level and
        // level text are copied onto the first entry, which is then marked as located and left as
        // the list's only item. Any other size is used as is, and the list must hold at least one
        // entry.
        if (city_list.size() == 2) {
            // 第一个作为实时值， 第二个作为均值
            AqiDetailEntity.ResultBean.CityAqiBean first = city_list.get(0);
            AqiDetailEntity.ResultBean.CityAqiBean average = city_list.get(1);
            first.averageValue = average.value;
            first.averageColourLevel =average.colour_level;
            first.averageLevel = average.level;
            // 配对，
            first.isLocation = true;
            // Clears and refills the caller's list in place, so afterwards that list holds only
            // the merged entry.
            city_list.clear();
            city_list.add(first);
        }
        currentBean = city_list.get(0);
        updateCakeView(currentBean);

        publishTimeView.setText(formatPublishTime(currentBean));
    }

    private String formatPublishTime(AqiDetailEntity.ResultBean.CityAqiBean bean) {
        long time = bean.public_time;
        MJLogger.i("Cake", " bean.public_time " + bean.public_time);
        // Gives the hour and minute of the publish time, a space, then the localized publish word.
        return DateFormatTool.formatHourMinTime(time).concat(" ").concat(Utils.getString(R.string.publish));
    }

    private void updateCakeView(AqiDetailEntity.ResultBean.CityAqiBean bean) {
        circleView.setAQIValue(bean.value, bean.colour_level);
        String infoString = getString(R.string.aqi_city_desc);

        // Only a located entry shows the average info, the nearby description and the progress
        // line; other entries keep the generic city text.
        if (bean.isLocation) {
            circleView.setAqiAverageInfo(bean.averageValue, bean.averageLevel);
            infoString = getString(R.string.aqi_nearby_desc);
            circleView.setShowProgressLine(true);
        }
        circleView.setAQIDesc(infoString);
        circleView.setAQILevelDesc(bean.level);

        // Runs on every bind, after the value, average and text are set and before the redraw and
        // the start queued 1000 ms later.
        circleView.calculateProjection();

        circleView.invalidate();
        circleView.postStartDelayed(1000L);
    }

    public int getAqiLevel() {
        if (currentBean == null) {
            return 0;
        }
        return currentBean.colour_level;
    }

    public AqiDetailEntity.ResultBean.CityAqiBean getFirstAqi() {
        List<AqiDetailEntity.ResultBean.CityAqiBean> data = getData();
        if (data != null && !data.isEmpty()) {
            return data.get(0);
        }
        return null;
    }

    /**
     * The share value is the first nonzero of three sources: PM2.5 parsed and truncated ("35.8"
     * gives 35), then the AQI value, then the average. A PM2.5 string that cannot be parsed counts
     * as zero.
     */
    public int getAqiShareValue() {
        if (currentBean == null) {
            return 0;
        }
        int value = 0;
        if (currentBean.aqi != null && !TextUtils.isEmpty(currentBean.aqi.pm25_value)) {
            try {
                value = (int) Float.parseFloat(currentBean.aqi.pm25_value);
            } catch (NumberFormatException ignore) {
            }
        }

        if (value == 0) {
            value = currentBean.value;
        }
        if (value == 0 ){
            value = currentBean.averageValue;
        }

        return value;
    }

    public String getFormatedPublishTime() {
        // Returns the text written at bind time rather than formatting the time again.
        return publishTimeView.getText().toString();
    }

    public void setAqiWarn(String aqiWarn) {
        this.aqiWarn = aqiWarn;
        // An empty or null warning hides the label, and a non-empty one shows it and logs a show
        // event on each call. Needs the view created first, since warnLabel is set in
        // onCreatedView.
        if (TextUtils.isEmpty(aqiWarn)) {
            warnLabel.setVisibility(View.GONE);
        } else {
            warnLabel.setVisibility(View.VISIBLE);
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_ALERT_SHOW);
        }
    }
}
