/*
 * Flattens a server scene list into rows for a sectioned store list. Each category gives a HEAD
 * row with its name, then one ITEM row per scene with a computed display status. An optional FOOT
 * row follows them. Only the scene bean and the download flag are serialized; type, category name
 * and status are transient and come back null after deserializing.
 */
package com.dradenix.mjweather.scenestore.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dradenix.http.scenestore.SceneList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class BgStoreModel implements Serializable {

    public enum DATA_TYPE {
        HEAD, ITEM, FOOT
    }

    public transient SceneStatus mSceneStatus;
    public SceneList.List.ChildList mChildListbean;
    public boolean needDownload = false;
    public transient String mclassName;
    public transient DATA_TYPE mTYPE;
    private static final long serialVersionUID = 1L;

    public BgStoreModel(DATA_TYPE itemType, String mclassName, SceneList.List.ChildList mChildListbean, SceneStatus mSceneStatus) {
        this.mTYPE = itemType;
        this.mclassName = mclassName;
        this.mChildListbean = mChildListbean;
        this.mSceneStatus = mSceneStatus;
    }

    public static List<BgStoreModel> fromResult(SceneList resultBean) {
        List<BgStoreModel> results = new ArrayList<>();
        for (SceneList.List list : resultBean.list) {
            if (list.childList != null && list.childList.size() > 0) {
                // Categories without scenes add no header, so empty sections never appear.
                results.add(new BgStoreModel(DATA_TYPE.HEAD, list.className, null, null));
                for (SceneList.List.ChildList childList : list.childList) {
                    SceneStatus sceneStatus=new SceneStatus();
                    // Status precedence: in use beats downloaded or system, which beats not
                    // downloaded; an active download found below then overrides any of these.
                    if (childList.isUsing) {
                        sceneStatus.mSTATUS = SceneStatus.SCENE_STATUS.USING;
                    } else if (childList.system || childList.isDownloaded ) {
                        sceneStatus.mSTATUS = SceneStatus.SCENE_STATUS.UN_USING;
                    } else {
                        sceneStatus.mSTATUS = SceneStatus.SCENE_STATUS.UN_DOWNLOAD;
                    }
                    // The download table is looked up by package URL, and an entry that is not an
                    // update marks the scene as downloading.
                    SceneSwitchHelper.DownloadItem downloadItem=SceneSwitchHelper.getDownloadStatus(childList.packageUrl);
                    /**
                     *判断是否在下载列表中，如果是显示下载进度。
                     */
                    if (null!=downloadItem&&!downloadItem.updating){
                        sceneStatus.mSTATUS= SceneStatus.SCENE_STATUS.DOWNLOADING;
                    }
                    // Only downloaded scenes with missing files are flagged for update; missing
                    // files on an undownloaded scene leave the default of no update.
                    if (null!=childList.missingFileList&&childList.missingFileList.size()>0&&childList.isDownloaded){
                        sceneStatus.mUPDATE_status= SceneStatus.UPDATE_STATUS.NEED_UPDATE;
                    }
                    BgStoreModel bgStoreModel=new BgStoreModel(DATA_TYPE.ITEM, null, childList,sceneStatus);
                    results.add(bgStoreModel);
                }
            }
        }
        if (!TextUtils.isEmpty(resultBean.url)) {
            // The footer uses a ChildList only as a carrier, with the result URL stored in its
            // cover field.
            SceneList.List.ChildList childList=new SceneList.List.ChildList();
            childList.cover=resultBean.url;
            results.add(new BgStoreModel(DATA_TYPE.FOOT, null, childList, null));
        }
        return results;
    }
}
