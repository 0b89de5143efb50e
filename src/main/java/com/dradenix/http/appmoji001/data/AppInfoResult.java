/*
 * Response for a page of apps, plus a listtype value. Items are read-only except for softstate,
 * which the client can overwrite. Each item carries its own token.
 */
package com.dradenix.http.appmoji001.data;

import com.dradenix.requestcore.entity.MJBaseRespResult;

import java.util.List;

/**
 * 应用列表(分页, token为下一页游标)
 */
public class AppInfoResult extends MJBaseRespResult {
    /**
     * Stored as it comes; nothing in this class interprets it.
     */
    public int listtype;
    public List<AppInfo> data;

    public static class AppInfo {
        private String appid;
        private String name;
        private String icon;
        private String desc;
        private String download;
        private String linkurl;
        /**
         * Spelled pkgName here, while the detail response uses pkgname.
         */
        private String pkgName;
        private String size;
        private int versioncode;
        private int softstate;
        /**
         * Each item carries its own token.
         */
        private String token;

        public String getAppid() {
            return appid;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getDesc() {
            return desc;
        }

        public String getDownload() {
            return download;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public String getPkgName() {
            return pkgName;
        }

        public String getSize() {
            return size;
        }

        public int getVersioncode() {
            return versioncode;
        }

        public int getSoftstate() {
            return softstate;
        }

        public String getToken() {
            return token;
        }

        /**
         * 安装状态, computed on the client
         */
        public void setSoftstate(int softstate) {
            this.softstate = softstate;
        }
    }
}
