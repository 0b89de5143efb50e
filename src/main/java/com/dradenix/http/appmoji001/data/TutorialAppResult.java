/*
 * Response listing recommended apps as package name and version code pairs only.
 */
package com.dradenix.http.appmoji001.data;

import com.dradenix.requestcore.entity.MJBaseRespResult;

import java.util.List;

/**
 * 新手引导推荐的应用
 */
public class TutorialAppResult extends MJBaseRespResult {
    public List<TutorialAppInfo> data;

    public static class TutorialAppInfo {
        public String packageName;
        public int versionCode;
    }
}
