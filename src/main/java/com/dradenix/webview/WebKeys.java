/*
 * Defines five string keys and two test page addresses as shared constants, so code that writes
 * and reads these values uses the same strings.
 */
package com.dradenix.webview;

public class WebKeys {
    public static final String TITLE = "title";
    public static final String TARGET_URL = "target_url";
    public static final String LOCATION_NOTICE = "location_notice";
    public static final String NEED_FILTER_URL = "need_filter_url";
    public static final String THIRD_ALERT = "third_alert";
    public static final String TEST_NATIVE_CAMERA = "https://promo.weather-app.example/h5app/index.html";
    public static final String TEST_NATIVE_URL = "http://192.168.45.234:8080/h5app/index.html";


}
