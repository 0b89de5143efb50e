/*
 * Starts an update of the model's missing files when tapped; the work and its result handling live
 * in SceneSwitchHelper.updateScene.
 */
package com.dradenix.mjweather.scenestore.model;

import android.view.View;

public class UpdateClickListener extends BaseOnclickListener {

    public UpdateClickListener(BgStoreModel model) {
        super(model);
    }

    @Override
    public void onClick(View v) {
        SceneSwitchHelper helper = new SceneSwitchHelper();
        helper.updateScene(mBgStoreModel);
    }

}
