/*
 * Keeps one boolean, whether the prompt to turn on notifications has been shown, in a private
 * preference file named "sunglowPreference" through the process-safe preference base class, with
 * one shared instance handed out by the companion.
 */
package com.dradenix.sunglow.utils

import android.content.Context
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.preferences.core.BaseProcessSafePreference
import com.dradenix.tool.preferences.core.IPreferKey

class SunglowPrefer private constructor() :
    BaseProcessSafePreference(AppDelegate.getAppContext(), true) {
    companion object {
        private var sInstance: SunglowPrefer? = null
        /**
         * Builds the instance on the first call and returns that same one on every later call.
         */
        fun getSunglowPrefer(): SunglowPrefer {
            if (sInstance == null) {
                sInstance = SunglowPrefer()
            }
            return sInstance!!
        }
    }

    val notifyShowKey: IPreferKey by lazy {
        object : IPreferKey {
            override fun name() = "SunglowNotifyDialogShowKey"
        }
    }

    /**
     * 获取是否提示开启通知
     */
    fun getNotifyDialogShow(): Boolean {
        // Returns false until a value has been saved.
        return getBoolean(notifyShowKey, false)
    }

    /**
     * 提示过开启推送后，进行持久化
     */
    fun saveNotifyDialogShow(isShow: Boolean) {
        setBoolean(notifyShowKey, isShow)
    }

    override fun getFileMode(): Int {
        return Context.MODE_PRIVATE
    }

    override fun getPreferenceName(): String {
        return "sunglowPreference"
    }
}
