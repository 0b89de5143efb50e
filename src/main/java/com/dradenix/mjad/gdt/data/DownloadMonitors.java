/*
 * Serializable set of report targets for one download ad, each stage a url plus its params string.
 * The fields are filled through the setters and read directly as public fields. AppInstallReceiver
 * reads the install-finish and active pairs when the downloaded package is installed and first
 * launched.
 */
package com.dradenix.mjad.gdt.data;

import java.io.Serializable;

/**
 * Report urls and params of a download ad: download start and finish, install finish, first
 * active and open.
 */
public class DownloadMonitors implements Serializable {
    /**
     * Fixed id so that serialized copies stay readable across compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each url and params pair belongs together: AppInstallReceiver's report puts the url in the
     * event json and passes the params separately.
     */
    public String adStatDownStartUrl;
    public String adStatDownStartParams;
    public String adStatDownFinishUrl;
    public String adStatDownFinishParams;
    public String adStatInstallFinishUrl;
    public String adStatInstallFinishParams;
    public String adStatActiveUrl;
    public String adStatActiveParams;
    public String adStatOpenUrl;
    public String adStatOpenParams;

    /**
     * The setters store values as given, null included, with no validation.
     */
    public void setAdStatDownStartUrl(String adStatDownStartUrl) {
        this.adStatDownStartUrl = adStatDownStartUrl;
    }

    public void setAdStatDownStartParams(String adStatDownStartParams) {
        this.adStatDownStartParams = adStatDownStartParams;
    }

    public void setAdStatDownFinishUrl(String adStatDownFinishUrl) {
        this.adStatDownFinishUrl = adStatDownFinishUrl;
    }

    public void setAdStatDownFinishParams(String adStatDownFinishParams) {
        this.adStatDownFinishParams = adStatDownFinishParams;
    }

    public void setAdStatInstallFinishUrl(String adStatInstallFinishUrl) {
        this.adStatInstallFinishUrl = adStatInstallFinishUrl;
    }

    public void setAdStatInstallFinishParams(String adStatInstallFinishParams) {
        this.adStatInstallFinishParams = adStatInstallFinishParams;
    }

    public void setAdStatActiveUrl(String adStatActiveUrl) {
        this.adStatActiveUrl = adStatActiveUrl;
    }

    public void setAdStatActiveParams(String adStatActiveParams) {
        this.adStatActiveParams = adStatActiveParams;
    }

    public void setAdStatOpenUrl(String adStatOpenUrl) {
        this.adStatOpenUrl = adStatOpenUrl;
    }

    public void setAdStatOpenParams(String adStatOpenParams) {
        this.adStatOpenParams = adStatOpenParams;
    }

    @Override
    public String toString() {
        // Only the urls are printed; the params strings are left out of the text.
        return "DownloadMonitors{adStatDownStartUrl='" + adStatDownStartUrl + "', adStatDownFinishUrl='" + adStatDownFinishUrl
                + "', adStatInstallFinishUrl='" + adStatInstallFinishUrl + "', adStatActiveUrl='" + adStatActiveUrl
                + "', adStatOpenUrl='" + adStatOpenUrl + "'}";
    }
}
