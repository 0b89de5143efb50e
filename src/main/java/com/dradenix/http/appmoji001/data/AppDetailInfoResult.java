/*
 * Response with one app's details. All fields are private, and softstate is the only one with a
 * setter, so the client can overwrite the install state after parsing while every other value
 * stays as received.
 */
package com.dradenix.http.appmoji001.data;

import com.dradenix.requestcore.entity.MJBaseRespResult;

import java.util.List;

/**
 * 应用详情
 */
public class AppDetailInfoResult extends MJBaseRespResult {
    public AppDetailInfo data;

    public static class AppDetailInfo {
        private String appid;
        private String name;
        private String icon;
        private String description;
        private String download;
        private String linkurl;
        private String pkgname;
        private String size;
        private String version;
        private int versioncode;
        /**
         * The only field with a setter, so its value can differ from what the server sent.
         */
        private int softstate;
        /**
         * The rating is a float, while the comment count beside it is a String.
         */
        private float stars;
        private String commentcount;
        /**
         * Screenshot entries; their sizes must be parsed before they can be used as numbers.
         */
        private List<AppDetailImage> img;

        public String getAppid() {
            return appid;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getDescription() {
            return description;
        }

        public String getDownload() {
            return download;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public String getPkgname() {
            return pkgname;
        }

        /**
         * Returns the same pkgname field as getPkgname. The two spellings are interchangeable.
         */
        public String getPkgName() {
            return pkgname;
        }

        public String getSize() {
            return size;
        }

        public String getVersion() {
            return version;
        }

        public int getVersioncode() {
            return versioncode;
        }

        public int getSoftstate() {
            return softstate;
        }

        public float getStars() {
            return stars;
        }

        public String getCommentcount() {
            return commentcount;
        }

        public List<AppDetailImage> getImg() {
            return img;
        }

        /**
         * 安装状态, computed on the client
         */
        public void setSoftstate(int softstate) {
            // Replaces the parsed value.
            this.softstate = softstate;
        }
    }

    /**
     * 截图; width and height are sent as text
     */
    public static class AppDetailImage {
        public String url;
        public String width;
        public String height;
    }
}
