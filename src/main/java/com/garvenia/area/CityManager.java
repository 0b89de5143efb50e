/*
 * Keeps an in-memory list of hot cities, with the location city first, for the current app
 * language. On construction and whenever the language changes, the list is filled from a
 * per-language JSON cache file, or from the local city database when the language is HK or the
 * cache holds too few entries. request() fetches a fresh list from the network at most once a day
 * for an unchanged language. An accepted response replaces the list and rewrites that language's
 * cache. Every path clears and refills one shared list object, which is also the object handed to
 * callers.
 */
package com.garvenia.area;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.areamanagement.entity.CityItemRecord;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.ugc.HotCityListRequest;
import com.dradenix.http.ugc.bean.HotCityListResp;
import com.dradenix.preferences.SettingPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理使用的热门城市/场景信息，离线支持，定期网络更新
 */

public class CityManager {

    /**
     * This one list instance is reused for the manager's whole lifetime, and every getter returns
     * this same object. A caller's reference therefore sees later clears and refills rather than a
     * snapshot.
     */
    private List<CityItemRecord> cities = new ArrayList<>();
    private List<CityItemRecord> scenes = new ArrayList<>();

    private final Context context;

    private LocalCityDBHelper dbHelper;

    private final Gson gson;

    private final SettingCenter settingCenter;

    private final SettingPrefer settingPrefer;
    private String currentLanguageName;

    /**
     * This is a base path only: the language name is appended when reading or writing, so each
     * language has its own cache file.
     */
    private final static String hotCityCachePath = AppDelegate.getAppContext().getCacheDir().toString() + "/city/hot_citys";
    private final static String hotSceneCachePath = AppDelegate.getAppContext().getCacheDir().toString() + "/city/hot_scene";

    /**
     * Appends the location entry. Callers clear the list first, so it ends up at index 0. If no
     * location weather with detail is cached, cityID keeps the record's default.
     */
    private void addLocationCity() {
        CityItemRecord locationRecord = new CityItemRecord();
        AreaInfo locArea = new AreaInfo();
        locArea.isLocation = true;
        final Weather locWeather = WeatherProvider.getInstance().getWeather(locArea);
        if (locWeather != null && locWeather.mDetail != null) {
            locationRecord.cityID = (int) locWeather.mDetail.mCityId;
        }
        locationRecord.cityName = getLocationCityName();
        locationRecord.isLocation = true;
        cities.add(locationRecord);
    }

    /**
     * Maps the server's hot_city_source code; any value other than 0, 1 or 2, such as 5, becomes
     * UNKNOWN.
     */
    private CityItemRecord.CITY_TYPE toCityType(int type) {
        switch (type) {
            case 0:
                return CityItemRecord.CITY_TYPE.LOCATION_CITY;
            case 1:
                return CityItemRecord.CITY_TYPE.USER_ADD_CITY;
            case 2:
                return CityItemRecord.CITY_TYPE.SEARCH_CITY;
        }
        return CityItemRecord.CITY_TYPE.UNKNOWN;
    }

    /**
     * Runs once, through the holder class. The language name is captured before reloadHotCitys so
     * that the initial load reads the cache file of the current language.
     */
    private CityManager() {
        this.context = AppDelegate.getAppContext();
        dbHelper = new LocalCityDBHelper(this.context);
        gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        this.settingCenter = SettingCenter.getInstance();
        this.settingPrefer = SettingPrefer.getInstance();
        this.currentLanguageName = settingCenter.getCurrentLanguage().name();
        reloadHotCitys();
    }

    /**
     * Starts from the localized location label. It switches to the brief name from the location
     * weather only when a location area exists and that weather has detail.
     */
    private String getLocationCityName() {
        AreaInfo curArea = MJAreaManager.getLocationArea();
        String defaultName = this.context.getString(R.string.location);
        if (curArea != null) {
            AreaInfo locArea = new AreaInfo();
            locArea.isLocation = true;
            Weather weather = WeatherProvider.getInstance().getWeather(locArea);
            if (weather != null && weather.mDetail != null) {
                defaultName = weather.mDetail.cityBriefName;
            }
        }
        return defaultName;
    }

