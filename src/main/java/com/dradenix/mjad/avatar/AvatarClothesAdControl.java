/*
 * Reports show and click events for avatar suit clothes ads through EventManager, whatever the
 * ad's position. Each record method reads the current ad and builds a small JSON payload of event
 * type, monitoring flag and statistics URL. It sends that payload with the ad id and the ad's own
 * show or click parameters; with no ad set, nothing is sent.
 */
package com.dradenix.mjad.avatar;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.avatar.data.AvatarClothes;
import com.dradenix.mjad.base.AbsAdDataControl;
import com.dradenix.statistics.EVENT_RECEIVER;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarClothesAdControl extends AbsAdDataControl<AvatarClothes> {


    private static final String TAG = "AvatarClothesAdControl";

    public AvatarClothesAdControl(Context defView) {
        super(defView);
    }

    @Override
    public void recordClick() {
        AvatarClothes avatarClothes = getAdInfo();
        if (avatarClothes != null) {
            // A JSON or cast failure is logged and the event is dropped rather than propagated.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mma_type", "click");
                // True only when monitorSendType is 2.
                jsonObject.put("use_mma", avatarClothes.monitorSendType == 2 ? true : false);
                jsonObject.put("url", avatarClothes.clickStaticsUrl);
                EventManager.getInstance().notifEvent(EVENT_TAG.NEW_AD_WEATHER_AVATAR_SUIT_BODY_CLICK, String.valueOf(avatarClothes.id),
                        new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, jsonObject.toString()).setNewAdParams(avatarClothes.adClickParams));

            } catch (ClassCastException e) {
                MJLogger.e(TAG, e);
            } catch (JSONException e) {
                MJLogger.e("mma", e);
            }
        }
    }

    @Override
    public void recordShow() {
        AvatarClothes avatarClothes = getAdInfo();
        if (avatarClothes != null) {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mma_type", "show");
                jsonObject.put("use_mma", avatarClothes.monitorSendType == 2 ? true : false);
                jsonObject.put("url", avatarClothes.showStaticsUrl);
                // Mirrors recordClick with the body show tag, the show URL and adShowParams.
                EventManager.getInstance().notifEvent(EVENT_TAG.NEW_AD_WEATHER_AVATAR_SUIT_BODY_SHOW, String.valueOf(avatarClothes.id),
                        new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, jsonObject.toString()).setNewAdParams(avatarClothes.adShowParams));

            } catch (ClassCastException e) {
                MJLogger.e(TAG, e);
            } catch (JSONException e) {
                MJLogger.e("mma", e);
            }
        }
    }

    /**
     * Only delegates to the base class; no extra click handling is added here.
     */
    @Override
    public void setClick(View view) {
        super.setClick(view);
    }

}
