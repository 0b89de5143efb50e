package com.dradenix.mjweather;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.collection.ArrayMap;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.card.lastscreen.XDrawerLayout;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.view.WeatherPageCircleIndicator;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.squareup.picasso.Picasso;
import java.util.Date;

import moji.com.mjweather.R;

public class TabWeatherFragment extends TabFragment implements View.OnClickListener, IBgAdTagCtrl, AndroidFragmentApplication.Callbacks, IBgSwitchAvatarListener,
            SceneClickFrameLayout.EasterEggHandler, ScreenshotMonitorBack, IMainShareAPI, XDrawerLayout.IIsFirstCity, WeatherPageCircleIndicator.IIndicatorCount, INewBoneAnimationControl {
    private ImageView ivStatusIcon;
    private TextView tvStatus;
    private TextView tvAreaName;
    private LinearLayout llWeatherUpdateStatus;

    private Animation mUpdateAnimation;
    private ArrayMap<Integer, CITY_STATE> mCityStates;
    private ImageView mTitleVip;
    private ImageView mTitleVipTag;
    private RelativeLayout rlAbnormalArrowLayout;
    private ProcessPrefer mProcessPrefer;
    private CommonAdView mTitleAdView;
    private FeedAdView mainFeedStayCord;
    private AreaInfo mCurArea;
    int topMargin;

    /**
     * Refreshes only the page in front, not every city page.
     */
    private void updateCurPageViewAfterPermissionChange() {
        WeatherPageView weatherPageView = getCurrentPageView();
        // Skipped while the page is already updating, so a permission change does not start a
        // second refresh.
        if (weatherPageView != null && !isInUpdateState(weatherPageView)) {
            MJLogger.d("tonglei", "updateCurCity: " + weatherPageView.getCityArea());
            weatherPageView.doRefresh(true, null);
        }
    }

    private void updateFeedStayCord() {
        // A missing area is logged and requested as city id -1.
        MJLogger.v("zdxstaycord", "    拉绳子广告位请求  " + (mCurArea != null ? mCurArea.cityId : -1));
        if (null != mainFeedStayCord) {
            // The ad view stays hidden until the visible callback fires; the gone callback hides
            // it again.
            mainFeedStayCord.updateAdData(mCurArea != null ? mCurArea.cityId : -1, new AbsCommonViewVisibleListenerImpl(mainFeedStayCord) {
                @Override
                public void onAdCommonViewGone(MojiAdGoneType goneType) {
                    MJLogger.v("zdxstaycord", "    拉绳子广告位 onAdCommonViewVisible ");
                    mainFeedStayCord.setVisibility(View.GONE);
                }

                @Override
                public void onAdCommonViewVisible() {
                    MJLogger.v("zdxstaycord", "    拉绳子广告位 onAdCommonViewVisible  ");
                    // A 30 dp square pinned top right, 8 dp below the status bar and 52 dp from
                    // the right edge.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DeviceTool.dp2px(30), DeviceTool.dp2px(30));
                    layoutParams.topMargin = DeviceTool.getStatusBarHeight() + DeviceTool.dp2px(8);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.rightMargin = DeviceTool.dp2px(52);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mainFeedStayCord.setLayoutParams(layoutParams);
                    // Placement is set before the show is recorded and the view made visible.
                    mainFeedStayCord.recordShow(true, false);
                    mainFeedStayCord.setVisibility(View.VISIBLE);
                }
            }, AdCommonInterface.AdPosition.POS_FRONT_PAGE_FEED_STAY_CORD);
        }
    }

    private void updateTitleAd() {
        if (null != mTitleAdView) {
            MJLogger.d("zdxcityid", " ----游戏入口请求-- " + (mCurArea == null ? -1 : mCurArea.cityId));
            // Without a current area the game entrance ad is requested for city id -1, and no
            // visibility listener is passed.
            mTitleAdView.updateAdData(mCurArea != null ? mCurArea.cityId : -1, null, AdCommonInterface.AdPosition.POS_GAME_GATE);
        }
    }

    private void updateTitleBar() {
        // Any check failing returns before a view is touched, so a hidden, detached or
        // not-yet-attached fragment never writes to the title bar and the MainActivity casts below
        // only run while attached.
        if (getActivity() == null || isDetached() || !isAdded() || !getUserVisibleHint()) {
            MJLogger.i("TabWeatherFragment", "updateTitleBar fragment not visible, return");
            return;
        }
        MJLogger.i("TabWeatherFragment", "updateTitleBar mCurArea:" + mCurArea);
        // A null area or a null city name leaves the title bar as it was; nothing is cleared.
        if (null == mCurArea || mCurArea.cityName == null) {
            return;
        }
        CITY_STATE state = CITY_STATE.NORMAL;
        Weather weather = null;
        // States are keyed by the area's cache key; a city with no recorded state is drawn as
        // NORMAL.
        CITY_STATE cityState = mCityStates.get(mCurArea.getCacheKey());
        if (cityState != null) {
            state = cityState;
        }
        MJLogger.i("TabWeatherFragment", "updateTitleBar state:" + state);
        weather = WeatherProvider.getInstance().getWeather(mCurArea);
        String temperatureStr = "";
        if (weather != null && weather.mDetail != null && weather.mDetail.mCondition != null) {
            temperatureStr = getTemperature(weather.mDetail.mCondition.mTemperature);
        }
        String title = temperatureStr + " " + mCurArea.cityName;
        boolean isEnglish = SettingCenter.getInstance().getCurrentLanguage() != ELanguage.CN;
        // Located cities in Chinese get the address text; English, or a city that is not located,
        // gets a name label instead.
        if (mCurArea.isLocation && !isEnglish) {
            setAddressInfo();
        } else {
            // When resType is "1" and a city name came back, the name is wrapped in the
            // location_somewhere string; otherwise the stored city name is shown.
            if (weather != null && null != weather.mDetail && "1".equalsIgnoreCase(weather.mDetail.resType) && !TextUtils.isEmpty(weather.mDetail.mCityName)) {
                tvAreaName.setText(getResources().getString(R.string.location_somewhere, weather.mDetail.mCityName));
            } else {
                tvAreaName.setText(mCurArea.cityName);
            }
        }
        // The location flag follows isLocation alone, whatever the language.
        if (mCurArea.isLocation) {
            addLocationFlagAppendAddressInfo();
        } else {
            clearLocationFlag();
        }


        // Only the NORMAL state saves the date; every other state forces the status row and icon
        // visible and blanks the text before the switch sets it.
        if (state == CITY_STATE.NORMAL) {
            saveCurrentDate(weather);
        } else {
            llWeatherUpdateStatus.setVisibility(View.VISIBLE);
            ivStatusIcon.setVisibility(View.VISIBLE);
            tvStatus.setText("");
        }
        // Any non-normal state other than NET_UNAVIABLE is turned into NO_NET when the device has
        // no connection, so the offline message wins over UPDATE, FAIL, TIME_OUT and the rest.
        // NET_UNAVIABLE keeps its own text.
        if (state != CITY_STATE.NORMAL && state != CITY_STATE.NET_UNAVIABLE) {
            if (!DeviceTool.isConnected()) {
                state = CITY_STATE.NO_NET;
            }
        }
        switch (state) {
            case NORMAL:
                tvStatus.setTextColor(0xCCFFFFFF);
                ivStatusIcon.clearAnimation();
                rlAbnormalArrowLayout.setVisibility(View.GONE);
                ((MainActivity) (getActivity())).showRetryGuide(state);
                break;
            // UPDATE neither sets the status row visible nor calls showRetryGuide; it relies on
            // the visibility set above for non-NORMAL states.
            case UPDATE://首页更新中
                tvStatus.setTextColor(0xCCFFFFFF);
                ivStatusIcon.setImageResource(R.drawable.weather_updating);
                // The updating animation is loaded once and reused on later UPDATE passes.
                if (mUpdateAnimation == null) {
                    mUpdateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.weather_updating);
                }
                ivStatusIcon.startAnimation(mUpdateAnimation);
                tvStatus.setText(R.string.activity_refresh_title_text);
                rlAbnormalArrowLayout.setVisibility(View.GONE);
                break;
            // RETRY changes only the text and arrow, keeping the previous colour and icon.
            case RETRY:
                tvStatus.setText(R.string.weather_update_retry);
                rlAbnormalArrowLayout.setVisibility(View.GONE);
                break;
            case SUCCESS://首页顶部状态栏更新成功
                tvStatus.setTextColor(0xCCFFFFFF);
                // Weather is read again here rather than reusing the value from the top of the
                // method.
                weather = WeatherProvider.getInstance().getWeather(mCurArea);
                // If no weather is cached, the label falls back to the current time.
                Date updateTime = new Date();
                if (weather != null) {
                    // The short-data time is shown only for a located city whose short data has a
                    // percent, was stamped less than two hours ago (2 * 60 * 60 * 1000 = 7,200,000
                    // ms) and whose short-data reminder is on. Otherwise the condition's update
                    // time is used, then the weather's own update time.
                    if (weather.isLocation() && null != weather.mDetail && null != weather.mDetail.mShortData && weather.mDetail.mShortData.percent != null && System.currentTimeMillis() - weather.mDetail.mShortData.timestamp < 2 * 60 * 60 * 1000L && mProcessPrefer.getShortDataUpdateStatus()) {
                        //有短数据信息并且已经开启短数据提醒 且数据没有过期时显示短数据的时间
                        updateTime.setTime(weather.mDetail.mShortData.timestamp);
                    } else if (weather.mDetail != null && weather.mDetail.mCondition != null) {
                        updateTime.setTime(weather.mDetail.mCondition.mUpdatetime);
                    } else {
                        updateTime.setTime(weather.mUpdatetime);
                    }
                }
                tvStatus.setText(String.format("%s%s%s", getString(R.string.update_success), DateFormatTool.formatTime(updateTime), getString(R.string.publish)));
                ivStatusIcon.setImageResource(R.drawable.weather_update_success);
                ivStatusIcon.clearAnimation();
                ((MainActivity) (getActivity())).showRetryGuide(state);
                rlAbnormalArrowLayout.setVisibility(View.GONE);
                if (null != weather) {
                    showBottomFeed(weather);
                }
                break;
            case FAIL:
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(0xCCF1B948);
                tvStatus.setText(R.string.weather_update_fail);
                ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                ivStatusIcon.clearAnimation();
                ((MainActivity) (getActivity())).showRetryGuide(state);
                rlAbnormalArrowLayout.setVisibility(View.GONE);
                break;
            case LOCATION_FAIL:
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(0xCCF1B948);
                tvStatus.setText(R.string.weather_update_location_fail);
                ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                ivStatusIcon.clearAnimation();
                ((MainActivity) (getActivity())).showRetryGuide(state);
                rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                break;
            case LOCATION_CLOSE:
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(0xCCF1B948);
                tvStatus.setText(R.string.weather_update_location_close);
                ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                ivStatusIcon.clearAnimation();
                ((MainActivity) (getActivity())).showRetryGuide(state);
                rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                break;
            case NET_UNAVIABLE:
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(0xFFF1B948);
                tvStatus.setText(R.string.network_unaviable);
                ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                ivStatusIcon.clearAnimation();
                ((MainActivity) (getActivity())).showRetryGuide(state);
                rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                break;
            case NO_NET:
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(0xFFF1B948);
                tvStatus.setText(R.string.weather_update_net_fail);
                ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                ivStatusIcon.clearAnimation();
                ((MainActivity) (getActivity())).showRetryGuide(state);
                rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                break;
            case PERMISSION_FAIL:
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(0xCCF1B948);
                tvStatus.setText(R.string.weather_update_location_per);
                ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                ivStatusIcon.clearAnimation();
                ((MainActivity) (getActivity())).showRetryGuide(state);
                rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                break;
            case SERVER_ERROR:
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(0xCCF1B948);
                tvStatus.setText(R.string.weather_update_server_error);
                ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                ivStatusIcon.clearAnimation();
                ((MainActivity) (getActivity())).showRetryGuide(state);
                rlAbnormalArrowLayout.setVisibility(View.GONE);
                break;
            case TIME_OUT:
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(0xCCF1B948);
                tvStatus.setText(R.string.network_exception);
                ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                ivStatusIcon.clearAnimation();
                ((MainActivity) (getActivity())).showRetryGuide(state);
                rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                break;
            case SERVER_NO_DATA:
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(0xCCF1B948);
                tvStatus.setText(R.string.server_no_data);
                ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                ivStatusIcon.clearAnimation();
                ((MainActivity) (getActivity())).showRetryGuide(state);
                rlAbnormalArrowLayout.setVisibility(View.GONE);
                break;
            // ACCURACY_LOW is the only error state that leaves the retry guide untouched.
            case ACCURACY_LOW:
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(0xCCF1B948);
                tvStatus.setText(R.string.accuracy_low);
                ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                ivStatusIcon.clearAnimation();
                rlAbnormalArrowLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void updateTitleOperationEntrance() {
        new MJAsyncTask<Void, Void, OperationEvent>(ThreadPriority.LOW) {
            @Override
            protected OperationEvent doInBackground(Void... params) {
                // When no area is set yet, this waits 500 ms once before building the position;
                // after that a missing area is sent as city id -1.
                if (mCurArea == null) try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                OperationEventPosition operationEventPosition = new OperationEventPosition(mCurArea == null ? -1 : mCurArea.cityId, OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_TITLE_VIP);
                OperationEvent event = OperationEventManager.getInstance().getEventByPosition(operationEventPosition);
                if (event != null) {
                    return event;
                }
                //未取到时稍后再取一次
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The position is rebuilt so that an area set during the wait is used on the
                // second lookup.
                operationEventPosition = new OperationEventPosition(mCurArea == null ? -1 : mCurArea.cityId, OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_TITLE_VIP);
                event = OperationEventManager.getInstance().getEventByPosition(operationEventPosition);
                return event;
            }

            @Override
            protected void onPostExecute(OperationEvent operationEvent) {
                super.onPostExecute(operationEvent);
                // A missing event or an empty picture path hides both the entrance and its corner
                // tag.
                if (operationEvent != null && !TextUtils.isEmpty(operationEvent.picture_path)) {
                    // The show event is logged only when the entrance changes from hidden to
                    // visible, so repeated refreshes do not log again.
                    if (mTitleVip.getVisibility() != View.VISIBLE) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_WEATHERHOME_ENTRANCE_SW);
                    }
                    mTitleVip.setVisibility(View.VISIBLE);
                    // The event is kept as the view's tag for later use by whoever reads the tag.
                    mTitleVip.setTag(operationEvent);
                    Picasso.get().load(operationEvent.picture_path).fit().centerInside().into(mTitleVip);
                    //控制入口的角标
                    if (operationEvent.entrance_res_list == null || operationEvent.entrance_res_list.isEmpty()) {
                        mTitleVipTag.setVisibility(View.GONE);
                    } else {
                        // Only the first entry of the list controls the corner tag.
                        MeServiceEntity.EntranceRegionResListBean.EntranceResListBean bean = operationEvent.entrance_res_list.get(0);
                        // The corner tag is hidden when its picture path equals the saved VIP tag
                        // URL; a null bean also hides it.
                        if (bean != null && !mProcessPrefer.getVipFrameTagUrl().equals(bean.corner_picture_path)) {
                            mTitleVipTag.setVisibility(View.VISIBLE);
                            Picasso.get().load(bean.corner_picture_path).fit().centerInside().into(mTitleVipTag);
                        } else {
                            mTitleVipTag.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mTitleVip.setVisibility(View.GONE);
                    mTitleVipTag.setVisibility(View.GONE);
                }
            }
        }.execute(ThreadType.IO_THREAD);
    }
}
