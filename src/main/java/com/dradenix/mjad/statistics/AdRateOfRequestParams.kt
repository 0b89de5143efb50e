/*
 * Collects statistics fields for an ad request into one JSON object and renders it as a string.
 * Callers create it with or without an AdCommon, chain setters that write keys into a lazily
 * created JSONObject, and finish with getJsonString. That final call always rewrites the time and
 * device fields. When setInitSDK(true) was set and an AdCommon exists, it also rewrites sdk_type,
 * app_id, pos_id and ad_pos_id from the AdCommon, so those values win over ones passed earlier to
 * setSDKID or setAdPositionId. A session id from AdCommon likewise replaces one given to
 * setSessionId.
 */
package com.dradenix.mjad.statistics

import android.os.Build
import android.text.TextUtils
import com.dradenix.mjad.common.data.AdCommon
import com.dradenix.mjad.common.data.AdParamsFactory
import com.dradenix.mjad.enumdata.ThirdAdPartener
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger
import org.json.JSONException
import org.json.JSONObject

class AdRateOfRequestParams {
    /**
     * Source of the session id and SDK identifiers; when null, only setter values and the device
     * fields are written.
     */
    private var adCommon: AdCommon? = null


    companion object {
        private const val TAG = "AdRateOfRequestParams"
        /**
         * 墨迹体系内唯一的sessionId
         */
        private const val KEY_SESSION_ID = "session_id"
        /**
         * 记录当时的时间戳
         */
        private const val KEY_TIME_STAMP = "time_stamp"
        /**
         * 记录当前操作系统类型 ,默认1--- android
         */
        private const val KEY_OS_TYPE = "os_type"
        /**
         * 记录当前操作系统版本号, 默认记录 sdk版本
         */
        private const val KEY_OS_VERSION = "os_version"
        /**
         * 当前手机的型号
         */
        private const val KEY_PHONE_TYPE = "phone_type"
        /**
         * 设备标识
         */
        private const val KEY_IDENTIFIER = "identifier"
        /**
         *  网络类型
         */
        private const val KEY_NET_TYPE = "net_type"
        /***
         * 包名
         */
        private const val KEY_PKG_NAME = "pkgname"
        /***
         *  客户端UA
         */
        private const val KEY_UA = "ua"
        /**
         * sdk 类型
         */
        private const val KEY_SDK_TYPE = "sdk_type"
        /**
         *sdk 对应广点通的appId,  头条的appId，百度的adtype 是sdk占位符
         */
        private const val KEY_APP_ID = "app_id"
        /***
         * sdk 对应广点通的pluginId ，头条的TTManager.setCodeId(posId) ,百度的adplaceid
         */
        private const val KEY_POS_ID = "pos_id"
        /**
         *  墨迹端的appId,统计中定义的广告位id
         */
        private const val KEY_AD_POS_ID = "ad_pos_id"
        /**
         *  IP地址
         */
        private const val KEY_IP = "ip"
        /***
         * 错误详情
         */
        private const val KEY_ERROR_DESC = "error_desc"
    }


    /**
     * JSON数据脚本
     */
    private var jsonObject: JSONObject? = null
    /**
     * 是否调用sdk公共参数
     */
    private var initSDK = false

    /**
     * An AdCommon supplied here feeds session_id on every getJsonString call, and the SDK fields
     * when initSDK is set.
     */
    constructor(adCommon: AdCommon?) {
        this.adCommon = adCommon
    }

    constructor()


    /**
     * Every writer calls this first, so keys set before getJsonString accumulate in the same
     * object.
     */
    private fun ensureJsonObject() {
        if (jsonObject == null) {
            jsonObject = JSONObject()
        }
    }


    /**
     * Example: setErrorDescrition("timeout").getJsonString() yields error_desc plus time_stamp in
     * milliseconds, os_type 1, os_version such as "29" and the device fields; calling it twice
     * refreshes time_stamp.
     */
    fun getJsonString(): String {
        ensureJsonObject()
        setCommonParamsJson()
        if (initSDK) {
            setSDKCommonParams()
        }
        if (jsonObject == null) {
            MJLogger.v(TAG, "   getJsonString --jsonObject == null");
            return ""
        } else {
            MJLogger.v(TAG, "   getJsonString--" + jsonObject!!.toString());
            return jsonObject!!.toString()

        }
    }

    /***
     * 设置sdk 的appId、posId 及类型
     */
    fun setSDKID(appId:String,posId:String,sdkType:Int):AdRateOfRequestParams{
       // Writes the three identifiers directly; a later getJsonString with initSDK set and an
       // AdCommon present overwrites them.
       ensureJsonObject()
        try {
            jsonObject?.put(KEY_APP_ID,appId)
            jsonObject?.put(KEY_POS_ID,posId)
            jsonObject?.put(KEY_SDK_TYPE,sdkType)
        }catch (e:JSONException){
            MJLogger.e(TAG,e);
        }
        return this
    }

