/*
 * Reports show and click events for avatar prop ads in the same way as the clothes control, but
 * with prop event tags and the click-data base class. Each method builds a JSON payload of event
 * type, monitoring flag and statistics URL and sends it with the ad id. Nothing is sent when no ad
 * is set.
 */
package com.dradenix.mjad.avatar;

import android.content.Context;

import com.dradenix.mjad.avatar.data.AvatarProperty;
import com.dradenix.mjad.base.AdClickDataControl;
import com.dradenix.statistics.EVENT_RECEIVER;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarPropsAdControl extends AdClickDataControl<AvatarProperty> {
    private static final String TAG = "AvatarPropsAdControl";

    public AvatarPropsAdControl(Context defView) {
        super(defView);
    }

    @Override
    public void recordClick() {
        AvatarProperty avatarProperty = getAdInfo();
        if (avatarProperty != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mma_type", "click");
                // True only when monitorSendType is 2, e.g. a value of 1 gives false.
                jsonObject.put("use_mma", avatarProperty.monitorSendType == 2 ? true : false);
                jsonObject.put("url", avatarProperty.clickStaticsUrl);
                // The id is sent as a string, and the ad's click parameters go along as new-ad
                // params.
                EventManager.getInstance().notifEvent(EVENT_TAG.NEW_AD_WEATHER_AVATAR_SUIT_PROP_CLICK, String.valueOf(avatarProperty.id),
                        new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, jsonObject.toString()).setNewAdParams(avatarProperty.adClickParams));
            } catch (ClassCastException e) {
                MJLogger.e(TAG, e);
            } catch (JSONException e) {
                MJLogger.e("mma", e);
            }

        }
    }

    @Override
    public void recordShow() {
        AvatarProperty avatarProperty = getAdInfo();
        if (avatarProperty != null) {
            // Only a JSONException is caught here; it is logged under the mma tag and the event is
            // dropped.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mma_type", "show");
                jsonObject.put("use_mma", avatarProperty.monitorSendType == 2 ? true : false);
                jsonObject.put("url", avatarProperty.showStaticsUrl);
                EventManager.getInstance().notifEvent(EVENT_TAG.NEW_AD_WEATHER_AVATAR_SUIT_PROP_SHOW, String.valueOf(avatarProperty.id),
                        new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, jsonObject.toString()).setNewAdParams(avatarProperty.adShowParams));
            } catch (JSONException e) {
                MJLogger.e("mma", e);
            }

        }

    }
}