    private void handleHotCityResponse(HotCityListResp meta, ELanguage language) {

        // The do/while(false) block is a run of early exits: each break drops the response and
        // leaves the list, the cache and the fetch time untouched. A response is also dropped when
        // the language changed while the request was in flight.
        do {
            {
                if (meta == null) {
                    break;
                }
                if (!this.currentLanguageName.equals(language.name())) {
                    break;
                }
                List<HotCityListResp.HotCityList> hotCityList = meta.hot_city_list;
                if (hotCityList == null || hotCityList.size() < 3) {
                    break;
                }
                if (meta.hot_city_list.get(0).hot_city_data_list == null) {
                    break;
                }
                if (meta.hot_city_list.get(1).hot_city_data_list == null) {
                    break;
                }
                if (meta.hot_city_list.get(2).hot_city_data_list == null) {
                    break;
                }
                // The first three groups must hold at least 14 entries together; for example, 6 +
                // 5 + 2 = 13 is rejected while 6 + 5 + 3 = 14 is accepted. Groups after the third
                // are not counted here, but they are used when building the list.
                int size = meta.hot_city_list.get(0).hot_city_data_list.size() +
                        meta.hot_city_list.get(1).hot_city_data_list.size() +
                        meta.hot_city_list.get(2).hot_city_data_list.size();
                if (size < 14) {
                    break;
                }
                // The fetch time is stored only for an accepted response, so a rejected or failed
                // one lets the next request() try again.
                this.settingPrefer.setHotCityTime(System.currentTimeMillis());
                cities.clear();
                addLocationCity();
                for (HotCityListResp.HotCityList group : meta.hot_city_list) {
                    if (group == null || group.hot_city_data_list == null || group.hot_city_data_list.isEmpty()) {
                        continue;
                    }
                    for (HotCityListResp.HotCityItem item : group.hot_city_data_list) {
                        // Caps the list at 21 entries including the location city. This break
                        // leaves only the inner loop, but every later group hits it on its first
                        // item. For example, groups of 10, 8 and 6 give the location plus 20
                        // cities.
                        if (cities.size() >= 21) {
                            break;
                        }
                        // Entries without a positive id or a name are skipped and do not count
                        // toward the cap.
                        if (item != null && item.city_id > 0 && !TextUtils.isEmpty(item.city_name)) {
                            CityItemRecord record = new CityItemRecord(item, toCityType(group.hot_city_source));
                            cities.add(record);
                        }
                    }
                }
                // Written under the captured language, which the check above proved equal to the
                // current one.
                saveCitysToCache(cities, language);
                return;
            }
        } while (false);

    }

    /**
     * Only IllegalStateException is caught and logged; any other exception from serializing or
     * writing reaches the caller.
     */
    private void saveCitysToCache(List<CityItemRecord> citys, ELanguage language) {

        final String json = gson.toJson(citys);
        MJLogger.d("CityManager", "saveCitys: " + json);
        try {
            FileTool.writeFile(hotCityCachePath + language.name(), json, false);
        } catch (IllegalStateException e) {
            MJLogger.e("CityManager", e);
        }
    }

    /**
     * Lazy singleton; the first call creates the manager and loads the initial list.
     */
    public static CityManager instance() {
        return SingletonInstance.instance;
    }


    public List<CityItemRecord> getCitys() {
        return cities;
    }

    /**
     * For HK the database is always used. Otherwise the cache is tried first, and it is replaced
     * by the location entry plus database rows when it yields fewer than 5 entries. A missing or
     * unreadable cache file yields 0 entries and so also falls back to the database.
     */
    public List<CityItemRecord> getHotCityList() {
        boolean isHK = this.currentLanguageName.equals(ELanguage.HK.name());
        if (isHK) {
            cities.clear();
            addLocationCity();
            List<CityItemRecord> citys = dbHelper.getHotCities();
            cities.addAll(citys);
        } else {
            readHotCitysCache();
            if (cities.size() < 5) {
                cities.clear();
                addLocationCity();
                List<CityItemRecord> citys = dbHelper.getHotCities();
                cities.addAll(citys);
            }
        }
        return cities;
    }

