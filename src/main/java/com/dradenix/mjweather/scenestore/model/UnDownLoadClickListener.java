/*
 * Handles a tap on a scene that is not yet downloaded. If FreeSceneManager says membership is
 * required, it opens the membership order page and sets needDownload on the model. Otherwise it
 * starts the download through SceneSwitchHelper. Either way, it then reports a click event with
 * the VIP flag.
 */
package com.dradenix.mjweather.scenestore.model;

import android.view.View;

import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UnDownLoadClickListener extends BaseOnclickListener {

    public UnDownLoadClickListener(BgStoreModel model) {
        super(model);
    }

    @Override
    public void onClick(View v) {

        ProcessPrefer mProcessPrefer = new ProcessPrefer();
        // The VIP flag is read before the branch, so the statistics event reflects the state at
        // the moment of the tap.
        boolean isVip = mProcessPrefer.getIsVip();

        final FreeSceneManager fsManager = new FreeSceneManager();

        if (fsManager.needShowOpenVip(mBgStoreModel.mChildListbean)) {
            MemberUtils.startMemberOrderActivity(v.getContext(), 3);
            mBgStoreModel.needDownload = true;
        } else {
            new SceneSwitchHelper().downloadScene(v.getContext(), mBgStoreModel);

        }
        JSONObject object = new JSONObject();
        try {
            object.put("property1", isVip ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_DOWNLOAD_CLICK,
                String.valueOf(mBgStoreModel.mChildListbean.backGroundId), object);

    }
}
