/*
 * Handles replies to the download-statistics request. Errors are passed to onHandlerFailed, while
 * a successful response is not parsed; it only writes a debug log, so onHandlerSuccess is not
 * called here.
 */
package com.dradenix.mjad.avatar.network;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.avatar.data.AvatarAssistInfo;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.tool.log.MJLogger;

public abstract class AvatarDownloadStatisticsRequestCallback extends AdRequestCallback<AvatarAssistInfo> {

    @Override
    public void onRequestErr(ERROR_CODE code) {
        onHandlerFailed(code);
    }

    @Override
    public void onRequestSucceed(AdCommonInterface.AdResponse response) {
        MJLogger.d("chao", "onResueSceuus");
    }


}
