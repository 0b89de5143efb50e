/*
 * Declares an ad view over AdCommon data that can load ads from a params builder or from a local
 * source, refresh its data and take a parent ViewGroup.
 */
package com.dradenix.mjad.common.view.multi.interfaces;

import android.view.ViewGroup;

import com.dradenix.mjad.common.config.AdCommonParamsBuilder;
import com.dradenix.mjad.common.data.AdCommon;

public interface IMojiAd extends IMojiAdAbs<AdCommon> {
    void loadAd(AdCommonParamsBuilder builder);

    void loadLocalAd(AdCommonParamsBuilder builder, String source);

    void updateAdData();

    void setParentView(ViewGroup parentView);
}
