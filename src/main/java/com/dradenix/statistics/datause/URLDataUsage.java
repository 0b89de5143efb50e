/*
 * Plain holder for one URL's traffic totals, split between Wi-Fi and mobile and between request
 * and response bytes; all fields are public and set by the constructor.
 */
package com.dradenix.statistics.datause;

public class URLDataUsage {
    public String mURL = null;
    public long mWifiRequestLength = 0;
    public long mWifiResponseLength = 0;
    public long mMobileRequestLength = 0;
    public long mMobileResponseLength = 0;

    public URLDataUsage(String url, long wifiRequestLength, long wifiResponseLength, long mobileRequestLength, long mobileResponseLength) {
        mURL = url;
        mWifiRequestLength = wifiRequestLength;
        mWifiResponseLength = wifiResponseLength;
        mMobileRequestLength = mobileRequestLength;
        mMobileResponseLength = mobileResponseLength;
    }
}
