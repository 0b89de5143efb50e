package com.dradenix.webview.data;

/**
 * Share data a page hands over as JSON (JsMojiShare); the field names are the JSON keys.
 */
public class WebShareData {
    private String app_title;
    private String app_desc;
    private String app_img_url;
    private String app_big_img_url;
    private String app_link;
    /**
     * "1" shares a screenshot of the page, anything else the link
     */
    private String type;
    public String project;

    public String getApp_title() {
        return app_title;
    }

    public String getApp_desc() {
        return app_desc;
    }

    public String getApp_img_url() {
        return app_img_url;
    }

    public String getApp_big_img_url() {
        return app_big_img_url;
    }

    public String getApp_link() {
        return app_link;
    }

    public String getType() {
        return type;
    }
}
