/*
 * Downloads, updates and applies weather background scenes, and tracks the progress of each
 * transfer in a static map keyed by package URL so that any caller can read it. downloadScene and
 * updateScene move the work onto an IO thread. The download path fetches a JSON config, then
 * fetches, checks and unzips each zip that the config lists, and hands the result back to the main
 * looper to switch the scene or show a failure toast. switchScene stores the chosen theme and
 * posts SceneSwitchEvent. restoreScene reapplies a theme that was recorded for the current
 * account.
 */
package com.dradenix.mjweather.scenestore.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.mjweather.scenestore.SceneStatChangeEvent;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weathersence.SceneSwitchEvent;
import com.dradenix.weathersence.data.SceneData;
import com.dradenix.weathersence.data.ThemeConfig;
import com.dradenix.weathersence.data.WeatherScenePreference;
import com.dradenix.weathersence.predistributed.ScenePreviewModel;
import com.dradenix.weathersence.predistributed.ScenePreviewUpdate;
import com.dradenix.weathersence.predistributed.ThemePreviewRepository;
import com.dradenix.weathersence.theme.LocalSceneDAO;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;

public class SceneSwitchHelper {
    /**
     * Set by downloadScene before its background task starts, and read later on the main thread to
     * build the free-trial dialog.
     */
    private Context context;
    /**
     * Static, so every instance shares one map. It is concurrent because the IO workers write to
     * it while other threads read it. An entry exists only while a download or update runs,
     * because each run removes its entry in a finally block.
     */
    private static ConcurrentHashMap<String, DownloadItem> downloadItems = new ConcurrentHashMap<>();

    /**
     * Runs on an IO thread through restoreScene, and only for VIP users. It reads the theme
     * recorded for the current account. If that theme is non-empty, differs from the current one
     * and is already downloaded, it switches to it. The record is cleared whenever the two themes
     * differ, even when the old theme is not downloaded, so the restore is attempted at most once.
     */
    private void restoreUserScene() {
        ProcessPrefer mProcessPrefer = new ProcessPrefer(AppDelegate.getAppContext());
        if (mProcessPrefer.getIsVip()) {
            UserSceneRecoder recoder = new UserSceneRecoder();
            String oldTheme = recoder.getUserSelected(AppDelegate.getAppContext(), AccountProvider.getInstance().getSnsId());
            String nowTheme = new WeatherScenePreference().getUsingThemeId();
            MJLogger.d("SceneSwitchHelper", "restoreScene  old " + oldTheme + " current is " + nowTheme);
            boolean needSwitch = !TextUtils.isEmpty(oldTheme) && !nowTheme.equals(oldTheme);
            if (needSwitch) {
                // 如果用户之前有下载切换至用户之前设置的
                boolean isDownloaded = new LocalSceneDAO(AppDelegate.getAppContext())
                        .isDownload(oldTheme);
                if (isDownloaded) {
                    switchScene(oldTheme);
                }
                // Writes an empty string, which getUserSelected treats the same as "nothing
                // recorded", so later calls see no theme to restore.
                recoder.saveUserSelected(AppDelegate.getAppContext(), AccountProvider.getInstance().getSnsId(), "");
            }
        }
    }

