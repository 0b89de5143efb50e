/*
 * Picks the scene to show for a weather code and day/night flag within one theme folder, and
 * fetches missing dynamic scenes in the background. The constructor fixes the theme id and folder,
 * then loads the config through refreshConfig. findMatchScene re-reads the config for the
 * currently active preview model. It maps the match key to a scene md5, falls back to static
 * scenes when the dynamic one does not validate, and caches the result by md5.
 * downloadMathArrScene unpacks a scene on a pool thread, then calls switchDefaultDynamicScene,
 * which replaces the cache entry and posts a SceneSwitchEvent so listeners can query again.
 */
package com.dradenix.weathersence;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.weathersence.data.SceneData;
import com.dradenix.weathersence.data.ThemeConfig;
import com.dradenix.weathersence.data.WeatherScenePreference;
import com.dradenix.weathersence.predistributed.ScenePreviewModel;
import com.dradenix.weathersence.util.WeatherIconToLocalMatchKey;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public class SceneTheme {
    public static final String UI_THEME_ID = "test0007";

    public static final String DEFAULT_THEME_ID = "gs0001";
    /**
     * Asset URL form of the default theme; getAssetThemeFolder returns the same folder relative,
     * without this prefix.
     */
    public static final String ASSETS_FOLDER = "file:///android_asset/" + DEFAULT_THEME_ID + File.separator;

    public static String TEST4UI_PATH = "/sdcard/moji/scene/" + UI_THEME_ID + "/gravity";
    /**
     * Static, so shared by every SceneTheme instance; holds the md5 of each download in flight so
     * a repeat request returns early, and the worker's finally block removes it.
     */
    private static Vector<String> downloadingIds = new Vector<>();

    private String themeFolder;
    private String themeId;

    /**
     * Time-windowed preview models; refreshConfig uses them to choose which config file applies
     * now.
     */
    private List<ScenePreviewModel> previewModels;

    /**
     * Null when no config could be loaded for the active md5; findMatchScene then uses only the
     * built-in static scenes.
     */
    private @Nullable ThemeConfig mConfig;

    /**
     * Synchronized because pool threads write to it through switchDefaultDynamicScene while
     * findMatchScene reads it; keyed by the SceneData's md5.
     */
    private Map<String, SceneData> sceneDataCache = Collections.synchronizedMap(new HashMap<String, SceneData>());
    /**
     * Only successful loads are stored, so a missing or unreadable config file is tried again on
     * every refresh.
     */
    private Map<String, ThemeConfig> configCache = new HashMap<>();

    SceneTheme(String themeId, List<ScenePreviewModel> previewModels) {
        // The UI-test preference overrides the requested id.
        this.themeId = new WeatherScenePreference().getScene4UI() ? UI_THEME_ID : themeId;
        // Ends with a separator so md5 names can be appended directly for config files and scene
        // folders.
        this.themeFolder = FilePathUtil.getDirWeatherbg() + this.themeId + File.separator;
        this.previewModels = previewModels;
        // Needs themeFolder already set, since the config path is built from it.
        refreshConfig();
    }

    public String getAssetThemeFolder() {
        return DEFAULT_THEME_ID + File.separator;
    }

    public String getThemeFolder() {
        return themeFolder;
    }

    @org.jetbrains.annotations.Nullable
    public ThemeConfig getConfig() {
        return mConfig;
    }

    public String getThemeID() {
        return themeId;
    }

    public SceneData findMatchScene(int weather, boolean isNight) {
        String key = WeatherIconToLocalMatchKey.generateMatchKay(weather, isNight);
        MJLogger.i("SceneTheme", "find match " + key);
        SceneData sceneData = null;
        // UI-test mode skips config, cache and downloads, and returns a fresh SceneData for
        // "gravity" on every call.
        if (new WeatherScenePreference().getScene4UI()) {
            return new SceneData(key, "gravity", true, this);
        }
        // Refreshed on every lookup so a preview model whose time window has just opened or closed
        // takes effect.
        refreshConfig();
        if (mConfig == null) {
            MJLogger.i("SceneTheme", "mConfig == null");
            sceneData = getStaticSceneData(key);
        } else {
            String md5 = mConfig.match_arr.get(key);
            if (!TextUtils.isEmpty(md5)) {
                if (sceneDataCache.containsKey(md5)) {
                    MJLogger.i("SceneTheme", "mSceneDataCache " + md5);
                    sceneData = sceneDataCache.get(md5);
                } else {
                    sceneData = new SceneData(key, md5, true, this);
                    // When the dynamic scene does not validate, this call returns a fallback at
                    // once, and the downloaded scene reaches the cache later through
                    // switchDefaultDynamicScene.
                    if (!sceneData.validate()) {
                        MJLogger.i("SceneTheme", "date invalidate " + md5);
                        if (DeviceTool.isConnected()) {
                            downloadMathArrScene(key, md5);
                        }
                        boolean isValidate = false;
                        // Second choice is the preview's static scene for the same key, flagged as
                        // a preview resource.
                        String previewStaticMd5 = mConfig.static_match_arr.get(key);
                        if (!TextUtils.isEmpty(previewStaticMd5)) {
                            sceneData = new SceneData(key, previewStaticMd5, true, this);
                            sceneData.mIsPreviewResource = true;
                            isValidate = sceneData.validate();
                        }
                        if (!isValidate) {
                            // Last resort is the built-in static name for the key, created with
                            // the flag false.
                            sceneData = new SceneData(key, DEFAULT_STATIC_MATCH.get(key), false, this);
                        }
                    }
                }
            } else {
                MJLogger.i("SceneTheme", "mConfig.match_arr md5 empty");
                sceneData = getStaticSceneData(key);
            }
        }
        // Only the first SceneData stored for an md5 gets checkParticle; a fallback is cached
        // under its own md5, so the dynamic md5 stays uncached and is validated again on the next
        // call.
        if (!sceneDataCache.containsKey(sceneData.mMD5)) {
            sceneData.checkParticle();
            sceneDataCache.put(sceneData.mMD5, sceneData);
        }
        return sceneData;
    }


    /**
     * Folder where the zip for this md5 is unpacked.
     */
    private String getSceneFolder(String matchValue) {
        return themeFolder + matchValue + File.separator;
    }

    /**
     * Built-in static scene names keyed by match key; several weather codes share a name, and some
     * codes use one name for both day and night.
     */
    public static Map<String, String> DEFAULT_STATIC_MATCH = new HashMap<String, String>() {
        {
            put("0_0", "weather_sunny_day");
            put("0_1", "weather_sunny_night");
            put("1_0", "weather_cloudy_day");
            put("1_1", "weather_cloudy_night");
            put("2_0", "weather_overcast");
            put("2_1", "weather_overcast");
            put("3_0", "weather_rain_day");
            put("3_1", "weather_rain_night");
            put("4_0", "weather_thunder_storm");
            put("4_1", "weather_thunder_storm");
            put("5_0", "weather_thunder_storm");
            put("5_1", "weather_thunder_storm");
            put("6_0", "weather_snow_day");
            put("6_1", "weather_snow_night");
            put("7_0", "weather_rain_day");
            put("7_1", "weather_rain_night");
            put("8_0", "weather_rain_day");
            put("8_1", "weather_rain_night");
            put("9_0", "weather_rain_day");
            put("9_1", "weather_rain_night");
            put("10_0", "weather_rain_day");
            put("10_1", "weather_rain_night");
            put("13_0", "weather_snow_day");
            put("13_1", "weather_snow_night");
            put("14_0", "weather_snow_day");
            put("14_1", "weather_snow_night");
            put("15_0", "weather_snow_day");
            put("15_1", "weather_snow_night");
            put("16_0", "weather_snow_day");
            put("16_1", "weather_snow_night");
            put("17_0", "weather_snow_day");
            put("17_1", "weather_snow_night");
            put("18_0", "weather_fog");
            put("18_1", "weather_fog");
            put("19_0", "weather_rain_day");
            put("19_1", "weather_rain_night");
            put("20_0", "weather_sand_storm");
            put("20_1", "weather_sand_storm");
            put("29_0", "weather_sand_storm");
            put("29_1", "weather_sand_storm");
            put("45_0", "weather_haze");
            put("45_1", "weather_haze");
            put("99", "weather_na");
        }
    };

    /**
     * Returns a cached instance when one exists, otherwise a new one that findMatchScene then
     * caches.
     */
    private SceneData getStaticSceneData(String key) {
        String deaultMd5 = DEFAULT_STATIC_MATCH.get(key);
        final SceneData defaultSceneData = sceneDataCache.containsKey(deaultMd5) ?
                sceneDataCache.get(deaultMd5) : new SceneData(key, DEFAULT_STATIC_MATCH.get(key), false, this);

        return defaultSceneData;
    }


    /**
     * Precondition: mConfig is non-null, since its base_url builds the download URL. The steps run
     * in order: download, md5 check, unzip, blur generation, switch. The zip is deleted in every
     * outcome; the unpacked folder is deleted only when unzip fails or an IOException is thrown.
     */
    public synchronized void downloadMathArrScene(String key, String md5) {
        if (downloadingIds.contains(md5)) {
            return;
        }
        MJLogger.e("SceneTheme", "DoanloadBeginMath：" + md5);
        downloadingIds.add(md5);
        final String url = mConfig.base_url + md5 + ".zip";
        final String path = getSceneFolder(md5);
        final String savePath = FilePathUtil.getDirDownload() + md5 + ".zip";
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                MJDownloadRequest request = new MJDownloadRequest(url, savePath);
                try {
                    if (MJDownLoadManager.getInstance().startDownloadSync(request)) {
                        String fileMD5 = MD5Util.encryptToMD5(new File(savePath));
                        // The md5 serves as both the file name and the integrity check: a
                        // mismatching download is discarded.
                        if (md5.equals(fileMD5)) {
                            MJLogger.e("SceneTheme", "checkMD5Success：" + url);
                            if (FileTool.unzip(savePath, path)) {
                                MJLogger.e("SceneTheme", "UnZipSuccessMath：" + url);
                                if (SceneData.generateBlurImgSync(path)) {
                                    MJLogger.e("SceneTheme", "generateBlurImgSuccessMath：" + path);
                                    // The switch happens only after the blur images exist; if
                                    // their generation fails, the unpacked folder is kept but
                                    // never switched in.
                                    switchDefaultDynamicScene(key, md5);
                                } else {
                                    MJLogger.e("SceneTheme", "generateBlurImgFailedMath：" + path);
                                }
                                FileTool.deleteFile(savePath);
                            } else {
                                MJLogger.e("SceneTheme", "UnzipFailedMath：" + url);
                                FileTool.deleteFile(path);
                                FileTool.deleteFile(savePath);
                            }
                        } else {
                            MJLogger.e("SceneTheme", "checkMD5Failed：" + url);
                            FileTool.deleteFile(savePath);
                        }
                    } else {
                        MJLogger.e("SceneTheme", "DowanloadFailedMath：" + url);
                        FileTool.deleteFile(savePath);
                    }
                } catch (IOException e) {
                    MJLogger.e("SceneTheme", e);
                    FileTool.deleteFile(path);
                    FileTool.deleteFile(savePath);
                } finally {
                    // Clearing the id lets a later call retry after any failure.
                    if (downloadingIds.contains(md5)) {
                        downloadingIds.remove(md5);
                    }
                }
            }
        });
    }

    /**
     * The last preview model whose window strictly contains now supplies the md5. For example,
     * with windows 100–200 and 150–300 at time 180, both match and the second wins. The config for
     * that md5 is then taken from configCache or loaded from disk.
     */
    private void refreshConfig() {
        String md5 = "";
        Long time = System.currentTimeMillis();
        for (ScenePreviewModel previewModel : previewModels) {
            if (previewModel.getResourceStartTime() < time && previewModel.getResourceEndTime() > time) {
                md5 = previewModel.getResourceMd5();
            }
        }
        if (configCache.get(md5) == null) {
            mConfig = loadConfig(md5);
            if (mConfig != null) {

                configCache.put(md5, mConfig);
            }
        } else {
            mConfig = configCache.get(md5);
        }
    }

    private ThemeConfig loadConfig(String md5) {
        return ThemeConfig.ThemeConfigFactory.createFromFile(getConfigPath(md5));
    }

    /**
     * Each config file sits in the theme folder and is named by its md5.
     */
    private String getConfigPath(String md5) {
        return themeFolder + md5 + ".json";
    }


    /**
     * If the new scene validates, it replaces the cache entry for the md5, so the next
     * findMatchScene returns it; the event is posted whether or not it validated.
     */
    public void switchDefaultDynamicScene(String key, String md5) {
        SceneData defaultSceneData = new SceneData(key, md5, true, this);
        MJLogger.d("SceneTheme", "switchDynamicScene");
        if (defaultSceneData.validate()) {
            MJLogger.e("SceneTheme", "AutoMaticSwtich：");
            defaultSceneData.checkParticle();
            sceneDataCache.put(md5, defaultSceneData);
        }
        EventBus.getDefault().post(new SceneSwitchEvent());
    }

    /**
     * Clearing forces each scene to be rebuilt, and to run checkParticle again, on its next
     * lookup.
     */
    public void clearSeneDataCache() {
        sceneDataCache.clear();
    }

    public void removeSceneDataCache(String md5) {
        sceneDataCache.remove(md5);
    }

}
