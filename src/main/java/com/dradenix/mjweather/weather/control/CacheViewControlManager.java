/*
 * Keeps a process-wide cache of weather card view controls, grouped by a slot index, and a second
 * table that maps each area's cache key to one of those slots. Callers first bind an area to a
 * slot with updateBindingState, then ask getWeatherViewControl for a card type; if that slot
 * already holds a control of that type it is reused, otherwise a new one is built and stored in
 * the slot. An area with no binding still gets a new control, but it is not cached. All reads and
 * writes of both tables happen under one static lock.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.os.Build;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.card.card.WeatherServiceCard;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;
import com.dradenix.mjweather.weather.entity.IndexCard;
import com.dradenix.mjweather.weather.entity.MainWeatherCard;
import com.dradenix.mjweather.weather.entity.WeatherAdCard;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.viewcontrol.MJPreloadViewControl;

import java.util.List;

public class CacheViewControlManager {

    /**
     * Outer key is the slot index stored in bindingStates; inner key is a ControlType ordinal, so
     * each slot holds at most one control per card type.
     */
    private ArrayMap<Integer, ArrayMap<Integer, MJWhetherViewControl>> viewControlCache;

    /**
     * Maps an area's cache key to a slot index in viewControlCache; several areas may point to the
     * same slot.
     */
    private SparseIntArray bindingStates;

    /**
     * Guards both viewControlCache and bindingStates. It is static, but the class has a single
     * instance, so in practice it guards just that instance's tables.
     */
    private static final Object lock = new Object();
    /**
     * Starts at -1 and is changed only through setVoicePos; it is not guarded by the lock.
     */
    private int voicePos = -1;

    public static CacheViewControlManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 清空缓存的view
     */
    public void destroyViewControl() {
        MJLogger.d("CacheViewControlManager", "destroyViewControl() called");
        synchronized (lock) {
            // Only the inner per-slot maps are emptied. The slots and the area bindings stay, so
            // the next lookup for a bound area misses and builds fresh controls into the same
            // slot.
            if (viewControlCache != null && viewControlCache.size() > 0) {
                for (int i = 0; i < viewControlCache.size(); i++) {
                    ArrayMap<Integer, MJWhetherViewControl> viewControls =
                            viewControlCache.valueAt(i);
                    if (viewControls != null && viewControls.size() > 0) {
                        viewControls.clear();
                    }
                }
            }
        }
    }

    public int getVoicePos() {
        return voicePos;
    }

    public void preCreateViewControlInstance(Context context) {

    }

    /**
     * 取缓存view，不存在时新建并放入缓存
     *
     * @return viewControl
     */
    public MJWhetherViewControl getWeatherViewControl(Context context, AreaInfo area,
                                                      ControlType controlType) {

        MJWhetherViewControl viewControl = null;
        // For example, if updateBindingState(area, 2) ran earlier, a request for Hour24View reads
        // slot 2 and then key 1 (the Hour24View ordinal) in that slot's map.
        synchronized (lock) {

            if (viewControlCache != null && bindingStates != null && area != null) {
                // A missing key reads as -1, so an area that was never bound fails the check
                // below.
                int controlIndex = bindingStates.get(area.getCacheKey(), -1);
                if (controlIndex >= 0) {
                    ArrayMap<Integer, MJWhetherViewControl> viewControls =
                            viewControlCache.get(controlIndex);
                    if (viewControls != null) {
                        viewControl = viewControls.get(controlType.ordinal());

                        if (viewControl != null) {
                            return viewControl;
                        }
                    }
                }
            }
        }
        // Construction happens outside the lock, so slow view setup does not block other callers.
        // A ControlType with no case here would yield null, and that null would also be cached.
        switch (controlType) {
            case BottomADView:
                viewControl = new WeatherBottomAdViewControl(context);

                break;
            case Hour24View:
                viewControl = new WeatherHour24ViewControl(context);

                break;
            case Day15View:
                viewControl = new WeatherDay15ViewControl(context);

                break;
            case Above15DaysView:
                viewControl = new WeatherAboveForecastDayAdViewControl(context);

                break;
            case Above24HourView:
                viewControl = new WeatherAboveForecastHourAdViewControl(context);

                break;
            case IndexView:
                viewControl = new WeatherIndexViewControl(context);

                break;
            case WeatherServiceCard:
                viewControl = new WeatherServiceCardViewControl(context);
                break;
            case ZodiacView:
                viewControl = new WeatherZodiacViewControl(context);

                break;
            case MiddleADView:
                viewControl = new WeatherMiddleAdViewControl(context);

                break;
            case ShortInfoView:
                viewControl = new WeatherShorterAndInfoViewControl(context);
                break;
            default:
                viewControl = null;
                break;
        }
        // The binding is read again because it may have changed while the control was being built.
        // The control goes into whatever slot the area is bound to now. If another thread stored
        // the same type in the meantime, this put replaces it.
        synchronized (lock) {
            if (viewControlCache != null && bindingStates != null && area != null) {
                int controlIndex = bindingStates.get(area.getCacheKey(), -1);
                if (controlIndex >= 0) {
                    ArrayMap<Integer, MJWhetherViewControl> viewControls =
                            viewControlCache.get(controlIndex);
                    if (viewControls == null) {
                        // A slot that was bound but never filled gets its inner map created here.
                        // The capacity of 8 is only an initial size.
                        viewControls = new ArrayMap<>(8);
                    }
                    viewControls.put(controlType.ordinal(), viewControl);
                    viewControlCache.put(controlIndex, viewControls);
                }
            }
            // The new control is returned even when the area has no binding and nothing was
            // cached.
            return viewControl;
        }
    }

    public void setVoicePos(int pos) {
        MJLogger.d("evevo", "setVoicePos " + pos);
        voicePos = pos;
    }

    /**
     * 更新区域和缓存view对应状态
     */
    public void updateBindingState(AreaInfo area, final int index) {
        synchronized (lock) {
            if (bindingStates != null) {
                //如果已存在此城市对应的关系，则删除
                int bindingIndex = bindingStates.get(area.getCacheKey());
                // Calling get without a default returns 0 for a missing key, so this test passes
                // for any unbound area. In that case indexOfKey returns a negative position and
                // nothing is removed before the put.
                if (bindingIndex >= 0) {
                    int position = bindingStates.indexOfKey(area.getCacheKey());
                    if (position >= 0 && position < bindingStates.size()) {
                        bindingStates.removeAt(position);
                    }
                }
                //放入新关系
                bindingStates.put(area.getCacheKey(), index);
            }
        }
    }

    /**
     * The declaration order matters because the ordinals are the inner cache keys. Reordering the
     * constants would remap any controls that are already cached.
     */
    public enum ControlType {
        BottomADView,
        Hour24View,
        Day15View,
        Above24HourView,
        Above15DaysView,
        IndexView,
        ZodiacView,
        MiddleADView,
        ShortInfoView,
        WeatherServiceCard
    }

    /**
     * The holder class is loaded only on first access to getInstance, so the singleton is created
     * lazily, and the JVM makes that initialization thread-safe.
     */
    private static class InstanceHolder {
        private static final CacheViewControlManager instance = new CacheViewControlManager();
    }

    /**
     * The outer map starts with room for 7 slots. The binding table is sized to the maximum number
     * of areas the area manager allows.
     */
    private CacheViewControlManager() {

        synchronized (lock) {
            viewControlCache = new ArrayMap<>(7);
            bindingStates = new SparseIntArray(MJAreaManager.MAX_AREA_NUM);
        }
    }

    /**
     * The binding is removed only if it still points at pos. A newer binding made by
     * updateBindingState for the same area survives a late remove for an older slot. For example,
     * if an area is bound to 3, then removeBindingState(area, 1) does nothing.
     */
    public void removeBindingState(AreaInfo cityId, int pos) {
        synchronized (lock) {
            if (bindingStates != null) {
                int bindingPos = bindingStates.get(cityId.getCacheKey());
                // A missing key reads as 0 here, so pos 0 matches an unbound area. Removal is
                // still skipped because indexOfKey is then negative.
                if (bindingPos == pos) {
                    if (bindingPos >= 0) {
                        int position = bindingStates.indexOfKey(cityId.getCacheKey());
                        if (position >= 0 && position < bindingStates.size()) {
                            bindingStates.removeAt(position);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills slots 0 upward with ready-made controls, each of which has already had preCreateView
     * called, so the first bindings find them in the cache. It holds the lock for the whole build,
     * so lookups wait until it finishes.
     */
    private class CreateViewRunnable implements Runnable {
        private Context context;
        CacheViewControlManager manager;

        @Override
        public void run() {
            synchronized (lock) {
                List<AreaInfo> allArea = MJAreaManager.getAllAreas();
                if (allArea == null) {
                    return;
                }
                if (allArea.isEmpty()) {
                    return;
                }
                int needCacheNum = allArea.size();
                // At most five slots are prebuilt, however many areas exist. With eight areas,
                // only slots 0 to 4 are filled, and any other slot is filled lazily by
                // getWeatherViewControl.
                if (needCacheNum > 5) {
                    needCacheNum = 5;
                }
                for (int i = 0; i < needCacheNum; ++i) {
                    ArrayMap<Integer, MJWhetherViewControl> viewsMap = new ArrayMap<>(9);
                    MJWhetherViewControl<MainWeatherCard> shortInfoView =
                            new WeatherShorterAndInfoViewControl(context);
                    shortInfoView.preCreateView();
                    viewsMap.put(ControlType.ShortInfoView.ordinal(), shortInfoView);
                    MJWhetherViewControl<WeatherAdCard> bottomAdView =
                            new WeatherBottomAdViewControl(context);
                    bottomAdView.preCreateView();
                    viewsMap.put(ControlType.BottomADView.ordinal(), bottomAdView);
                    MJWhetherViewControl<WeatherAdCard> aboveHour24AdView =
                            new WeatherAboveForecastHourAdViewControl(context);
                    aboveHour24AdView.preCreateView();
                    viewsMap.put(ControlType.Above24HourView.ordinal(), aboveHour24AdView);
                    MJWhetherViewControl<WeatherAdCard> aboveDay15AdView =
                            new WeatherAboveForecastDayAdViewControl(context);
                    aboveDay15AdView.preCreateView();
                    viewsMap.put(ControlType.Above15DaysView.ordinal(), aboveDay15AdView);
                    MJWhetherViewControl<ForecastDaysCard> hour24View =
                            new WeatherHour24ViewControl(context);
                    hour24View.preCreateView();
                    viewsMap.put(ControlType.Hour24View.ordinal(), hour24View);
                    MJWhetherViewControl<ForecastDaysCard> day15ViewControl =
                            new WeatherDay15ViewControl(context);
                    day15ViewControl.preCreateView();
                    viewsMap.put(ControlType.Day15View.ordinal(), day15ViewControl);
                    // The index card is skipped only when both conditions hold: API level 25 or
                    // higher and that one device brand. On those devices it is created on demand
                    // later. The zodiac card is never prebuilt here.
                    if (android.os.Build.VERSION.SDK_INT < 25 || !"nubia".equalsIgnoreCase(android.os.Build.BRAND)) {
                        MJWhetherViewControl<IndexCard> indexViewControl =
                                new WeatherIndexViewControl(context);
                        indexViewControl.preCreateView();
                        viewsMap.put(ControlType.IndexView.ordinal(), indexViewControl);
                    }
                    MJWhetherViewControl<WeatherAdCard> middelAdViewControl =
                            new WeatherMiddleAdViewControl(context);
                    middelAdViewControl.preCreateView();
                    viewsMap.put(ControlType.MiddleADView.ordinal(), middelAdViewControl);
                    MJWhetherViewControl<WeatherServiceCard> serverCardControl = new WeatherServiceCardViewControl(context);
                    serverCardControl.preCreateView();
                    viewsMap.put(ControlType.WeatherServiceCard.ordinal(), serverCardControl);
                    // Each slot's map is replaced outright, so any controls already cached in
                    // slots 0 to 4 are dropped.
                    manager.viewControlCache.put(i, viewsMap);
                }
            }
        }
    }
}