    /**
     * Blocking, so it must run off the main thread. success starts false and becomes true only
     * when the last zip has unzipped. A failed config download, a null topic_resource, or an empty
     * or unreadable file list therefore ends in the failure toast.
     */
    private void downloadAndApplyScene(final BgStoreModel model) {
        String bgDir = FilePathUtil.getDirWeatherbg() + model.mChildListbean.themeId + File.separator;
        String file = bgDir + model.mChildListbean.packageMd5 + ".json";

        boolean success = false;
        final MJDownloadRequest jsonRequest = new MJDownloadRequest(model.mChildListbean.packageUrl,
                file);
        try {
            // Registers progress 0 before any network work, so getDownloadStatus reports the
            // transfer from the start.
            downloadItems.put(model.mChildListbean.packageUrl, new DownloadItem(model.mChildListbean.packageUrl, 0, false));
            EventBus.getDefault().post(new SceneDownloadEvent(0, model.mChildListbean.packageUrl, false));
            // Both path checks run before the network call, so a themeId or packageMd5 that
            // resolves outside the background directory (for example through "..") never starts a
            // download.
            boolean jsonDownloaded = isInsideDir(FilePathUtil.getDirWeatherbg(), bgDir)
                    && isInsideDir(bgDir, file)
                    && MJDownLoadManager.getInstance().startDownloadSync(jsonRequest);
            if (jsonDownloaded && model.mChildListbean.topic_resource != null) {
                ThemeConfig config = ThemeConfig.ThemeConfigFactory.createFromFile(file);
                if (config != null && config.file_arr != null && config.file_arr.size() > 0) {
                    int total = config.file_arr.size();
                    for (int i = 0; i < total; i++) {
                        String fileConfig = config.file_arr.get(i);
                        String fileUrl = config.base_url + fileConfig + ".zip";
                        String fileDst = bgDir + fileConfig + File.separator + "scene.zip";
                        if (!isInsideDir(bgDir, bgDir + fileConfig + File.separator)) {
                            MJLogger.i("SceneSwitchHelper", "invalid file path " + fileDst);
                            success = false;
                            break;
                        }
                        boolean isDownload = false;
                        File oldZipFile = new File(fileDst);
                        // Zips are stored under a folder named after their expected MD5. An
                        // existing scene.zip whose hash equals that name is reused instead of
                        // being downloaded again.
                        if (oldZipFile.exists()) {
                            String fileMd5 = MD5Util.encryptToMD5(oldZipFile);
                            if (fileConfig.equals(fileMd5)) {
                                isDownload = true;
                            }
                        }
                        if (!isDownload) {
                            MJDownloadRequest zipRequest = new MJDownloadRequest(fileUrl, fileDst);
                            isDownload = MJDownLoadManager.getInstance().startDownloadSync(zipRequest);
                        }
                        if (!isDownload) {
                            MJLogger.i("SceneSwitchHelper", "download fail " + fileDst);
                            success = false;
                            break;
                        }
                        // Unzips into the same per-file folder, next to scene.zip. The blur image
                        // is then generated from the unpacked content.
                        success = FileTool.unzip(fileDst, bgDir + fileConfig + File.separator);
                        if (!success) {
                            break;
                        } else {
                            SceneData.generateBlurImgSync(bgDir + fileConfig + File.separator);
                        }
                        // Progress is the share of files finished before this one. With 4 files it
                        // runs 0, 0.25, 0.5, 0.75, and the success path follows the last value.
                        float progress = i / (total * 1.0f);
                        EventBus.getDefault().post(new SceneDownloadEvent(progress, model.mChildListbean.packageUrl, false));
                        downloadItems.put(model.mChildListbean.packageUrl, new DownloadItem(model.mChildListbean.packageUrl, progress, false));
                    }
                }
            }

        } catch (IOException e) {
            success = false;
            MJLogger.e("SceneSwitchHelper", e);
        } finally {
            downloadItems.remove(model.mChildListbean.packageUrl);
        }
        // On success the scene is recorded in the local database, and its preview list is stored
        // together with the MD5 of its Gson JSON. The switch itself is posted to the main looper
        // because it drives the UI and may show a dialog.
        if (success) {
            new LocalSceneDAO(AppDelegate.getAppContext()).insert(model.mChildListbean);
            List<ScenePreviewModel> models = model.mChildListbean.topic_resource.toModelList();
            String json = new Gson().toJson(models);
            String md5 = MD5Util.encryptToMD5(json);
            ScenePreviewUpdate scenePreviewUpdate = new ScenePreviewUpdate(model.mChildListbean.themeId, md5);
            ThemePreviewRepository.INSTANCE.updateResource(model.mChildListbean.themeId, models, scenePreviewUpdate);
            new Handler(Looper.getMainLooper()).post(() -> {
                switchScene(model.mChildListbean.themeId);
                ProcessPrefer prefer = new ProcessPrefer();
                boolean isVip = prefer.getIsVip();
                // The free-trial dialog appears only for non-VIP users when both classType and
                // lableType equal 1. Positive opens the membership page, negative dismisses, and
                // each choice reports its own statistics value.
                if (!isVip && model.mChildListbean.classType == 1 && model.mChildListbean.lableType == 1) {
                    new MJDialogDefaultControl.Builder(context).content(buildFreeUseTimeText(model))
                            .positiveText("立即开通")
                            .onPositive((MJDialog dialog, ETypeAction action) -> {
                                MemberUtils.startMemberOrderActivity(context, 3);
                                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_USE_BLOCKING, "0");
                            }).negativeText(R.string.cancel).onNegative((MJDialog dialog, ETypeAction action) -> {
                        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_USE_BLOCKING, "1");
                        dialog.dismiss();
                    }).build().show();
                }
            });
        } else {
            // The toast and SceneStatChangeEvent are posted to the main looper because this code
            // is still on the IO thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PatchedToast.makeText(AppDelegate.getAppContext(),
                            R.string.scene_download_fail, Toast.LENGTH_SHORT).show();
                    //恢复切换按钮的状态
                    EventBus.getDefault().post(new SceneStatChangeEvent());
                }
            });
        }

    }

    /**
     * Compares canonical paths, so symlinks and ".." are resolved first. The base gets a trailing
     * separator before the prefix test, so a base of /x/bg accepts /x/bg/a but rejects /x/bg2/a.
     * Any IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Uses the device's default time zone. Calendar.MONTH counts from zero, hence the +1. The
     * year-gap string is chosen only when the end year is greater than the begin year, for example
     * a December start with a January end, so that the end year is shown.
     */
    private String buildFreeUseTimeText(final BgStoreModel model) {

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(model.mChildListbean.beginTime);
        Integer beginMonth = c.get(Calendar.MONTH) + 1;
        Integer beginDay = c.get(Calendar.DAY_OF_MONTH);
        Integer beginYear = c.get(Calendar.YEAR);


        c.setTimeInMillis(model.mChildListbean.endTime);
        Integer endMonth = c.get(Calendar.MONTH) + 1;
        Integer endDay = c.get(Calendar.DAY_OF_MONTH);
        Integer endYear = c.get(Calendar.YEAR);

        if (endYear > beginYear) {
            return AppDelegate.getAppContext().getString(R.string.scene_free_use_time_year_gap,
                    beginMonth, beginDay, endYear, endMonth, endDay);
        }

        return AppDelegate.getAppContext().getString(R.string.scene_free_use_time,
                beginMonth, beginDay, endMonth, endDay);
    }

    /**
     * Returns the entry stored under the given key while a transfer is running, or null once it
     * has finished or never started.
     */
    @Nullable
    public static DownloadItem getDownloadStatus(String themeId) {
        return downloadItems.get(themeId);
    }

    /**
     * Posts progress 0 right away on the calling thread, so the UI reacts before the IO task is
     * scheduled. ctx is stored on this instance for the later dialog.
     */
    public void downloadScene(final Context ctx, final BgStoreModel model) {
        EventBus.getDefault().post(new SceneDownloadEvent(0, model.mChildListbean.packageUrl, false));
        context = ctx;
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                downloadAndApplyScene(model);
            }
        }, ThreadType.IO_THREAD);
    }

    /**
     * Switches to the theme id that the preference returns as the system theme.
     */
    void switchToSystemScene() {
        switchScene(new WeatherScenePreference().getSystemThemeId());
    }

    public void restoreScene() {
        MJLogger.d("SceneSwitchHelper", "restoreScene");
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                restoreUserScene();
            }
        }, ThreadType.IO_THREAD);
    }

    /**
     * Records the theme currently in use under snsId, so that restoreScene can bring it back
     * later.
     */
    public void saveUserScene(String snsId) {
        String oldScene = new WeatherScenePreference().getUsingThemeId();
        new UserSceneRecoder().saveUserSelected(AppDelegate.getAppContext(), snsId, oldScene);
    }

    /**
     * Synchronized on the class because it can be called from both the main thread and IO
     * callbacks. The preference write and the event post therefore happen as one unit per switch.
     */
    public void switchScene(String themeId) {
        synchronized (SceneSwitchHelper.class) {
            WeatherScenePreference preference = new WeatherScenePreference();
            preference.setUsingScene(themeId);
            EventBus.getDefault().post(new SceneSwitchEvent());
        }
    }

    /**
     * Downloads only the files in missingFileList, reusing the config JSON that is already on
     * disk. Unlike the download path, it does not check for existing zips by hash.
     */
    public void updateScene(final BgStoreModel model) {
        EventBus.getDefault().post(new SceneDownloadEvent(0, model.mChildListbean.packageUrl, true));
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                boolean success = true;
                try {
                    String bgDir = FilePathUtil.getDirWeatherbg() + model.mChildListbean.themeId + File.separator;
                    String configFile = bgDir + model.mChildListbean.packageMd5 + ".json";
                    // If the paths fail the checks or the config cannot be read, the task returns
                    // early. The finally block still removes any entry, but no toast or event is
                    // posted.
                    ThemeConfig config = isInsideDir(FilePathUtil.getDirWeatherbg(), bgDir) && isInsideDir(bgDir, configFile)
                            ? ThemeConfig.ThemeConfigFactory.createFromFile(configFile) : null;
                    if (config != null) {
                        downloadItems.put(model.mChildListbean.packageUrl, new DownloadItem(model.mChildListbean.packageUrl, 0, true));
                        int total = model.mChildListbean.missingFileList.size();
                        for (int i = 0; i < total; i++) {

                            String fileMd5 = model.mChildListbean.missingFileList.get(i);
                            String fileUrl = config.base_url + fileMd5 + ".zip";
                            String fileDst = bgDir + fileMd5 + File.separator + "scene.zip";
                            if (!isInsideDir(bgDir, bgDir + fileMd5 + File.separator)) {
                                success = false;
                                break;
                            }
                            MJDownloadRequest zipRequest = new MJDownloadRequest(fileUrl, fileDst);
                            boolean isDownload = MJDownLoadManager.getInstance().startDownloadSync(zipRequest);
                            if (!isDownload) {
                                success = false;
                                break;
                            }
                            success = FileTool.unzip(fileDst, bgDir + fileMd5 + File.separator);
                            if (!success) {
                                break;
                            } else {
                                SceneData.generateBlurImgSync(bgDir + fileMd5 + File.separator);
                            }
                            float progress = i / (total * 1.0f);
                            EventBus.getDefault().post(new SceneDownloadEvent(progress, model.mChildListbean.packageUrl, true));
                            downloadItems.put(model.mChildListbean.packageUrl, new DownloadItem(model.mChildListbean.packageUrl, progress, true));
                        }
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    success = false;
                    e.printStackTrace();
                } finally {
                    downloadItems.remove(model.mChildListbean.packageUrl);
                }
                if (success) {
                    // Clearing missingFileList marks the model as complete. The event is posted
                    // from the IO thread here, not through the main looper.
                    model.mChildListbean.missingFileList = null;
                    EventBus.getDefault().post(new SceneStatChangeEvent());
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            PatchedToast.makeText(AppDelegate.getAppContext(),
                                    R.string.scene_update_fail, Toast.LENGTH_SHORT).show();
                            //恢复切换按钮的状态
                            EventBus.getDefault().post(new SceneStatChangeEvent());
                        }
                    });
                }
            }
        }, ThreadType.IO_THREAD);
    }

    /**
     * A snapshot of one transfer. progress is a fraction from 0 up to below 1, and updating is
     * true for updateScene runs and false for downloads.
     */
    public static class DownloadItem {
        public String url;
        public float progress;
        public boolean updating;

        DownloadItem(String url, float progress, boolean updating) {
            this.url = url;
            this.progress = progress;
            this.updating = updating;
        }
    }
}
