/*
 * Supplies the transition data and intent extras for opening an ad's native card page. getTransUrl
 * returns the image URL of the card with the smallest index, and getTransView returns the view
 * given at construction. resetIntent packs the card list, an animation flag, the position value
 * and the ad id into a Bundle. Both the URL and the bundle are null when the ad has no card list.
 */
package com.dradenix.mjad.common;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.dradenix.mjad.base.IResetIntentParams;
import com.dradenix.mjad.base.data.AdCardNativeInfo;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * 跳转
 */
public class AdIntentParamsDelegate implements IResetIntentParams {
    private AdCommon adData;
    private View transView;

    public AdIntentParamsDelegate(View transView, AdCommon adData) {
        this.adData = adData;
        this.transView = transView;
    }

    @Override
    public String getTransUrl() {
        if (adData != null) {
            if (adData != null && adData.adCardNativeInfoList != null && adData.adCardNativeInfoList.size() > 0) {
                // Sorts a copy so the ad's own list keeps its order. The nested loop swaps
                // whenever an earlier item has a larger index, which leaves the smallest index
                // first. For example, indexes 3,1,2 become 1,3,2 after the first pass and 1,2,3
                // after the second.
                List<AdCardNativeInfo> copyList = new ArrayList<>();
                copyList.addAll(adData.adCardNativeInfoList);
                int length = copyList.size();
                for (int i = 0; i <= length - 1; i++) {
                    for (int j = i + 1; j < length; j++) {
                        if (copyList.get(i).index > copyList.get(j).index) {
                            AdCardNativeInfo temp = copyList.get(i);
                            copyList.set(i, copyList.get(j));
                            copyList.set(j, temp);
                        }
                    }
                }
                // Only the first card after sorting is used; if it has no info or an empty image
                // URL, the result is null even when other cards have images.
                if (null != copyList.get(0).info && !TextUtils.isEmpty(copyList.get(0).info.imageUrl)) {
                    return copyList.get(0).info.imageUrl;
                }
            }
        }
        return null;
    }

    @Override
    public View getTransView() {
        return transView;
    }

    @Override
    public Bundle resetIntent() {
        if (adData != null) {
            if (adData != null && adData.adCardNativeInfoList != null && adData.adCardNativeInfoList.size() > 0) {
                Bundle bundle = new Bundle(5);
                bundle.putParcelableArrayList("ad_native_params", (ArrayList<? extends Parcelable>) adData.adCardNativeInfoList);
                if (adData != null) {
                    // Only these two positions get false for the pre-Lollipop animation flag;
                    // every other position gets true.
                    if (adData.position == MojiAdPosition.POS_WEATHER_TOP_ICON || adData.position == MojiAdPosition.POS_WEATHER_INDEX_COLOR_EGG) {
                        bundle.putBoolean("extra_data_prelollipop_animation", false);
                    } else {
                        bundle.putBoolean("extra_data_prelollipop_animation", true);

                    }
                }else {
                    bundle.putBoolean("extra_data_prelollipop_animation", true);
                }
                bundle.putInt("ad_mojiadposition", adData.position.value);
                bundle.putLong("ad_id", adData.id);
                return bundle;

            }
        }
        return null;

    }
}
