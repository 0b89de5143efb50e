/*
 * Broadcast receiver that, given a city id and an AreaInfo in the intent, requests that area's
 * avatar star resource and writes it into the cached Weather. The request callback hands the
 * result to the MJ thread pool, where updateWeather copies avatar id, update time, sentences and
 * cloth into the Avatar of the weather fetched from WeatherProvider, then stores it through
 * saveWeather. Failures are only logged.
 */
package com.dradenix.mjad.avatar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.avatar.data.AvatarStarClothInfo;
import com.dradenix.mjad.avatar.data.AvatarStarResourceDetail;
import com.dradenix.mjad.avatar.data.AvatarStarSentenseInfo;
import com.dradenix.mjad.avatar.network.AvatarStarResourceRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.weatherprovider.data.Advertisement;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.List;

/**
 * @Description: 获取形象服饰资源并更新天气数据的Receiver
 */
public class AvatarStarResourceReceiver extends BroadcastReceiver {
    private final static String TAG = "AvatarStarResourceRecei";

    @Override
    public void onReceive(Context context, Intent intent) {
        AreaInfo areaInfo = null;
        int cityId = 0;
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The extras bundle must use this class's loader so the AreaInfo Parcelable can be
                // rebuilt; reading extras can still throw, which is caught below and leaves
                // areaInfo null.
                bundle.setClassLoader(getClass().getClassLoader());
            }
            cityId = intent.getIntExtra("cityId", 0);
            areaInfo = intent.getParcelableExtra("mInfo");
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
        // Without an AreaInfo nothing is requested; a missing cityId extra defaults to 0 and is
        // likewise dropped by the cityId check below.
        if (null == areaInfo) {
            return;
        }
        MJLogger.i(TAG, "onReceive cityId = " + cityId + " , mId = " + areaInfo);
        if (cityId > 0) {
            // A final copy so the anonymous callback can capture the area.
            final AreaInfo area = areaInfo;
            MojiAdRequest adRequest = new MojiAdRequest(context);
            adRequest.getAvatarStarResourceRequest(areaInfo, new AvatarStarResourceRequestCallback() {

                @Override
                public void onSuccess(AvatarStarResourceDetail result, String sessionID) {
                    MJLogger.i(TAG, "onReceive MojiAdRequest onSuccess area:" + area + ", sessionId:" + sessionID);
                    // The weather update runs off the callback thread, and any exception inside it
                    // is logged rather than thrown out of the pool task.
                    MJPools.executeWithMJThreadPool(() -> {
                        try {
                            updateWeather(result, area, sessionID);
                        } catch (Exception e) {
                            MJLogger.e(TAG, e);
                        }
                    });

                }

                @Override
                public void onFailed(ERROR_CODE errCode, String sessionID) {
                    MJLogger.e(TAG, "onReceive MojiAdRequest onFailed area:" + area + ", error:" + errCode + ", sessionId:" + sessionID);

                }
            });

        }
    }

    /**
     * The parameter named cityId is the AreaInfo; the weather is both read and saved under it, and
     * mId takes its numeric cityId field.
     */
    private void updateWeather(AvatarStarResourceDetail result, AreaInfo cityId, String sessionID) {
        MJLogger.i(TAG, "updateWeather result = " + result + ", city:" + cityId + ", sessionID:" + sessionID);
        WeatherProvider provider = WeatherProvider.getInstance();
        Weather weather = provider.getWeather(cityId);
        // Every link down to the Avatar must exist; otherwise nothing is changed and nothing is
        // saved.
        if (result != null && weather != null && weather.mDetail != null && weather.mDetail.mAdvertisement != null && weather.mDetail.mAdvertisement.mAvatar != null) {
            weather.mDetail.mAdvertisement.mAvatar.mAvatarId = result.avatarId;
            weather.mDetail.mAdvertisement.mAvatar.mUpdatetime = result.updateTime;
            weather.mDetail.mAdvertisement.mAvatar.mId = cityId.cityId;
            List<AvatarStarSentenseInfo> list = result.sentenses;
            Avatar.Word word;
            // An absent or empty sentence list keeps the old words; a non-empty one replaces them
            // all, in the list's order.
            if (list != null && !list.isEmpty()) {
                weather.mDetail.mAdvertisement.mAvatar.mWord.clear();
                for (AvatarStarSentenseInfo item : result.sentenses) {
                    // Word is an inner class, so it is created on the Avatar instance that holds
                    // it.
                    word = weather.mDetail.mAdvertisement.mAvatar.new Word();
                    word.mUrl = item.url;
                    word.mEntry = item.entry;
                    word.mOrder = item.order;
                    word.mDescription = item.description;
                    weather.mDetail.mAdvertisement.mAvatar.mWord.add(word);
                }
            }

            // A cloth replaces all existing layers with a single layer whose code is the cloth
            // url.
            if (result.cloth != null) {
                weather.mDetail.mAdvertisement.mAvatar.mLayer.clear();
                Avatar.Layer layer = weather.mDetail.mAdvertisement.mAvatar.new Layer();
                AvatarStarClothInfo cloth = result.cloth;
                layer.mPosition = cloth.position;
                layer.mCode = cloth.url;
                weather.mDetail.mAdvertisement.mAvatar.mLayer.add(layer);
            }
            saveWeather(cityId, weather);
        }
    }

    /**
     * Kept protected so a subclass can change how the updated weather is stored.
     */
    protected void saveWeather(AreaInfo cityId, Weather weather) {
        WeatherProvider.getInstance().saveWeather(cityId, weather);
    }
}
