package com.dradenix.appupdate

import com.dradenix.appupdate.callback.CheckUpgradeCallBack
import com.dradenix.http.upt.UpgradeRequest
import com.dradenix.http.upt.bean.DynamicConfigResp
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.bus.Bus
import com.dradenix.weathersence.data.WeatherScenePreference

/**
 * Update check of the alpha builds: asks the upgrade service and hands a result with a package to
 * UpgradeAlphaCenter, which compares its upload time with the install time.
 */
object AlphaUpgradeManager {

    /**
     * [isSetting] true when the user asked from settings; [callback] hears whether the service
     * offered a package (false on failure).
     */
    fun checkUpgrade(isSetting: Boolean, callback: CheckUpgradeCallBack?) {
        UpgradeRequest(false, 0, !isSetting, false, WeatherScenePreference().systemThemeId)
                .execute(object : MJBaseHttpCallback<DynamicConfigResp>() {
                    override fun onSuccess(result: DynamicConfigResp?) {
                        val update = result?.upgrade_result
                        val hasUpdate = result != null && result.OK() && update != null && update.checkHasUpdate()
                        callback?.checkBack(hasUpdate)
                        if (hasUpdate) {
                            val center = UpgradeAlphaCenter(update!!)
                            center.isSetting = isSetting
                            center.doUpgrade()
                        } else if (isSetting) {
                            Bus.getInstance().post(SettingNoUpgradeEvent())
                        }
                    }

                    override fun onFailed(e: MJException?) {
                        callback?.checkBack(false)
                    }
                })
    }
}
