/*
 * Click listener base that keeps a store item model for subclasses to act on when clicked.
 */
package com.dradenix.mjweather.scenestore.model;

import android.view.View;

public abstract class BaseOnclickListener implements View.OnClickListener {
    protected BgStoreModel mBgStoreModel;
    public BaseOnclickListener(BgStoreModel bgStoreModel) {
        this.mBgStoreModel = bgStoreModel;
    }
}
