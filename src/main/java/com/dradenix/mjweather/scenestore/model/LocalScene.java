/*
 * Refreshes store scene beans with device state, without network or downloads. The list overload
 * sets the system, downloaded and in-use flags and rebuilds missing files from the stored config.
 * It also copies progress from the shared download table when a download that is not an update is
 * running for the same URL. The child-list overload sets only the system and in-use flags.
 */
package com.dradenix.mjweather.scenestore.model;

import androidx.annotation.NonNull;

import com.dradenix.http.scenestore.SceneList;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.weathersence.data.ThemeConfig;
import com.dradenix.weathersence.data.WeatherScenePreference;
import com.dradenix.weathersence.theme.LocalSceneDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalScene {


    @NonNull
    public SceneList mergeLocal(SceneList rsp) {
        LocalSceneDAO localSceneDAO = new LocalSceneDAO(AppDelegate.getAppContext());
        for (SceneList.List list : rsp.list) {
            for (SceneList.List.ChildList childBO : list.childList) {
                childBO.system = "gs0001".equals(childBO.themeId);
                childBO.isDownloaded = childBO.system || localSceneDAO.isDownload(childBO.themeId);
                childBO.isUsing = new WeatherScenePreference().getUsingThemeId().equals(childBO.themeId);
                childBO.missingFileList = getMissingFileList(childBO);
                SceneSwitchHelper.DownloadItem downloadItem=SceneSwitchHelper.getDownloadStatus(childBO.packageUrl);
                // Scenes absent from the download table keep whatever isDownloading and progress
                // values they already had.
                if (null==downloadItem){
                    continue;
                }
                if (!downloadItem.updating){
                    /**
                     *确保下载的是同一个url
                     */
                    boolean isDownloading=childBO.packageUrl.equals(downloadItem.url);
                    childBO.isDownloading=isDownloading;
                    if (isDownloading){
                        childBO.downloadProgress=downloadItem.progress;
                    }
                }

            }
        }
        return rsp;
    }

    /**
     * Returns null for undownloaded scenes or when no config can be built from the local file.
     * Otherwise it returns listed entries that are missing or are not directories. It never
     * downloads the config.
     */
    private List<String> getMissingFileList(SceneList.List.ChildList childBO) {
        if (!childBO.isDownloaded) {
            return null;
        }
        String localZipDirStr = FilePathUtil.getDirWeatherbg() + childBO.themeId + File.separator;
        String localPath = localZipDirStr + childBO.packageMd5 + ".json";// 本地配置文件地址
        File localFile = new File(localPath);
        ThemeConfig config = ThemeConfig.ThemeConfigFactory.createFromFile(localFile.getAbsolutePath());
        if (config == null || config.file_arr == null) {
            return null;
        }

        List<String> fileNeedDownloads = new ArrayList<>();
        for (String localFilePath : config.file_arr) {
            File fileCheck = new File(localZipDirStr, localFilePath);
            boolean isNotDownload = !fileCheck.exists()
                    || (localFile.exists() && !fileCheck.isDirectory());
            if (isNotDownload) {
                fileNeedDownloads.add(localFilePath);
            }
        }
        return fileNeedDownloads;
    }

    @NonNull
    public List<SceneList.List.ChildList> mergeLocal(List<SceneList.List.ChildList> rsp) {
        for (SceneList.List.ChildList childBO : rsp) {
            childBO.system = "gs0001".equals(childBO.themeId);
            childBO.isUsing = new WeatherScenePreference().getUsingThemeId().equals(childBO.themeId);
        }
        return rsp;
    }
}
