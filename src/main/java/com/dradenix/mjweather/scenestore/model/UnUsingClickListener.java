/*
 * Handles a tap on a downloaded scene that is not in use. It shows the membership prompt when
 * FreeSceneManager requires it, and otherwise switches the scene and shows a success tip. In both
 * cases it then reports a click event carrying the VIP flag.
 */
package com.dradenix.mjweather.scenestore.model;

import android.view.View;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tipview.MJTipView;
import com.dradenix.weathersence.SceneSwitchEvent;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UnUsingClickListener extends BaseOnclickListener {

    public UnUsingClickListener(BgStoreModel model) {
        super(model);
    }

    @Override
    public void onClick(View v) {
        FreeSceneManager fsManager = new FreeSceneManager();
        if (fsManager.needShowOpenVip(mBgStoreModel.mChildListbean)) {
            fsManager.showOpenVip(v.getContext(), R.string.scene_not_in_time);
        } else {
            // switchScene already posts SceneSwitchEvent, so together with the post below,
            // listeners receive that event twice on each successful switch.
            new SceneSwitchHelper().switchScene(mBgStoreModel.mChildListbean.themeId);
            new MJTipView.Builder(v.getContext())
                    .message(R.string.scene_switch_success)
                    .show();
            //更新切换按钮的状态
            EventBus.getDefault().post(new SceneSwitchEvent());
        }

        // The VIP flag is read after the branch, so it reflects any change made during the switch.
        ProcessPrefer mProcessPrefer = new ProcessPrefer();
        boolean isVip = mProcessPrefer.getIsVip();
        JSONObject object = new JSONObject();
        try {
            object.put("property1", isVip ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_DOWNLOADED_CLICK,
                String.valueOf(mBgStoreModel.mChildListbean.backGroundId), object);
    }
}
