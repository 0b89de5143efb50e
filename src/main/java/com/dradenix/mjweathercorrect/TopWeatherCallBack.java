/*
 * Binds the top section of the weather-correction screen: title bar, condition icon, temperature,
 * description, tips, a feedback entrance, a correction list and a banner ad. The constructor looks
 * up the views from the given top view and starts loading the ad. show then fills them from a
 * Weather and an area, picks a normal or wide layout by description length, and shows the feedback
 * entrances only for the located city. The feedback entrance either opens the correction activity
 * through onClick or follows a configured operation event. The remaining public methods let the
 * host report ad exposure, control video playback and reload the ad as the page scrolls.
 */
package com.dradenix.mjweathercorrect;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweathercorrect.ui.CorrectAdapter;
import com.dradenix.mjweathercorrect.ui.WeatherNewCorrectActivity;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.city.MJCityNameFormat;
import com.dradenix.weatherprovider.data.Weather;

import java.util.ArrayList;

public class TopWeatherCallBack implements MJPresenter.ICallback, View.OnClickListener {
    private Context context;
    private MJTitleBar titleBar;

    private ImageView weatherIcon;
    private CommonAdView adView;
    private TextView temperatureText;
    private TextView descText;
    private TextView descWithFeedText;
    private TextView tmpMoreText;
    private TextView descMoreText;
    private TextView updateTimeText;

    private TextView tipsText;
    private TextView feedbackText;
    private TextView feedbackMoreText;
    /**
     * normalView and moreTextView are alternative layouts, each with its own temperature and
     * description views; show makes exactly one of them visible.
     */
    private View normalView;
    private View moreTextView;
    //实时纠错
    private RecyclerView recyclerView;

    /**
     * adView must be present in topView because its ad load starts here; the other views are only
     * used later by show and the ad methods.
     */
    public TopWeatherCallBack(View topView) {
        context = topView.getContext();
        titleBar = topView.findViewById(R.id.wc_title_bar);
        weatherIcon = topView.findViewById(R.id.wc_weather_icon);
        adView = topView.findViewById(R.id.live_detail_banner);
        // -1 is passed as the first argument. The listener records visibility changes with
        // recordShow using false as the second flag, while recordLiveAdShow passes true.
        adView.updateAdData(-1,new AbsCommonViewVisibleListenerImpl(adView) {
            @Override
            public void onAdCommonViewGone(MojiAdGoneType adGoneType) {
                adView.recordShow(false, false);
            }

            @Override
            public void onAdCommonViewVisible() {
                adView.recordShow(true, false);

            }
        }, AdCommonInterface.AdPosition.POS_LIVE_DETAIDLS);
        topView.findViewById(R.id.wc_weather);
        temperatureText = topView.findViewById(R.id.wc_weather_tmp);
        descText = topView.findViewById(R.id.wc_weather_desc);
        descWithFeedText = topView.findViewById(R.id.wc_weather_desc_with_feed);
        tmpMoreText = topView.findViewById(R.id.wc_tv_tmp_more);
        descMoreText = topView.findViewById(R.id.wc_weather_desc_more);
        updateTimeText = topView.findViewById(R.id.wc_tv_update_time);
        tipsText = topView.findViewById(R.id.wc_weather_tips);

        feedbackText = topView.findViewById(R.id.wc_weather_feedback);
        feedbackMoreText = topView.findViewById(R.id.wc_weather_feedback_more);
        normalView = topView.findViewById(R.id.wc_top_normal);
        moreTextView = topView.findViewById(R.id.wc_top_more_text);
        recyclerView = topView.findViewById(R.id.correct_top_recycler);
    }

