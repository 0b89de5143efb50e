/*
 * The concrete task that AvatarDownloadControl creates; its override only delegates to the
 * inherited avatar-then-voice download.
 */
package com.dradenix.mjweather.assshop.weather.task;

import com.dradenix.mjweather.assshop.weather.listener.WeatherDownloadListener;

public class DownloadWeatherAvatarTask extends BaseDownloadWeatherAvatarTask {

    public DownloadWeatherAvatarTask(WeatherDownloadListener downloadListener) {
        super(downloadListener);
    }

    @Override
    public void downloadAvatarRes() {
        super.downloadAvatarRes();
    }
}
