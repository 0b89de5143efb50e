/*
 * Stores one scene id per account in the "UserScene" SharedPreferences file, keyed by snsId. A
 * missing key reads as an empty string, and apply writes asynchronously.
 */
package com.dradenix.mjweather.scenestore.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按账号记录用户选择的情景
 */
public class UserSceneRecoder {
    private static String preferenceName = "UserScene";

    String getUserSelected(Context context, String snsId) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getString(snsId, "");
    }

    public void saveUserSelected(Context context, String snsId, String scene) {
        SharedPreferences sp = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        sp.edit().putString(snsId, scene).apply();
    }
}
