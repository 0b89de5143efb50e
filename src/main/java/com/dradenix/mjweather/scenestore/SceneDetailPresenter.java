/*
 * Loads one scene's detail from the network, works out whether that scene is downloading, in use,
 * downloaded or not downloaded, and acts on taps on that status. loadSceneDetail stores the detail
 * and the status it builds, and the view shows both. handleStatusClick then reads the stored
 * status and the shared BgStoreModel to switch to the scene, open the VIP purchase page or start a
 * download. refreshStatus and refreshMissingFiles recompute the status from the stored detail, so
 * they only work after a load has succeeded.
 */
package com.dradenix.mjweather.scenestore;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.scenestore.SceneDetail;
import com.dradenix.http.scenestore.SceneDetailRequest;
import com.dradenix.http.scenestore.SceneList;
import com.dradenix.mjweather.scenestore.model.BgStoreModel;
import com.dradenix.mjweather.scenestore.model.FreeSceneManager;
import com.dradenix.mjweather.scenestore.model.SceneStatus;
import com.dradenix.mjweather.scenestore.model.SceneSwitchHelper;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tipview.MJTipView;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.weathersence.SceneSwitchEvent;
import com.dradenix.weathersence.data.ThemeConfig;
import com.dradenix.weathersence.data.WeatherScenePreference;
import com.dradenix.weathersence.theme.LocalSceneDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads the detail of a scene from network and handles actions on its status
 */

class SceneDetailPresenter extends MJPresenter<SceneDetailPresenter.SceneDetailView> {
    /**
     * View contract that this presenter drives: showLoading when a request starts, then
     * showContent or showError, and update whenever the status is recomputed.
     */
    public interface SceneDetailView extends ICallback {

        void showContent(SceneDetail detail, SceneStatus status);

        void showError();

        void showLoading();

        void update(SceneStatus status);
    }

    /**
     * Shared with the caller; its mChildListbean is the scene acted on by status clicks and by the
     * missing-file check.
     */
    private BgStoreModel storeModel;
    private LocalSceneDAO localSceneDao = new LocalSceneDAO(AppDelegate.getAppContext());
    /**
     * Set only by a successful load; refreshStatus rebuilds the status from it.
     */
    private SceneDetail currentDetail;
    /**
     * Null until the first successful load, and handleStatusClick ignores taps while it is null.
     */
    private SceneStatus currentStatus;

    SceneDetailPresenter(SceneDetailView callback, BgStoreModel model) {
        super(callback);
        this.storeModel = model;
    }

    @Nullable
    private List<String> findMissingFiles(SceneList.List.ChildList scene) {
        if (!scene.isDownloaded) {
            return null;
        }

        // Paths are built from the theme and package hash; for themeId "12" and packageMd5 "abc"
        // the config is read from the weather background dir plus "12/abc.json", and listed files
        // are resolved inside "12/".
        String dir = FilePathUtil.getDirWeatherbg() + scene.themeId + File.separator;
        String configPath = dir + scene.packageMd5 + ".json";
        File config = new File(configPath);
        ThemeConfig themeConfig = ThemeConfig.ThemeConfigFactory.createFromFile(config.getAbsolutePath());
        if (themeConfig == null || themeConfig.file_arr == null) {
            return null;
        }
        List<String> missingFiles = new ArrayList<>();
        for (String file : themeConfig.file_arr) {
            File resFile = new File(dir, file);
            if (!resFile.exists() || (config.exists() && !resFile.isDirectory())) {
                missingFiles.add(file);
            }
        }
        return missingFiles;
    }

    /**
     * The checks run in priority order: an active, non-updating download wins, then the theme
     * currently in use, then whether it is stored locally; anything else is UN_DOWNLOAD.
     */
    private SceneStatus buildSceneStatus(SceneDetail detail) {
        SceneStatus status = new SceneStatus();
        SceneSwitchHelper.DownloadItem downloadItem = SceneSwitchHelper.getDownloadStatus(detail.packageUrl);
        if (downloadItem != null && !downloadItem.updating) {
            status.mSTATUS = SceneStatus.SCENE_STATUS.DOWNLOADING;
            // The progress is copied only in the DOWNLOADING case, so every other status keeps the
            // default from new SceneStatus().
            status.mDownloadProgress = downloadItem.progress;
        } else {
            if (new WeatherScenePreference().getUsingThemeId().equals(detail.themeId)) {
                status.mSTATUS = SceneStatus.SCENE_STATUS.USING;
            } else {
                if (localSceneDao.isDownload(detail.themeId)) {
                    status.mSTATUS = SceneStatus.SCENE_STATUS.UN_USING;
                } else {
                    status.mSTATUS = SceneStatus.SCENE_STATUS.UN_DOWNLOAD;
                }
            }
        }
        return status;
    }

