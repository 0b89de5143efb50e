/*
 * JS permission response: result groups callable interface names by permission group, and user
 * carries an identifier that is empty without permission.
 */
package com.dradenix.http.h5;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;
import java.util.List;

/**
 * JS接口权限: 每组列出可调用的接口名
 */
public class JsPermissionReturnData extends MJBaseRespRc {

    public JsPermissionData result;
    /** 用于appUserIdSecret的用户标识, 无权限时为空 */
    public String user;

    /**
     * One list per interface group, keyed by the JSON field names; JsMojiBarStyle is an ArrayList,
     * while the rest are declared as List.
     */
    public static class JsPermissionData {
        public List<String> JsMojiBase;
        public List<String> JsMojiSecret;
        public List<String> JsGarveNia;
        public List<String> JsMojiLocation;
        public List<String> JsMojiShare;
        public List<String> JsMojiShowPage;
        public List<String> JsMojiPay;
        public List<String> JsMojiClearStorage;
        public List<String> JsMojiDownloadBase;
        public ArrayList<String> JsMojiBarStyle;
        public List<String> JsMojiTitlebar;
    }
}
