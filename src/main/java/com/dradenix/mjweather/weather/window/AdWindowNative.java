/*
 * Shared base for native ad windows that supplies the transition image URL, click handling and
 * intent extras from the card's native info list. getTransUrl returns the image URL of the entry
 * with the smallest index. onClick passes the view and this window to avatarCardAdControl.
 * resetIntent, from IResetIntentParams, packs the native info list, card position and id into a
 * Bundle, or returns null when the list is empty.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.base.IResetIntentParams;
import com.dradenix.mjad.base.data.AdCardNativeInfo;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class AdWindowNative extends AdWindow implements IResetIntentParams {
    public AdWindowNative(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public AdWindowNative(Context context, ViewGroup parent, AvatarCard cardBean) {
        super(context, parent, cardBean);
    }


    @Override
    public String getTransUrl() {
        if (mAvatarCard != null && mAvatarCard.adCardNativeInfoList != null && mAvatarCard.adCardNativeInfoList.size() > 0) {
            // Sorting a copy keeps the card's own list in its order; that order is what
            // resetIntent puts in the Bundle.
            List<AdCardNativeInfo> adcardNativeList = new ArrayList<>();
            adcardNativeList.addAll(mAvatarCard.adCardNativeInfoList);

            //按index排序

            int size = adcardNativeList.size();

            // Exchange sort by ascending index; e.g. indexes [3,1,2] become [1,3,2] after i=0 and
            // [1,2,3] after i=1.
            for (int i = 0; i <= size - 1; i++) {
                for (int j = i + 1; j < size; j++) {
                    if (adcardNativeList.get(i).index > adcardNativeList.get(j).index) {
                        AdCardNativeInfo tempNative=adcardNativeList.get(i);
                        adcardNativeList.set(i,adcardNativeList.get(j));
                        adcardNativeList.set(j,tempNative);
                    }
                }
            }
            // Only the lowest-index entry is checked; if it has no image URL the method returns
            // null even when later entries have one.
            if (adcardNativeList.get(0).info!=null&&!TextUtils.isEmpty(adcardNativeList.get(0).info.imageUrl)){
                return adcardNativeList.get(0).info.imageUrl;

            }

        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (avatarCardAdControl != null) {
            // Passes this window, an IResetIntentParams, along with the clicked view; with no
            // control the click does nothing.
            avatarCardAdControl.setClick(v,this);
        }
    }

    @Override
    public Bundle resetIntent() {
        if (mAvatarCard!=null&&mAvatarCard.adCardNativeInfoList!=null &&mAvatarCard.adCardNativeInfoList.size()>0) {
            MJLogger.v("zdxnative","  resetIntent  " );

            Bundle parmasBundle = new Bundle(5);
            // The cast needs adCardNativeInfoList to be an ArrayList at runtime, or it throws
            // ClassCastException.
            parmasBundle.putParcelableArrayList("ad_native_params", (ArrayList<? extends Parcelable>) mAvatarCard.adCardNativeInfoList);
            parmasBundle.putBoolean("extra_data_prelollipop_animation", true);
            // Reads position.value, so the card's position must be non-null here.
            parmasBundle.putInt("ad_mojiadposition", mAvatarCard.position.value);
            parmasBundle.putLong("ad_id", mAvatarCard.id);
            return parmasBundle;
        }
        return null;
    }

}
