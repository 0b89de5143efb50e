/*
 * Adapts the installed share channels to CaptureActivity's grid, one icon-and-name cell per
 * channel. Tapping a cell builds share content from the current area's weather, hands it to
 * MJThirdShareManager for that channel, logs a click event and closes the activity. The manager is
 * created once in the constructor with a listener that turns success, error and cancel into codes
 * 1, 2 and 3 for per-channel result events. prepareSuccess forwards the background
 * image-preparation result to the same manager. Every event carries properties derived from the
 * screen type.
 */
package com.dradenix.mjweather.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.MiniProgramShareHelper;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.share.view.SharePlatform.ShareType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;

import moji.com.mjweather.R;

import org.json.JSONObject;

public class CaptureGridAdapter extends BaseAdapter implements View.OnClickListener {
    private final CaptureActivity activity;
    private ArrayList<ShareType> shareTypes;
    MJThirdShareManager shareManager;
    /**
     * Built once from the screen type and attached to every click and result event.
     */
    private final JSONObject eventProps;

    /**
     * Keeps the caller's list itself. CaptureActivity fills it before constructing the adapter.
     */
    public CaptureGridAdapter(CaptureActivity activity, ArrayList<ShareType> shareTypes, String shotType) {
        this.activity = activity;
        this.shareTypes = shareTypes;
        eventProps = EventParams.getProperty(shotType);
        // The listener maps each outcome to a result code: 1 success, 2 error, 3 cancel.
        shareManager = new MJThirdShareManager(activity, new ShareListener() {
            @Override
            public void onSuccess(ShareChannelType Platformtype) {
                shareResultRecord(1, Platformtype);
            }

            @Override
            public void onError(ShareChannelType Platformtype) {
                shareResultRecord(2, Platformtype);
            }

            @Override
            public void onCancel(ShareChannelType Platformtype) {
                shareResultRecord(3, Platformtype);
            }
        });
    }

