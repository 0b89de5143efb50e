/*
 * Connects map marker events and forecast requests to the weather view and the curve view.
 * onViewCreated looks up both views and starts the countdown. A marker change in radar mode then
 * shows stored weather for the location area or requests data for the tapped coordinates. The
 * view's timer later calls updateWeatherByTimer for the stored position. Each response is checked
 * and sent to both views as data or as an error code, and unbind nulls the views so late responses
 * are dropped.
 */
package com.dradenix.mjweather.shorttimedetail.weather;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.amap.api.maps.model.LatLng;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.mjweather.shorttimedetail.model.EventModel;
import com.dradenix.mjweather.shorttimedetail.model.MapMode;
import com.dradenix.mjweather.shorttimedetail.model.ShortDateModel;
import com.dradenix.mjweather.shorttimedetail.model.ShortTimePreferences;
import com.dradenix.mjweather.shorttimedetail.view.RadarMapFragment;
import com.dradenix.mjweather.shorttimedetail.view.ShortDetailCurveView;
import com.dradenix.requestcore.MJException;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.List;

import moji.com.mjweather.R;

public class WeatherViewPresenter implements WeatherContracts.WeatherViewPresenter {
    public static final int NO_DATE_HERE = 2;
    @Nullable
    private WeatherContracts.IWeatherView weatherView;
    @Nullable
    private ShortDetailCurveView curveView;
    /**
     * Optional; when set, a successful timer refresh also reloads its map tiles.
     */
    private RadarMapFragment radarMapFragment;
    private BaseShortApiCallback<ShortDataResp> apiCallback;
    /**
     * Last marker position. updateWeatherByTimer reuses it together with fromLocation and does
     * nothing until a position has arrived.
     */
    private LatLng currentLatLng;
    /**
     * Marker changes are handled only in RADAR mode, which is also the starting value.
     */
    private MapMode mapMode = MapMode.RADAR;
    private ShortDateModel dateModel = new ShortDateModel();
    private boolean fromLocation;
    private boolean cancelPending = true;

    /**
     * Registering with the fragment here must happen before the fragment's onViewCreated, or this
     * presenter never binds its views.
     */
    public WeatherViewPresenter(ShortWeatherFragment fragment) {
        initCallback();
        fragment.setPresenter(this);
    }

    /**
     * Reads weather already held by the provider for the location area instead of sending a
     * request.
     */
    private void showLocalWeather() {
        AreaInfo areaInfo = new AreaInfo();
        areaInfo.isLocation = true;
        Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
        if (null == curveView || null == weatherView) {
            return;
        }
        if (null != weather && null != weather.mDetail && null != weather.mDetail.mShortData) {
            if (!TextUtils.isEmpty(weather.mDetail.mShortData.content))
                new ShortTimePreferences(weatherView.getContext()).setString(ShortTimePreferences.KeyConstant.SHORT_FORECAST_WEATHER, weather.mDetail.mShortData.content);
            // rcCode 0 counts as valid and is shown as a fromCache result. Other codes and missing
            // data reach the views as code 0, which the weather view treats as a normal countdown
            // restart rather than a scheduled retry.
            if (weather.mDetail.mShortData.rcCode == 0) {
                weatherView.updateWeatherView(weather.mDetail.mShortData, true, false);
                curveView.updateView(weather.mDetail.mShortData);
            } else {
                weatherView.showUpdateError(0, weather.mDetail.mShortData.rcMsg, false);
                curveView.showError(0);
            }
        } else {
            weatherView.showUpdateError(0, "", false);
            curveView.showError(0);
        }
    }

    private void initCallback() {
        // Shared by every coordinate request from marker changes; its results are shown as fresh,
        // non-timer data.
        apiCallback = new BaseShortApiCallback<ShortDataResp>() {
            @Override
            public void onSuccess(ShortDataResp shortDataResp) {
                MJLogger.i("ShortWeatherViewPrsnt", "ShortTimeForecastCallback onSuccess");
                if (null == weatherView || null == curveView) {
                    return;
                }
                // Data counts as usable only with rcCode 0 and a non-empty percent list. Anything
                // else is reported as 602, with rcMsg as the message when it is present.
                if (null != shortDataResp && null != shortDataResp.radarData && shortDataResp.radarData.rcCode == 0 && null != shortDataResp.radarData.percent && !shortDataResp.radarData.percent.isEmpty()) {
                    MJLogger.i("ShortWeatherViewPrsnt", "ShortTimeForecastCallback onSuccess data ready");
                    weatherView.updateWeatherView(shortDataResp.radarData, false, false);
                    curveView.updateView(shortDataResp.radarData);
                } else {
                    if (null != shortDataResp && null != shortDataResp.radarData && !TextUtils.isEmpty(shortDataResp.radarData.rcMsg)) {
                        MJLogger.i("ShortWeatherViewPrsnt", "ShortTimeForecastCallback onSuccess but radar data error c:" + shortDataResp.radarData.rcCode + ", p:" + shortDataResp.radarData.rcMsg);
                        weatherView.showUpdateError(602, shortDataResp.radarData.rcMsg, false);
                        curveView.showError(602);
                    } else {
                        MJLogger.i("ShortWeatherViewPrsnt", "updateWeatherByTimer onSuccess but unknown error");
                        weatherView.showUpdateError(602, "", false);
                        curveView.showError(602);
                    }
                }
            }

            @Override
            public void onFailed(final MJException e) {
                MJLogger.i("ShortWeatherViewPrsnt", "ShortTimeForecastCallback onFailed:" + e.getMessage());
                // A failure whose message equals "Canceled" in any letter case is ignored and
                // leaves the views untouched; a null message does not match.
                if ("Canceled".equalsIgnoreCase(e.getMessage())) {
                    return;
                }
                if (null == weatherView || null == curveView) {
                    return;
                }
                // Other failures pass the exception's own code, from which the weather view picks
                // its status text and retry timing.
                weatherView.showUpdateError(e.getCode(), e.getMessage(), false);
                curveView.showError(e.getCode());
            }
        };
    }