    public List<CityItemRecord> getScenes() {
        return scenes;
    }


    /**
     * Clears the list before reading, so a missing file or a parse error leaves it empty, which
     * getHotCityList then treats as too short.
     */
    public List<CityItemRecord> readHotCitysCache() {
        StringBuilder sb = FileTool.readFile(hotCityCachePath + this.currentLanguageName, "UTF-8");
        cities.clear();
        do {
            {
                try {
                    if (sb == null) {
                        break;
                    }
                    final String json = sb.toString();
                    MJLogger.d("CityManager", "readCacheCitys: " + json);

                    List<CityItemRecord> objs = gson.fromJson(json, new TypeToken<List<CityItemRecord>>() {
                    }.getType());
                    cities.addAll(objs);
                    // 利用缓存清空后丢失定位数据处理
                    for (CityItemRecord city : cities) {
                        // Only the first record with a non-positive id is treated as the location
                        // entry. It is flagged and, when location weather is available, given the
                        // current location city id; then the loop stops.
                        if (city.cityID <= 0) {
                            city.isLocation = true;
                            AreaInfo locArea = new AreaInfo();
                            locArea.isLocation = true;
                            final Weather weather = WeatherProvider.getInstance().getWeather(locArea);
                            if (weather != null && weather.mDetail != null) {
                                city.cityID = (int) weather.mDetail.mCityId;
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    MJLogger.e("CityManager", "readCacheCitys: " + e.getMessage());
                }
                break;
            }
        } while (false);
        return cities;
    }

    /**
     * Used after a failed network request: if the language changed in the meantime, the list is
     * reloaded for the new language from the cache or the database.
     */
    private void checkLanguageAndRefresh(final ELanguage language) {
        boolean isSame = this.currentLanguageName.equals(language.name());
        if (!isSame) {
            this.currentLanguageName = language.name();
            reloadHotCitys();
        }
        // 每天更新一次即可
        long time = System.currentTimeMillis() - this.settingPrefer.getHotCityTime();
        boolean isHK = this.currentLanguageName.equals(ELanguage.HK.name());
        if (!isHK && isSame && time < 86400000L && time > 0L) {
            return;
        }

    }

    private void reloadHotCitys() {
        getHotCityList();
    }

    public void request() {
        final ELanguage currentLanguage = this.settingCenter.getCurrentLanguage();
        // When the language changed, the list is reloaded locally first, before deciding whether
        // to go to the network.
        boolean isSame = this.currentLanguageName.equals(currentLanguage.name());
        if (!isSame) {
            this.currentLanguageName = currentLanguage.name();
            reloadHotCitys();
        }
        // 每天更新一次即可
        long time = System.currentTimeMillis() - this.settingPrefer.getHotCityTime();
        boolean isHK = this.currentLanguageName.equals(ELanguage.HK.name());
        // HK never fetches. Other languages skip the fetch only when the language is unchanged and
        // the last accepted fetch is between 0 and 24 hours (86400000 ms) old. A language change
        // forces a fetch, and so does a non-positive age, such as after the clock moves back.
        if (isHK || (isSame && time < 86400000L && time > 0L)) {
            return;
        }
        final HotCityListRequest hotCityListRequest = new HotCityListRequest();
        // The success callback uses the language captured above, not the field, which may change
        // while the request is in flight; the failure callback uses the current setting.
        hotCityListRequest.execute(new MJHttpCallback<HotCityListResp>() {
            @Override
            protected void onSuccess(HotCityListResp data) {
                handleHotCityResponse(data, currentLanguage);
            }

            @Override
            protected void onFailed(MJException e) {
                checkLanguageAndRefresh(settingCenter.getCurrentLanguage());
            }
        });

    }

    /**
     * Holder idiom: the JVM initializes this class, and so builds the manager, only once, on the
     * first call to instance().
     */
    private static class SingletonInstance {
        private final static CityManager instance = new CityManager();
    }
}
