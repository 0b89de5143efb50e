/*
 * Deleting a scene removes its database record and the files in its folder under the background
 * directory. Listing returns the downloaded scenes from the database with the system, downloaded
 * and in-use flags recalculated.
 */
package com.dradenix.mjweather.scenestore.model;

import com.dradenix.http.scenestore.SceneList;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.weathersence.data.WeatherScenePreference;
import com.dradenix.weathersence.theme.LocalSceneDAO;

import java.io.File;
import java.util.List;

public class LocalSceneModel {
    public void deleteScene(String bgId) {
        LocalSceneDAO localSceneDAO = new LocalSceneDAO(AppDelegate.getAppContext());
        localSceneDAO.deleteScene(bgId);
        //删除文件
        FileTool.deleteFileInFolder(FilePathUtil.getDirWeatherbg() + bgId + File.separator);
    }

    public List<SceneList.List.ChildList> getLocalSceneList() {
        LocalSceneDAO localSceneDAO = new LocalSceneDAO(AppDelegate.getAppContext());
        List<SceneList.List.ChildList> childs = localSceneDAO.getDownLoadedSceneList();
        WeatherScenePreference weatherScenePreference = new WeatherScenePreference();
        for (SceneList.List.ChildList child : childs) {
            child.system = "gs0001".equals(child.themeId);
            // isDownload is asked again even for rows from the downloaded list, so the flag
            // follows the DAO's current check.
            child.isDownloaded = child.system || localSceneDAO.isDownload(child.themeId);
            child.isUsing =  weatherScenePreference.getUsingThemeId().equals(child.themeId);
        }
        return childs;

    }
}
