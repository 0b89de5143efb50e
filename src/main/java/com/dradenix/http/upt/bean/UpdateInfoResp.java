package com.dradenix.http.upt.bean;

import android.text.TextUtils;

/**
 * 新版本信息
 */
public class UpdateInfoResp {
    /** 版本号; the alpha channel sends the upload time */
    public long code;
    public String title;
    public String description;
    public String install_desc;
    /** 安装包地址 */
    public String url;
    /** 安装包大小 */
    public int limit;
    /** 安装包md5 */
    public String file_sign;

    /**
     * An update is offered when the server gives a package address.
     */
    public boolean checkHasUpdate() {
        return !TextUtils.isEmpty(url);
    }

    public String getAPKName() {
        return "update_" + code + ".apk";
    }
}
