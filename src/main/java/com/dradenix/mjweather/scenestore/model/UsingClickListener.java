package com.dradenix.mjweather.scenestore.model;

import android.view.View;

import com.dradenix.tipview.MJTipView;

import moji.com.mjweather.R;

/**
 * Tapping the scene that is already in use: nothing to switch, the user is told it is in use.
 */
public class UsingClickListener extends BaseOnclickListener {

    public UsingClickListener(BgStoreModel model) {
        super(model);
    }

    @Override
    public void onClick(View v) {
        new MJTipView.Builder(v.getContext())
                .message(R.string.scene_using)
                .show();
    }
}