    /**
     * Picks the feedback label and click target from the operation event set for this city's
     * main-weather feedback slot. With no usable event (null, empty name or link_type 0), both
     * labels show the default string and clicks go to onClick. Otherwise both labels show the
     * event name and jump to its link, and a show event is logged with the entrance id.
     */
    private void bindFeedbackEntrance(final AreaInfo areaInfo) {
        if (areaInfo == null) {
            return;
        }
        OperationEventPosition position = new OperationEventPosition(areaInfo.cityId, OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_WEATHER_FEEDBACK_ACTIVITY);
        final OperationEvent entry = OperationEventManager.getInstance().getEventByPosition(position);
        if (entry == null || TextUtils.isEmpty(entry.entrance_name) || entry.link_type == 0) {
            feedbackText.setText(R.string.wc_feedback_enter);
            feedbackMoreText.setText(R.string.wc_feedback_enter);
            feedbackText.setOnClickListener(this);
            feedbackMoreText.setOnClickListener(this);
        } else {
            feedbackText.setText(entry.entrance_name);
            feedbackMoreText.setText(entry.entrance_name);
            // One listener is shared by both labels, so either label jumps to the same link and
            // reports the same click event.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventJumpTool.processJump(entry.link_type, entry.link_sub_type, entry.link_param);
                    EventManager.getInstance().notifEvent(EVENT_TAG2.ACT_DETAIL_ENTRANCE_CLICK, String.valueOf(entry.entrance_id));
                }
            };
            feedbackText.setOnClickListener(listener);
            feedbackMoreText.setOnClickListener(listener);
            EventManager.getInstance().notifEvent(EVENT_TAG2.ACT_DETAIL_ENTRANCE_SHOW, String.valueOf(entry.entrance_id));
        }
    }

    /**
     * 控制广告视频状态
     */
    public void changeVideoState(boolean isVideo) {
        if (adView != null) {
            adView.videoAdControl(isVideo);
        }
    }

    /**
     * view是否在window可见的窗口内
     *
     * @param parentTop 父窗口view图层顶点纵坐标
     */
    public boolean checkAdInWindow(int parentTop) {
        boolean inWindow = false;
        if (adView != null) {
            int[] location = new int[2];
            adView.getLocationOnScreen(location);
            int viewHeight = adView.getHeight();
            // The ad counts as in the window when its screen top is above the screen bottom and
            // below parentTop minus its height, so its bottom edge lies below parentTop. E.g.
            // parentTop 200 and height 150 require a top greater than 50. Before layout the height
            // is 0 and the lower bound drops to 0.
            if (location[1] < DeviceTool.getScreenHeight() && location[1] > (viewHeight == 0 ? 0 : parentTop - viewHeight)
                    && adView.getVisibility() == View.VISIBLE) {
                inWindow = true;
            }
        }
        return inWindow;
    }

    @Override
    public void onClick(View v) {
        // Only reached for the default entrance; a configured event installs its own listener
        // instead.
        if (v == feedbackText || v == feedbackMoreText) {
            WeatherNewCorrectActivity.open(context, WeatherNewCorrectActivity.CALLER.CONDITION);
        }
    }


    @NonNull
    private String formatTemperature(int temperature) {
        // Passes false as the second argument, while buildShareConfig in WeatherCorrectPresenter
        // passes true for the share text.
        return UNIT_TEMP.getValueStringByCurrentUnitTemp(temperature, false);

    }

    /**
     * 记录广告展示
     */
    public void recordLiveAdShow(int stickyTitleHeight) {
        if (null == adView) {
            return;
        }
        // When the ad is outside the window, the exposure is recorded as not shown and video
        // playback is turned off.
        if (checkAdInWindow(stickyTitleHeight)) {
            adView.recordShow(true, true);
        } else {
            adView.recordShow(false, true);
            adView.videoAdControl(false);
        }
    }

    /**
     * 显示实况数据
     */
    public void show(Weather weather, AreaInfo defaultArea, ArrayList<Pair<String, String>> correctList) {

        // Prefers the current area record from MJAreaManager. If the lookup returns null, a
        // located city's title falls back to defaultArea and another city's title is left
        // unchanged, and bindFeedbackEntrance returns without binding.
        AreaInfo area;
        if (defaultArea.isLocation) {
            area = MJAreaManager.getLocationArea();
        } else {
            area = MJAreaManager.getNonLocArea(defaultArea.cityId);
        }
        // The feedback entrances, and the description variant placed beside them, appear only for
        // the located city; "0" is passed with the show event.
        if (weather.isLocation()) {
            String address = MJCityNameFormat.getFormatCityName(area != null ? area : defaultArea, true);
            CorrectWeatherHelper.setTitleBarWithAddressLocationIcon(titleBar, address);
            feedbackText.setVisibility(View.VISIBLE);
            feedbackMoreText.setVisibility(View.VISIBLE);
            descWithFeedText.setVisibility(View.VISIBLE);
            descText.setVisibility(View.GONE);
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_ENTRANCE_SHOW, "0");
        } else {
            if (area != null) {
                titleBar.setTitleText(area.cityName);
                titleBar.removeTitleLeftIcon();
            }
            feedbackText.setVisibility(View.GONE);
            feedbackMoreText.setVisibility(View.GONE);
            descWithFeedText.setVisibility(View.GONE);
            descText.setVisibility(View.VISIBLE);
        }
        bindFeedbackEntrance(area);

        // isDay() is passed to WeatherDrawable, so the drawable chosen can depend on the time of
        // day as well as the icon code.
        weatherIcon.setImageResource(new WeatherDrawable(weather.mDetail.mCondition.mIcon).getWeatherDrawable(weather.mDetail.isDay()));

        String conditionDesc = weather.mDetail.mCondition.mCondition;

        // Descriptions of 4 or more characters switch to the wide layout; e.g. a 2-character
        // description keeps normalView. All description and temperature views are filled either
        // way, so switching needs no extra binding.
        if (conditionDesc.length() >= 4) {
            normalView.setVisibility(View.GONE);
            moreTextView.setVisibility(View.VISIBLE);
        } else {
            normalView.setVisibility(View.VISIBLE);
            moreTextView.setVisibility(View.GONE);

        }
        descText.setText(conditionDesc);
        descWithFeedText.setText(conditionDesc);
        temperatureText.setText(formatTemperature(weather.mDetail.mCondition.mTemperature));
        descMoreText.setText(conditionDesc);
        tmpMoreText.setText(formatTemperature(weather.mDetail.mCondition.mTemperature));
        // The data timestamp's hour and minute, followed by the publish suffix string.
        String cachedUpdateTime = DateFormatTool.formatHourMinTime(weather.mDetail.mTimeStamp) + context.getString(R.string.publish);
        updateTimeText.setText(cachedUpdateTime);
        // mTips is expected to hold two parts separated by "||", and only the second part is
        // shown. Any other count hides the tip. A valid tip makes the view visible again.
        String[] tips = weather.mDetail.mCondition.mTips.split("\\|\\|");
        if (tips.length == 2) {
            tipsText.setText(tips[1]);
            tipsText.setVisibility(View.VISIBLE);
        } else {
            tipsText.setVisibility(View.GONE);
        }
        // A new adapter is built on every show, replacing the previous list.
        CorrectAdapter correctAdapter = new CorrectAdapter(correctList);
        recyclerView.setAdapter(correctAdapter);
    }

    /**
     * Reloads the ad with the same arguments and listener behaviour as the constructor.
     */
    public void updateAd() {
        MJLogger.v("zdxgdtvideo","  ------  实况详情新广告   ");
        adView.updateAdData(-1, new AbsCommonViewVisibleListenerImpl(adView) {
            @Override
            public void onAdCommonViewGone(MojiAdGoneType adGoneType) {
                adView.recordShow(false, false);
            }

            @Override
            public void onAdCommonViewVisible() {
                adView.recordShow(true, false);

            }
        }, AdCommonInterface.AdPosition.POS_LIVE_DETAIDLS);
    }
}
