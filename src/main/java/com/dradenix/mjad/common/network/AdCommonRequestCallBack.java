/*
 * Base for callbacks that receive the ad list. The raw-response hooks onRequestErr and
 * onRequestSucceed are overridden as no-ops, so subclasses handle only the list result.
 */
package com.dradenix.mjad.common.network;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;

import java.util.List;

abstract public class AdCommonRequestCallBack extends AdRequestCallback<List<AdCommon>> {

    @Override
    public void onRequestErr(ERROR_CODE e) {

    }

    @Override
    public void onRequestSucceed(AdCommonInterface.AdResponse response) {

    }
}