    /**
     * Only UN_USING and UN_DOWNLOAD act; taps in the USING or DOWNLOADING state do nothing.
     */
    void handleStatusClick(Context context) {
        if (currentStatus == null) {
            return;
        }

        if (currentStatus.mSTATUS == SceneStatus.SCENE_STATUS.UN_USING) {
            FreeSceneManager freeSceneManager = new FreeSceneManager();
            boolean cannotUse = freeSceneManager.needShowOpenVip(storeModel.mChildListbean);
            if (cannotUse) {
                // Shown when FreeSceneManager reports the scene needs VIP, so no switch happens
                // and no switch event is posted.
                freeSceneManager.showOpenVip(context, R.string.scene_not_in_time);
            } else {
                new SceneSwitchHelper().switchScene(storeModel.mChildListbean.themeId);
                new MJTipView.Builder(context).message(R.string.scene_switch_success).show();
                // Posted only after a successful switch so other screens can refresh their
                // used-scene state.
                EventBus.getDefault().post(new SceneSwitchEvent());
            }
            // Logged for every tap on a downloaded scene, whether the switch happened or the VIP
            // prompt appeared.
            EventManager.getInstance().notifEvent(
                    EVENT_TAG.WEATHER_BACKGROUND_DOWNLOADED_DETAIL_CLICK,
                    String.valueOf(storeModel.mChildListbean.backGroundId));
        } else if (currentStatus.mSTATUS == SceneStatus.SCENE_STATUS.UN_DOWNLOAD) {
            // 跳转下载的时候判断
            boolean isVip = new ProcessPrefer().getIsVip();
            if (!isVip && storeModel.mChildListbean.needVip()) {
                // A non-VIP user asking for a VIP-only scene is sent to the membership order page
                // instead of downloading.
                MemberUtils.startMemberOrderActivity(context, 3);

                // Records on the shared model that a download was asked for while the order page
                // was opened.
                storeModel.needDownload = true;
            } else {
                EventManager.getInstance().notifEvent(
                        EVENT_TAG.WEATHER_BACKGROUND_DOWNLOAD_DETAIL_CLICK,
                        String.valueOf(storeModel.mChildListbean.backGroundId));

                new SceneSwitchHelper().downloadScene(context, storeModel);
            }
        }
    }

    void loadSceneDetail(SceneList.List.ChildList scene) {
        // The loading state is shown before the request, so the view always leaves it through
        // showContent or showError.
        mCallback.showLoading();
        new SceneDetailRequest(scene.themeId, scene.backGroundId).execute(new MJHttpCallback<SceneDetail>() {
            @Override
            protected void onSuccess(SceneDetail detail) {
                // A response that reports success but has no themeId is treated as an error, since
                // the status lookups key on themeId.
                if (detail.OK() && detail.themeId != null) {
                    currentDetail = detail;
                    SceneStatus status = buildSceneStatus(detail);
                    mCallback.showContent(detail, status);
                    // Stored after the view is shown, so taps are ignored until a valid detail has
                    // arrived.
                    currentStatus = status;
                } else {
                    mCallback.showError();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.showError();
            }
        });
    }

    public void refreshStatus() {
        // Relies on currentDetail from a successful loadSceneDetail.
        currentStatus = buildSceneStatus(currentDetail);
        mCallback.update(currentStatus);
    }

    public void refreshMissingFiles() {
        // The missing-file list is written onto the shared model's scene before the status is
        // rebuilt and pushed to the view.
        SceneList.List.ChildList local = storeModel.mChildListbean;
        local.missingFileList = findMissingFiles(local);
        refreshStatus();
    }
}
