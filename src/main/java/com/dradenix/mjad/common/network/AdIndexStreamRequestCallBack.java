/*
 * Base for index-stream callbacks. The error-code and raw-response hooks only log at verbose level
 * under the feedad tag, the response only when it is non-null, and subclasses supply the list
 * handling.
 */
package com.dradenix.mjad.common.network;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

abstract public class AdIndexStreamRequestCallBack extends AdRequestCallback<List<AdCommon>> {

    @Override
    public void onRequestErr(ERROR_CODE errCode) {
        MJLogger.v("feedad", "   eee   " + errCode.toString());
    }

    @Override
    public void onRequestSucceed(AdCommonInterface.AdResponse response) {
        if (response != null) {
            MJLogger.v("feedad", " resp  " + response.toString());
        }
    }
}
