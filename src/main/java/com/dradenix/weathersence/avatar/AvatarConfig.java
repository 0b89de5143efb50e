/*
 * Singleton holding weather-avatar display state: whether the dynamic avatar may be drawn, a
 * per-city ad flag, and layout values pushed in by views. It listens to default preferences and
 * recomputes avatarEnabled when the avatar id key or "SettingAssistKey" changes, then notifies its
 * Observable observers. setCityAd also notifies, but only for the current area.
 * isDrawAvatarDynamic combines device checks, the avatar switch, avatarEnabled and the ad cache.
 */
package com.dradenix.weathersence.avatar;

import android.content.SharedPreferences;
import android.util.SparseBooleanArray;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.Observable;

public class AvatarConfig extends Observable implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Created eagerly, so the preference listener is registered as soon as the class is loaded.
     */
    private static AvatarConfig instance = new AvatarConfig();

    private DefaultPrefer defaultPrefer = new DefaultPrefer();
    private ProcessPrefer processPrefer;

    /**
     * key: 城市的cacheKey
     * value: true:城市有广告  false(默认):没有广告
     */
    private SparseBooleanArray cityAdCache = new SparseBooleanArray();

    /**
     * Cached result of resolveAvatarSwitch, refreshed only in the constructor and in
     * onSharedPreferenceChanged.
     */
    private boolean avatarEnabled;

    private int staticAvatarHeight;
    private int screenY;
    private boolean quickChangeShow;
    @Nullable()
    private ImageView staticAdView;


    private AvatarConfig() {
        defaultPrefer.registerOnSharedPreferenceChangeListener(this);
        avatarEnabled = resolveAvatarSwitch(defaultPrefer);
        processPrefer = new ProcessPrefer();
    }

    /**
     * 是否开启天气形象开关
     */
    private synchronized boolean resolveAvatarSwitch(DefaultPrefer defaultPrefer) {
        // True only when the switch is on and the stored avatar id equals 8.
        return defaultPrefer.getAvatarSwitch() && defaultPrefer.getAvatarId() == 8;
    }

    public static AvatarConfig getInstance() {
        return instance;
    }

    public int getScreenY() {
        return screenY;
    }

    public int getStaticAvatarHeight() {
        return staticAvatarHeight;
    }

    /**
     * Any failed check returns false in order: low-end device, no libGDX support, switch off. A
     * city flagged with an ad also gives false even when avatarEnabled is true.
     */
    public boolean isDrawAvatarDynamic(AreaInfo areaInfo) {
        if (DeviceTool.isLowEndDevice()) {
            return false;
        }
        if (!DeviceTool.supportLibGdx()) {
            return false;
        }

        if (!defaultPrefer.getAvatarSwitch()) {
            return false;
        }

        // A null area looks up key -1, which reads as no ad unless some area's cache key is -1.
        int cacheKey = areaInfo != null ? areaInfo.getCacheKey() : -1;
        boolean hasAd = cityAdCache.get(cacheKey, false);
        return avatarEnabled && !hasAd;
    }

    public boolean isQuickChangeShow() {
        return quickChangeShow;
    }

    public boolean isStaticAdAvatarShow() {
        // The ad view counts as shown only if it is set and its alpha is above 0.9.
        return staticAdView != null && staticAdView.getAlpha() > 0.9f;
    }

    /**
     * @return 没有当前城市返回false；有天气形象数据返回false，没有则不需要绘制
     */
    public boolean noNeedDrawAvatar() {
        AreaInfo currentArea = processPrefer.getCurrentArea();
        if (currentArea == null) {
            return false;
        }
        Weather weather = WeatherProvider.getInstance().getWeather(currentArea);
        // The weather is fetched before the area is released, and the area is not used afterward.
        currentArea.release();
        return weather == null || weather.mDetail == null || weather.mDetail.mAvatar == null || weather.mDetail.mAvatar.isEmpty();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes to other keys are ignored, so avatarEnabled can go stale until one of these two
        // changes.
        if (DefaultPrefer.KeyConstant.AVATAR_ID.name().equals(key) || "SettingAssistKey".equals(key)) {
            avatarEnabled = resolveAvatarSwitch(defaultPrefer);
            // Observable.notifyObservers does nothing unless setChanged is called first.
            setChanged();
            notifyObservers();
        }
    }

    public void setCityAd(AreaInfo areaInfo, boolean hasAd) {
        if (areaInfo == null) {
            return;
        }
        // Overwrites any earlier flag for the same cache key; a null area is ignored, as above.
        cityAdCache.put(areaInfo.getCacheKey(), hasAd);
        // 当前城市的广告状态变化时通知观察者
        if (areaInfo.equals(MJAreaManager.getCurrentArea())) {
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Passing null makes isStaticAdAvatarShow return false.
     */
    public void setImageView(@Nullable ImageView iv) {
        this.staticAdView = iv;
    }

    public void setQuickChangeShow(boolean show) {
        this.quickChangeShow = show;
    }

    public void setScreenY(int screenY) {
        this.screenY = screenY;
    }

    public void setStaticAvatarHeight(int staticAvatarHeight) {
        this.staticAvatarHeight = staticAvatarHeight;
    }

}
