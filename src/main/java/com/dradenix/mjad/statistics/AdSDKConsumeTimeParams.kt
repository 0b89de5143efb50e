/*
 * Collects ad timing statistics (ids, elapsed time, error text, message type, position, a session
 * key and a result code) through chained setters, each of which stores one value and returns the
 * same instance. It turns them into a JSON string only when jsonString is read. Setters may be
 * called in any order, and calling one again overwrites the earlier value. Every read of
 * jsonString builds a new object from the current field values.
 */
package com.dradenix.mjad.statistics

import android.text.TextUtils
import com.dradenix.tool.log.MJLogger
import org.json.JSONException
import org.json.JSONObject

/**
 * 耗时统计参数类
 * 统计广告推送/请求/展示/点击等耗时
 */
class AdSDKConsumeTimeParams {
    private var adId: String? = null
    private var thirdAdId: String? = null
    private var advertiserId: String? = null
    private var totalTime: String? = null
    private var errorMsg: String? = null
    private var msgType: String? = null
    private var position: String? = null
    private var paramUniqueId: String? = null
    /**
     * Unlike the string fields, result has no unset state: it defaults to 0 and is always written
     * to the JSON.
     */
    private var result: Int = 0

    /**
     * 耗时结果码
     */
    fun setResult(result: Int): AdSDKConsumeTimeParams {
        this.result = result
        return this
    }

    /**
     * 位置
     */
    fun setPosition(position: String): AdSDKConsumeTimeParams {
        this.position = position
        return this
    }

    /**
     * 广告id
     */
    fun setAd_id(ad_id: String): AdSDKConsumeTimeParams {
        this.adId = ad_id
        return this
    }

    /**
     * 请求广告ID下发
     */
    fun setThird_adid(third_adid: String?): AdSDKConsumeTimeParams {
        this.thirdAdId = third_adid
        return this
    }

    /**
     * 广告主id
     */
    fun setAdvertiserId(advertiserId: String): AdSDKConsumeTimeParams {
        this.advertiserId = advertiserId
        return this
    }

    /**
     * 耗时时间
     */
    fun setTotaltime(totaltime: String): AdSDKConsumeTimeParams {
        this.totalTime = totaltime
        return this
    }

    /**
     * 错误信息
     */
    fun setErrormsg(errormsg: String?): AdSDKConsumeTimeParams {
        this.errorMsg = errormsg
        return this
    }

    /**
     * 消息类型
     */
    fun setMsgtype(msgtype: String): AdSDKConsumeTimeParams {
        this.msgType = msgtype
        return this
    }

    /**
     * 聚合广告唯一字段.
     */
    fun setParam_unique_id(param_unique_id: String?): AdSDKConsumeTimeParams {
        this.paramUniqueId = param_unique_id
        return this
    }

    /**
     * 获得属性json串
     *
     * @return json字符串
     */
    val jsonString: String
        get() {
            // Each string field is added only when TextUtils.isEmpty is false, so null and an
            // empty string both drop the key; for example setAd_id("a1").setErrormsg("") yields
            // only ad_id "a1" and result 0.
            val jsonObject = JSONObject()
            try {
                if (!TextUtils.isEmpty(adId))
                    jsonObject.put(AD_ID, adId)
                if (!TextUtils.isEmpty(thirdAdId))
                    jsonObject.put(THIRD_ADID, thirdAdId)
                if (!TextUtils.isEmpty(advertiserId))
                    jsonObject.put(ADVERTISERID, advertiserId)
                if (!TextUtils.isEmpty(totalTime)) {
                    jsonObject.put(TOTALTIME, totalTime)
                }
                if (!TextUtils.isEmpty(errorMsg)) {
                    jsonObject.put(ERRORMSG, errorMsg)
                }
                jsonObject.put(RESULT, result)
                if (!TextUtils.isEmpty(msgType)) {
                    jsonObject.put(MSGTYPE, msgType)
                }
                if (!TextUtils.isEmpty(position)) {
                    jsonObject.put(POSITION, position)
                }
                // paramUniqueId is written under the key "sessionid" (PARAM_UNIQUE_ID), not under
                // a key matching its own name.
                if (!TextUtils.isEmpty(paramUniqueId)) jsonObject.put(PARAM_UNIQUE_ID, paramUniqueId)
                return jsonObject.toString()
            } catch (e: JSONException) {
                MJLogger.e(TAG, e)
            }
            // Reached only when a put throws JSONException; the error is logged and callers get an
            // empty string instead of partial JSON.
            return ""
        }

    companion object {
        val TAG = "AdSDKConsumeTimeParams"
        // 广告ID
        val AD_ID = "ad_id"
        // 请求广告ID下发
        val THIRD_ADID = "third_adid"
        // 广告主ID
        val ADVERTISERID = "advertiserid"
        // 耗时时间
        val TOTALTIME = "totaltime"
        // 错误信息
        val ERRORMSG = "errormsg"
        // 耗时结果
        val RESULT = "result"
        // 消息类型
        val MSGTYPE = "msgtype"
        // 所属位置
        val POSITION = "position"
        /**
         * 聚合广告唯一字段.
         */
        val PARAM_UNIQUE_ID = "sessionid"
    }


}
