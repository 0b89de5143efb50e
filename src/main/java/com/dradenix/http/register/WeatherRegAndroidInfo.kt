/*
 * Sends the caller's map as request parameters to json/regAndroidInfo. method() turns the call
 * into a JSON POST, and its parameters pass through DefaultEncryptParamImpl.
 */
package com.dradenix.http.register

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl
import com.dradenix.requestcore.entity.MJBaseRespRc
import com.dradenix.requestcore.method.MJMethod
import com.dradenix.requestcore.method.POST_JSON

/**
 *
 * @Description 上传全局信息
 *
 */
class WeatherRegAndroidInfo(map: Map<String, Any>) : RegisterBaseRequest<MJBaseRespRc>("json/regAndroidInfo") {
    init {
        this.addParamWithMap(map)
    }

    override fun method(): MJMethod {
        return POST_JSON(DefaultEncryptParamImpl())
    }
}