    @Override
    public void onMapClickedMarkerPositionChange(LatLng place, String city, String detail, boolean fromLocation, AreaInfo areaInfo) {
        if (mapMode != MapMode.RADAR) {
            return;
        }
        // Clears the view's queued ticks and refreshes before the position changes, so no timer
        // refresh starts in between; the next result restarts the chain.
        if (cancelPending && null != weatherView) {
            weatherView.cancleMessage();
            cancelPending = true;
        }
        currentLatLng = place;
        this.fromLocation = fromLocation;
        if (null != weatherView) {
            // Location positions use stored weather, and other positions start a network request
            // with the shared callback.
            if (fromLocation) {
                showLocalWeather();
                weatherView.showFeedBackButton(true);
            } else {
                weatherView.showFeedBackButton(false);
                dateModel.requestShortDataNoLocationPosition(place.longitude, place.latitude, apiCallback);
            }
        }
    }

    @Override
    public void onMapModeChange(MapMode mapMode) {
        this.mapMode = mapMode;
    }

    @Override
    public void onPause() {
        if (null != weatherView) {
            weatherView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (null != weatherView) {
            weatherView.onResume();
        }
    }

    @Override
    public void onServiceDataLoad(EventModel place) {
        if (null != weatherView) {
            weatherView.updateServiceView(place);
        }
    }

    @Override
    public void onViewCreated(ShortWeatherFragment fragment) {
        // The generic findViewById lets these ids be read as an IWeatherView and a
        // ShortDetailCurveView. Starting the tick afterwards shows the initial "just now" status
        // and begins the 60-second cycle.
        weatherView = fragment.getView().findViewById(R.id.rl_short_time_weather_view);
        curveView = fragment.getView().findViewById(R.id.short_detail_curve_view);
        if (null != weatherView) {
            weatherView.setWeatherViewPresenter(this);
        }
        weatherView.onTick();
    }

    @Override
    public void scrollDown() {

    }

    @Override
    public void showUnShare() {

    }

    @Override
    public void hideUnShare() {

    }

    public void setRadarMapFragment(RadarMapFragment mapFragment) {
        this.radarMapFragment = mapFragment;
    }

    @Override
    public void unbind() {
        // Dropping both references makes every pending callback return early, since each callback
        // checks them.
        weatherView = null;
        curveView = null;
    }

    @Override
    public void updateWeatherByTimer() {
        // The statistic event is sent before the position check, so it fires even when no position
        // is stored.
        EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_WEATHER_UPDATE);
        if (null == currentLatLng) {
            return;
        }
        // Timer results pass fromLocation as the fromCache flag, so the feedback entrance follows
        // the position's source. They pass true as byTimer, so failures keep the current forecast
        // text.
        dateModel.requestShortDataByTimer(currentLatLng.longitude, currentLatLng.latitude, fromLocation, new BaseShortApiCallback<ShortDataResp>() {
            @Override
            public void onSuccess(ShortDataResp shortDataResp) {
                MJLogger.i("ShortWeatherViewPrsnt", "updateWeatherByTimer onSuccess");
                if (null == weatherView || null == curveView) {
                    return;
                }
                if (null != shortDataResp && null != shortDataResp.radarData && shortDataResp.radarData.rcCode == 0 && null != shortDataResp.radarData.percent && !shortDataResp.radarData.percent.isEmpty()) {
                    MJLogger.i("ShortWeatherViewPrsnt", "updateWeatherByTimer onSuccess data ready");
                    weatherView.updateWeatherView(shortDataResp.radarData, fromLocation, true);
                    curveView.updateView(shortDataResp.radarData);
                    if (null != radarMapFragment) {
                        //服务刷新时，地图也需要刷新
                        radarMapFragment.requestTileByTimer();
                    }
                } else {
                    if (null != shortDataResp && null != shortDataResp.radarData && !TextUtils.isEmpty(shortDataResp.radarData.rcMsg)) {
                        MJLogger.i("ShortWeatherViewPrsnt", "updateWeatherByTimer onSuccess but radar data error c:" + shortDataResp.radarData.rcCode + ", p:" + shortDataResp.radarData.rcMsg);
                        // Applies the same 602 rules as the shared callback but marks byTimer, so
                        // the view sets updateFailed and retries after 60 seconds.
                        weatherView.showUpdateError(602, shortDataResp.radarData.rcMsg, true);
                        curveView.showError(602);
                    } else {
                        MJLogger.i("ShortWeatherViewPrsnt", "updateWeatherByTimer onSuccess but unknown error");
                        weatherView.showUpdateError(602, "", true);
                        curveView.showError(602);
                    }
                }
            }

            @Override
            public void onFailed(final MJException e) {
                MJLogger.i("ShortWeatherViewPrsnt", "updateWeatherByTimer onFailed:" + e.getMessage());
                if ("Canceled".equalsIgnoreCase(e.getMessage())) {
                    return;
                }
                if (null == weatherView || null == curveView) {
                    return;
                }
                weatherView.showUpdateError(e.getCode(), e.getMessage(), true);
                curveView.showError(e.getCode());
            }
        });
    }
}
