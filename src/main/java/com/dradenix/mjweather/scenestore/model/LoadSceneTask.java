/*
 * Fetches the scene store list in the background and fills each scene with device state before
 * returning it. doInBackground sends the request with the stored membership flag, reports failures
 * to the view, and returns null for a failed or empty list. updateLocalSceneInfo picks the active
 * time-window resource, sets the system, downloaded and in-use flags, and saves preview data for
 * downloaded scenes. For those scenes it also fetches the config file if absent, then works out
 * the missing files and their size. Any exception during this step is logged and gives null.
 */
package com.dradenix.mjweather.scenestore.model;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.http.scenestore.SceneList;
import com.dradenix.http.scenestore.SceneListRequest;
import com.dradenix.mjweather.scenestore.list.SceneListPresenter;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weathersence.data.ThemeConfig;
import com.dradenix.weathersence.data.WeatherScenePreference;
import com.dradenix.weathersence.predistributed.PreviewModel;
import com.dradenix.weathersence.predistributed.ScenePreviewModel;
import com.dradenix.weathersence.predistributed.ScenePreviewUpdate;
import com.dradenix.weathersence.predistributed.ThemePreviewRepository;
import com.dradenix.weathersence.theme.LocalSceneDAO;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LoadSceneTask extends MJAsyncTask<Void, Void, SceneList> {
    /**
     * Receives error codes from the request callbacks while doInBackground runs.
     */
    private SceneListPresenter.SceneShopView view;

    protected LoadSceneTask(SceneListPresenter.SceneShopView view) {
        super(ThreadPriority.NORMAL);
        this.view = view;
    }

    @NonNull
    private SceneList updateLocalSceneInfo(SceneList rsp) {
        LocalSceneDAO localSceneDAO = new LocalSceneDAO(AppDelegate.getAppContext());
        Long now = System.currentTimeMillis();
        for (SceneList.List list : rsp.list) {
            if (null == list.childList) {
                continue;
            }
            for (SceneList.List.ChildList childBean : list.childList) {
                if (childBean.topic_resource != null && childBean.topic_resource.getResource() != null) {
                    for (PreviewModel.Resource resource : childBean.topic_resource.getResource()) {
                        // The first resource whose window contains now supplies the URL, MD5 and
                        // size, and break keeps any later match from replacing it.
                        if (resource.getStartTime() < now && resource.getEndTime() > now) {
                            childBean.packageUrl = resource.getResourceUrl();
                            childBean.packageMd5 = resource.getResourceJsonMd5();
                            childBean.packageZip = resource.getResourceSize();
                            break;
                        }
                    }
                }
                childBean.system = "gs0001".equals(childBean.themeId);
                boolean isDownLoad = localSceneDAO.isDownload(childBean.themeId);
                /**
                 *大气之光 此处需要特殊处理一下
                 */
                if ("s0001".equals(childBean.themeId) && !isDownLoad) {
                    // For this one theme, the database answer is replaced by whether a folder
                    // named after its id exists in the background directory.
                    File bgFile = new File(FilePathUtil.getDirWeatherbg(), "s0001");
                    isDownLoad = bgFile.exists();
                }
                // The system scene counts as downloaded whatever local files exist.
                childBean.isDownloaded = childBean.system || isDownLoad;
                /**
                 * 是否正在使用
                 */
                WeatherScenePreference weatherScenePreference = new WeatherScenePreference();
                // If the stored theme id is null, equals throws here and doInBackground returns
                // null for the whole list.
                childBean.isUsing = weatherScenePreference.getUsingThemeId().equals(childBean.themeId);
                //存下预览图片和版本信息
                if (childBean.isDownloaded) {
                    // Writes the scene to the local database before its files are checked.
                    savePreviewResource(localSceneDAO, childBean);
                }
                /**
                 * 检测是否有文件更新
                 */
                if (childBean.isDownloaded) {
                    String localZipDirStr = FilePathUtil.getDirWeatherbg() + childBean.themeId + File.separator;
                    // The config path is the scene folder plus the package MD5 and .json, so a new
                    // MD5 from the server names a file not yet present, which triggers a fetch.
                    String localPath = localZipDirStr + childBean.packageMd5 + ".json";// 本地配置文件地址
                    File localFile = new File(localPath);
                    if (!localFile.exists()) {
                        MJDownloadRequest immediatelyRequest = new MJDownloadRequest(childBean.packageUrl, localPath);
                        try {
                            // The download runs synchronously on this worker thread. A false
                            // result skips this scene's file checks, while an IOException is only
                            // printed and the config is still read.
                            boolean isConfigDown = MJDownLoadManager.getInstance().startDownloadSync(immediatelyRequest);
                            if (!isConfigDown) {
                                continue;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ThemeConfig config = ThemeConfig.ThemeConfigFactory.createFromFile(localFile.getAbsolutePath());
                    if (config == null || config.file_arr == null) {
                        continue;
                    }
                    List<String> fileNeedDownloads = new ArrayList<>();
                    for (String localFilePath : config.file_arr) {
                        File fileCheck = new File(localZipDirStr, localFilePath);
                        // Whenever the config file exists, an entry that is not a directory is
                        // also counted, so only existing directories are treated as present.
                        boolean isNotDownload = !fileCheck.exists()
                                || (localFile.exists() && !fileCheck.isDirectory());
                        if (isNotDownload) {
                            fileNeedDownloads.add(localFilePath);
                        }
                    }
                    childBean.missingFileList = fileNeedDownloads;
                    float fileSizeToDownload = 0.0f;
                    if (config.file_size != null && config.file_size.size() != 0) {
                        for (String fileNameToDownload : fileNeedDownloads) {
                            String fileSizeStr = config.file_size.get(fileNameToDownload);
                            // Sizes are bytes from the config map, summed and then divided by
                            // 1,048,576, e.g. 3,145,728 gives 3.0. A missing or non-numeric entry
                            // throws, and the task returns null.
                            fileSizeToDownload += Float.parseFloat(fileSizeStr);
                        }
                        fileSizeToDownload /= 1024f * 1024f;
                    } else {
                        // Without size data, each missing file is estimated at 1.1 MB; e.g. 4
                        // files give 4.4.
                        fileSizeToDownload = fileNeedDownloads.size() * 1.1f;
                    }

                    // The cast truncates, so 0.9 shows as 0MB and 4.4 as 4MB.
                    String remainSizeStr = (int) fileSizeToDownload + "MB";
                    childBean.missingFileSize = String.valueOf(remainSizeStr);
                }
            }
        }
        return rsp;
    }

    /**
     * Updates the database row first. Then, when a topic resource exists, it stores the preview
     * models with an MD5 of their JSON as the change marker.
     */
    private void savePreviewResource(LocalSceneDAO localSceneDAO, SceneList.List.ChildList childBean) {
        //更新数据库
        localSceneDAO.updateLocalScene(childBean);
        if (null == childBean.topic_resource) {
            return;
        }
        //更新预览资源
        List<ScenePreviewModel> previewModelList = childBean.topic_resource.toModelList();
        String resource = new Gson().toJson(previewModelList);
        ScenePreviewUpdate resourceUpdate = new ScenePreviewUpdate(childBean.themeId, MD5Util.encryptToMD5(resource));
        ThemePreviewRepository.INSTANCE.updateResource(childBean.themeId, previewModelList, resourceUpdate);
    }

    @Override
    protected SceneList doInBackground(Void... voids) {
        ProcessPrefer processPrefer = new ProcessPrefer();
        boolean isVip = processPrefer.getIsVip();
        SceneListRequest sceneListRequest = new SceneListRequest(isVip);
        SceneList rsp = sceneListRequest.executeSync(new MJBaseHttpCallback<SceneList>() {
            @Override
            protected void onSuccess(SceneList sceneList) {
                if (sceneList == null || !sceneList.OK()) {
                    // 602 is reported when the body is null or not OK, and the check below still
                    // returns null.
                    view.showErrorView(602);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                view.showErrorView(e.getCode());
            }
        });
        // The callbacks only notify the view; this check sets the task result and treats an empty
        // list as a failure.
        if (rsp == null || !rsp.OK() || rsp.list == null || rsp.list.size() <= 0) {
            return null;
        }
        try {
            rsp = updateLocalSceneInfo(rsp);
        } catch (Exception e) {
            MJLogger.e("LoadSceneTask", e);
            return null;
        }

        return rsp;
    }
}
