/*
 * Private preference file for the scene shop that records whether the guide has been shown.
 * hasShowGuide writes the flag, and isShowGuide reads it, giving false until it is first written.
 */
package com.dradenix.mjweather.scenestore.model;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class SceneShopPrefer extends BasePreferences {
    public SceneShopPrefer() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.SCENE_SHOP.toString();
    }

    public void hasShowGuide(boolean isHas) {
        setBoolean(KeyConstant.HAS_SHOW_GUIDE, isHas);
    }

    public boolean isShowGuide() {
        return getBoolean(KeyConstant.HAS_SHOW_GUIDE, false);
    }

    /**
     * The enum constants serve as preference keys.
     */
    public enum KeyConstant implements IPreferKey {
        HAS_SHOW_GUIDE
    }
}