    @Override
    public int getCount() {
        // One cell per installed channel, so an empty list gives an empty grid.
        return shareTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setDataSuccess() {
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A view is reused only if it carries a ViewHolder as its plain tag. The position goes
        // under the keyed tag capture_type, so the two tags never overwrite each other.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_capture, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.capture_type);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }

        ShareType shareType = shareTypes.get(position);
        holder.imageView.setImageDrawable(new MJStateDrawable(shareType.image));
        holder.textView.setText(shareType.name);
        // Rewritten on every bind because a recycled view may now stand at a different position.
        // onClick reads it back.
        convertView.setTag(R.id.capture_type, position);
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Unboxes the position stored by getView to find the tapped channel.
        int tag = (int) v.getTag(R.id.capture_type);
        ShareType shareType = shareTypes.get(tag);
        ShareContentConfig config = buildShareConfig();
        // Without a current area nothing is shared and the sheet stays open.
        if (config == null) return;
        doShare(shareType.type, config);
        // The sheet closes as soon as the share is handed off, without waiting for the listener's
        // result.
        activity.close();
    }

    /**
     * Returns null only when there is no current area. The share text is city, current
     * temperature, the "today" string, the condition and, when the forecast has today's entry, a
     * space and low~high. Without weather detail, the text and title are empty strings.
     */
    private ShareContentConfig buildShareConfig() {
        AreaInfo currentArea = MJAreaManager.getCurrentArea();
        if (currentArea == null) return null;

        final String mShareCityName;
        final String mShareTxt;
        final String weixinFriendsShareTitle;

        // This city name feeds both the share text and the mini program path.
        mShareCityName = MiniProgramShareHelper.getMiniProgramShareCityName(currentArea);

        Weather weather = WeatherProvider.getInstance().getWeather(currentArea);
        if (weather != null && weather.mDetail != null && weather.mDetail.mCondition != null) {
            if (weather.mDetail.mCondition != null &&
                    weather.mDetail.mCondition.mCondition != null) {
                //天气描述：
                String stringBuilder = mShareCityName + " " + weather.mDetail.mCondition.mCondition + " " +
                        UNIT_TEMP.getValueStringByCurrentUnitTemp(weather.mDetail.mCondition.mTemperature, true);
            }


            StringBuilder temperatureStringBuilder = new StringBuilder();
            // Skips the range when the index is negative or past the forecast list. For example,
            // index 2 with a list of two days gives no range.
            int currentDayIndex = ForecastDayList.getCurrentDayIndex(weather);
            if (currentDayIndex >= 0 && weather.mDetail.mForecastDayList != null
                    && weather.mDetail.mForecastDayList.mForecastDay != null
                    && weather.mDetail.mForecastDayList.mForecastDay.size() > currentDayIndex
            ) {
                final ForecastDayList.ForecastDay forecastDay = weather.mDetail.mForecastDayList.mForecastDay.get(currentDayIndex);
                temperatureStringBuilder.append(" ").append(UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureLow, true))
                        .append("~")//动态获取最高、最低气温
                        .append(UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureHigh, true));
            }
            //分享描述：
            mShareTxt = mShareCityName + " " +
                    UNIT_TEMP.getValueStringByCurrentUnitTemp(weather.mDetail.mCondition.mTemperature, true) + " " +
                    AppDelegate.getAppContext().getString(R.string.today) + " " +
                    weather.mDetail.mCondition.mCondition + " " +
                    temperatureStringBuilder;
            // The WeChat friend title repeats the share text.
            weixinFriendsShareTitle = mShareTxt;
        } else {
            mShareTxt = "";
            weixinFriendsShareTitle = "";
        }
        // The general image is CAPTURE_PATH, the WeChat image is CAPTURE_WX_PATH, and WeChat
        // friend is sent as a mini program whose path is formatted with the city id and name.
        return new ShareContentConfig.Builder("", "#天气预报#")
                .shareUrl("")
                .localImagePath(CaptureActivity.CAPTURE_PATH)
                //微信分享使用小程序：
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.MINI_PROGRAM)
                .wechatImagePath(CaptureActivity.CAPTURE_WX_PATH)
                .wechatFriendNetPath("https://share.example/app_share/20190320_daily_weather.png")
                .wechatFriendLocalImagePath("")
                .shareUrl("https://download.example/appmall/downloadlink")
                .wxFriendTitle(weixinFriendsShareTitle)
                .miniProgramName(AppDelegate.getAppContext().getString(R.string.mini_program_moji))
                .miniProgramPath(AppDelegate.getAppContext().getString(R.string.mini_program_index, currentArea.cityId, mShareCityName))
                .build();
    }

    /**
     * Caches a cell's icon and label so reused views skip findViewById.
     */
    public class ViewHolder {
        public ImageView imageView;
        public TextView textView;
    }

    /**
     * Called from CaptureActivity's worker thread once both share images have been attempted.
     */
    public void prepareSuccess(boolean success) {
        shareManager.prepareSuccess(success);
    }

    /**
     * Starts the share first, then logs the click with a label per channel. MESSAGE logs nothing.
     */
    public void doShare(ShareChannelType shareType, ShareContentConfig config) {
        shareManager.doShare(ShareFromType.WeatherScreen, shareType, config, true);
        switch (shareType) {
            case WX_FRIEND:
                EventManager.getInstance().notifEvent(EVENT_TAG.SCREENSHOT_SHARE_ALERT_CLICK,
                        "weixin", eventProps);
                break;
            case QQ:
                EventManager.getInstance().notifEvent(EVENT_TAG.SCREENSHOT_SHARE_ALERT_CLICK,
                        "QQ", eventProps);
                break;
            case WB:
                EventManager.getInstance().notifEvent(EVENT_TAG.SCREENSHOT_SHARE_ALERT_CLICK,
                        "weibo", eventProps);
                break;
            case WX_TIMELINE:
                EventManager.getInstance().notifEvent(EVENT_TAG.SCREENSHOT_SHARE_ALERT_CLICK,
                        "pengyouquan", eventProps);
                break;
            case MESSAGE:
                break;
        }
    }

    /**
     * 记录分享事件
     */
    public void shareResultRecord(int code, ShareChannelType platformType) {
        // A null platform records nothing. Each channel has its own event tag, with the code as
        // its value.
        if (platformType != null) {
            String codeStr = String.valueOf(code);
            switch (platformType) {
                case WX_FRIEND:
                    EventManager.getInstance().notifEvent(EVENT_TAG.SHARE_WX, codeStr, eventProps);
                    break;
                case QQ:
                    EventManager.getInstance().notifEvent(EVENT_TAG.SHARE_QQ, codeStr, eventProps);
                    break;
                case WB:
                    EventManager.getInstance().notifEvent(EVENT_TAG.SHARE_SINA, codeStr, eventProps);
                    break;
                case WX_TIMELINE:
                    EventManager.getInstance().notifEvent(EVENT_TAG.SHARE_WX_TIMELINE, codeStr, eventProps);
                    break;
                case MESSAGE:
                    EventManager.getInstance().notifEvent(EVENT_TAG.SHARE_SMS, codeStr, eventProps);
                    break;
            }
        }
    }
}