    /**
     * 设置sdk公共参数
     */
    fun setSDKCommonParams(): AdRateOfRequestParams {
        // With no AdCommon, nothing is added here. The partner maps to sdk_type as GDT 1, Toutiao
        // 2 and Baidu 3; any other partner leaves an earlier sdk_type untouched.
        adCommon?.let {
            ensureJsonObject()
            try {
                adCommon?.partener?.let {
                    when (it) {
                        ThirdAdPartener.PARTENER_GDT ->  jsonObject!!.put(KEY_SDK_TYPE, 1)
                        ThirdAdPartener.PARTENER_TOUTIAO ->  jsonObject!!.put(KEY_SDK_TYPE, 2)
                        ThirdAdPartener.PARTENER_BAIDU ->  jsonObject!!.put(KEY_SDK_TYPE, 3)
                        else -> {}
                    }
                }


                jsonObject!!.put(KEY_APP_ID, it.appId)
                jsonObject!!.put(KEY_POS_ID, it.adRequeestId)
                // ad_pos_id takes the position's value, replacing any id given to setAdPositionId.
                jsonObject!!.put(KEY_AD_POS_ID, it.position.value)
            } catch (e: JSONException) {
                MJLogger.e(TAG, e)
            }
        }

        MJLogger.v(TAG, "   sdk 公共参数--" + jsonObject!!.toString());
        return this
    }

    /**
     * 设置公共参数 Json
     */
    fun setCommonParamsJson(): AdRateOfRequestParams {
        ensureJsonObject()
        try {
            if (adCommon != null) {
                //sessionId 在adCommon中的定义  统计中的定义
                jsonObject!!.put(KEY_SESSION_ID, adCommon!!.sessionId)
            }
            // The timestamp is taken on each call, so it records when the JSON was built, not when
            // this object was created.
            jsonObject!!.put(KEY_TIME_STAMP, System.currentTimeMillis())
            // os_type is always 1 here; os_version is the numeric API level turned into a string,
            // so 29 becomes "29".
            jsonObject!!.put(KEY_OS_TYPE, 1)
            jsonObject!!.put(KEY_OS_VERSION, Build.VERSION.SDK_INT.toString())
            jsonObject!!.put(KEY_PHONE_TYPE, AdParamsFactory.getPhoneType())
            jsonObject!!.put(KEY_IDENTIFIER, AdParamsFactory.getIdentifier())
            jsonObject!!.put(KEY_NET_TYPE, AdParamsFactory.getNetworkType(AppDelegate.getAppContext().applicationContext))
            jsonObject!!.put(KEY_PKG_NAME, AdParamsFactory.getPkgName())
            jsonObject!!.put(KEY_UA, AdParamsFactory.getUAWithContext(AppDelegate.getAppContext()))
        } catch (e: JSONException) {
            MJLogger.e(TAG, e)
        }

        MJLogger.v(TAG, "   通用公共参数--" + jsonObject!!.toString());
        return this
    }

    /**
     * 设置ip
     */
    fun setIP(ip: String):  AdRateOfRequestParams {
        ensureJsonObject()
        try {
            jsonObject!!.put(KEY_IP, ip)
        } catch (e: JSONException) {
            MJLogger.e(TAG, e)
        }
        return this
    }

    /**
     * 设置广告位id
     */
    fun setAdPositionId( adPosId: String):AdRateOfRequestParams{
        // TextUtils.isEmpty treats null and "" alike, so an empty id leaves any earlier ad_pos_id
        // in place.
        if (TextUtils.isEmpty(adPosId)) {
            return this
        }
        ensureJsonObject()
        try {
            jsonObject!!.put(KEY_AD_POS_ID, adPosId)
        } catch (e: JSONException) {
            MJLogger.e(TAG, e)
        }

        return this
    }

    /**
     * 设置错误信息，用于异常情况下上报
     */
    fun setErrorDescrition(errorDesc: String):AdRateOfRequestParams{
        ensureJsonObject()
        try {
            jsonObject!!.put(KEY_ERROR_DESC, errorDesc)
        } catch (e: JSONException) {
            MJLogger.e(TAG, e)
        }

        return this
    }
    /**
     * 设置sessionId
     */
    fun setSessionId(sessionId:String):AdRateOfRequestParams{
        // An empty id keeps the existing session_id; getJsonString still rewrites session_id from
        // adCommon when one is present.
        if (TextUtils.isEmpty(sessionId)) {
            return this
        }
        ensureJsonObject()
        try {
            jsonObject!!.put(KEY_SESSION_ID,sessionId)
        }catch (e:JSONException){
            MJLogger.e(TAG,e)
        }
        return this
    }


    /**
     * 设置是否附加sdk公共参数的标记
     */
    fun setInitSDK(shouldInit:Boolean):AdRateOfRequestParams{
        // Only getJsonString reads this flag; setting it to false skips the AdCommon SDK fields
        // but keeps values from setSDKID.
        initSDK = shouldInit
        return this
    }
}
