/*
 * Reports ad request and response outcomes (request start, display success, no fill, errors) as
 * analytics events. Every method first creates a ProcessPrefer and checks eventADNetRequest, and
 * does nothing when it is off. Otherwise it logs a verbose line, fills an AdRateOfRequestParams
 * through chained setters, turns it into JSON with getJsonString and hands that JSON to
 * EventManager under an EVENT_TAG2 key. Several splash methods come in pairs: one takes an
 * AdMojiSplash and reads the SDK ids from its adSplashThirdToShow, and the other takes an
 * AdSplashThird that carries the ids itself.
 */
package com.dradenix.mjad.statistics

import com.dradenix.mjad.enumdata.MojiAdPosition
import com.dradenix.mjad.splash.data.AdMojiSplash
import com.dradenix.mjad.splash.data.AdSplashThird
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.log.MJLogger
import com.qq.e.comm.util.AdError

/**
 * The class has no fields, and each call builds its own params object, so calls do not affect one
 * another and can happen in any order.
 */
class AdRateOfRequestStat {

    /**
     * 广告发起请求异常打点，优先使用异常信息作为错误描述
     */
    fun doAdRequestError(error: Exception?, errorDesc: String) {
        // When eventADNetRequest returns false, the method returns without logging or sending
        // anything.
        if (ProcessPrefer().eventADNetRequest()) {
            MJLogger.v("AdRateOfRequestParams", "  *** 广告发起请求异常打点  -- ")
            // Only the error description is set. A non-null exception takes priority: an
            // IOException with message "timeout" gives its toString, "java.io.IOException:
            // timeout", and errorDesc is ignored. Only a null exception falls back to errorDesc.
            EventManager.getInstance().notifEvent(
                    EVENT_TAG2.MAIN_APP_AD_REQUEST_ERROR,
                    AdRateOfRequestParams().setErrorDescrition(error?.toString() ?: errorDesc).getJsonString())
        }
    }

    /**
     * 广告响应异常打点，优先使用异常信息作为错误描述
     */
    fun doAdResponseError(error: Exception?, errorDesc: String) {
        if (ProcessPrefer().eventADNetRequest()) {
            MJLogger.v("AdRateOfRequestParams", "  *** 广告响应异常打点  -- ")
            // The payload is the same as in doAdRequestError, but it is sent under the SDK
            // response-error tag that the splash OnError methods also use.
            EventManager.getInstance().notifEvent(
                    EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_ERROR,
                    AdRateOfRequestParams().setErrorDescrition(error?.toString() ?: errorDesc).getJsonString())
        }
    }

    /**
     * 开屏SDK请求异常打点
     */
    fun doGDTRequestErrorSplash(adMojiSplash: AdMojiSplash?, error: String) {
        // adMojiSplash must not be null. The session id is read with a safe call, but the !! in
        // the SDK id step then throws NullPointerException before any event is sent.
        if (ProcessPrefer().eventADNetRequest()) {
            MJLogger.v("AdRateOfRequestParams", "  *** 开屏广点通SDK请求异常打点  -- ")
            // The SDK ids come from adSplashThirdToShow. When that is null, both appId and the
            // request id become "", and the error text is passed on unchanged. Every GDT method
            // passes 1 as the last argument of setSDKID.
            EventManager.getInstance().notifEvent(
                    EVENT_TAG2.MAIN_APP_ADSDK_REQUEST_ERROR,
                    AdRateOfRequestParams()
                            .setAdPositionId(MojiAdPosition.POS_SPLASH.value.toString())
                            .setSessionId((adMojiSplash?.sessionId ?: ""))
                            .setErrorDescrition(error)
                            .setSDKID(adMojiSplash!!.adSplashThirdToShow?.appId
                                    ?: "", adMojiSplash.adSplashThirdToShow?.adRequeestId
                                    ?: "", 1)
                            .getJsonString())
        }
    }

    /**
     *  请求开始
     *  带上广告位id、SessionID、广告的AppID和广告的请求ID
     */
    fun doGDTRequestStartSplash(adMojiSplash: AdSplashThird?) {
        if (ProcessPrefer().eventADNetRequest()) {
            MJLogger.v("AdRateOfRequestParams", "  *** 开屏广点通SDK发起请求打点  -- ")
            // appId and adRequeestId are passed as they are, with no "" fallback, unlike in the
            // AdMojiSplash variants. A null argument throws at the !!.
            EventManager.getInstance().notifEvent(
                    EVENT_TAG2.MAIN_APP_ADSDK_REQUEST_START,
                    AdRateOfRequestParams()
                            .setAdPositionId(MojiAdPosition.POS_SPLASH.value.toString())
                            .setSessionId(adMojiSplash?.sessionId ?: "")
                            .setSDKID(adMojiSplash!!.appId, adMojiSplash.adRequeestId, 1).getJsonString())
        }
    }

    /**
     * 广告无填充打点
     */
    fun doGDTResponseNoDataSplash(adMojiSplash: AdMojiSplash?, adError: AdError?) {
        if (ProcessPrefer().eventADNetRequest()) {
            MJLogger.v("AdRateOfRequestParams", " ***  开屏广点通SDK无填充打点  -- ")
            // If the AdError has errorCode 102 and errorMsg "no ad", the description becomes "102
            // no ad", with two spaces. A null AdError gives "onNoADMj" instead.
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_NODATA,
                    AdRateOfRequestParams().setAdPositionId(MojiAdPosition.POS_SPLASH.value.toString())
                            .setSessionId(adMojiSplash?.sessionId ?: "")
                            .setErrorDescrition(adError?.run { "$errorCode  $errorMsg" }
                                    ?: "onNoADMj")
                            .setSDKID(adMojiSplash!!.adSplashThirdToShow?.appId ?: "",
                                    adMojiSplash.adSplashThirdToShow?.adRequeestId ?: ""
                                    , 1).getJsonString())
        }
    }

    /**
     * 广告加载异常打点
     */
    fun doGDTResponseOnErrorSplash(adMojiSplash: AdMojiSplash?, adError: AdError?) {
        if (ProcessPrefer().eventADNetRequest()) {
            MJLogger.v("AdRateOfRequestParams", "  *** 开屏广点通SDK异常打点  -- ")
            // This has the same shape as the no-fill event but uses the response-error tag, and "
            // onADErrorMj" is the text for a null AdError.
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_ERROR,
                    AdRateOfRequestParams().setAdPositionId(MojiAdPosition.POS_SPLASH.value.toString())
                            .setSessionId(adMojiSplash?.sessionId ?: "")
                            .setErrorDescrition(adError?.run { "$errorCode  $errorMsg" }
                                    ?: " onADErrorMj")
                            .setSDKID(adMojiSplash!!.adSplashThirdToShow?.appId ?: "",
                                    adMojiSplash.adSplashThirdToShow?.adRequeestId ?: ""
                                    , 1).getJsonString())
        }
    }

    /**
     * 广告展示成功打点
     */
    fun doGDTResponseSuccessSplash(adMojiSplash: AdSplashThird?) {
        if (ProcessPrefer().eventADNetRequest()) {
            MJLogger.v("AdRateOfRequestParams", "  *** 开屏广点通SDK展示成功打点  -- ")
            // The success event carries no error description. It sends only the position, the
            // session and the SDK ids, read directly from the AdSplashThird.
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_SUCCESS,
                    AdRateOfRequestParams().setAdPositionId(MojiAdPosition.POS_SPLASH.value.toString())
                            .setSessionId(adMojiSplash?.sessionId ?: "")
                            .setSDKID(adMojiSplash!!.appId, adMojiSplash.adRequeestId, 1).getJsonString())
        }
    }


    /**
     *  头条开始请求打点
     */
    fun doTouTiaoRequestStartSplash(adSplashThirdToShow: AdSplashThird?) {
        // Unlike the GDT start event, every field falls back to "". A null argument still sends an
        // event, just with empty ids. Toutiao methods pass 2 to setSDKID where the GDT methods
        // pass 1.
        if (ProcessPrefer().eventADNetRequest()) {
            MJLogger.v("AdRateOfRequestParams", "  *** 开屏广点通SDK发起请求打点  -- ")
            EventManager.getInstance().notifEvent(
                    EVENT_TAG2.MAIN_APP_ADSDK_REQUEST_START,
                    AdRateOfRequestParams()
                            .setAdPositionId(MojiAdPosition.POS_SPLASH.value.toString())
                            .setSessionId(adSplashThirdToShow?.sessionId ?: "")
                            .setSDKID(adSplashThirdToShow?.appId ?: "", adSplashThirdToShow?.adRequeestId
                                    ?: "", 2).getJsonString())
        }
    }

    /**
     * 头条广告展示成功打点
     *
     * @param adSplashThirdToShow
     */
    fun doToutiaoResponseSuccessSplash(adSplashThirdToShow: AdSplashThird?) {
        if (ProcessPrefer().eventADNetRequest()) {
            MJLogger.v("AdRateOfRequestParams", "  *** 开屏头条SDK展示成功打点  -- ")
            // Unlike the Toutiao start event, this method does not accept null: the !! on
            // sessionId throws before any id is read, and the ids are passed with no fallback.
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_SUCCESS,
                    AdRateOfRequestParams().setAdPositionId(MojiAdPosition.POS_SPLASH.value.toString())
                            .setSessionId(adSplashThirdToShow!!.sessionId)
                            .setSDKID(adSplashThirdToShow.appId, adSplashThirdToShow.adRequeestId, 2).getJsonString())
        }
    }


    /**
     * 广点通广告无填充打点
     */
    fun doGDTResponseNoDataSplash(adMojiSplash: AdSplashThird?, adError: AdError?) {
        // This overload of the AdMojiSplash no-fill method is chosen by the static type of the
        // argument. A call with a plain null literal as the first argument would match both
        // overloads and fail to compile as ambiguous.
        if (ProcessPrefer().eventADNetRequest()) {
            MJLogger.v("AdRateOfRequestParams", " ***  开屏广点通SDK无填充打点  -- ")
            // The ids come straight from the AdSplashThird, so there is no adSplashThirdToShow
            // lookup and no "" default.
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_NODATA,
                    AdRateOfRequestParams().setAdPositionId(MojiAdPosition.POS_SPLASH.value.toString())
                            .setSessionId(adMojiSplash?.sessionId ?: "")
                            .setErrorDescrition(adError?.run { "$errorCode  $errorMsg" }
                                    ?: "onNoADMj")
                            .setSDKID(adMojiSplash!!.appId, adMojiSplash.adRequeestId
                                    , 1).getJsonString())
        }
    }

    /**
     * 广告加载异常打点
     */
    fun doGDTResponseOnErrorSplash(adMojiSplash: AdSplashThird?, adError: AdError?) {
        if (ProcessPrefer().eventADNetRequest()) {
            MJLogger.v("AdRateOfRequestParams", "  *** 开屏广点通SDK异常打点  -- ")
            // This works like the AdMojiSplash error overload, except that appId and the request
            // id are read from the argument itself.
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_ERROR,
                    AdRateOfRequestParams().setAdPositionId(MojiAdPosition.POS_SPLASH.value.toString())
                            .setSessionId(adMojiSplash?.sessionId ?: "")
                            .setErrorDescrition(adError?.run { "$errorCode  $errorMsg" }
                                    ?: " onADErrorMj")
                            .setSDKID(adMojiSplash!!.appId, adMojiSplash.adRequeestId
                                    , 1).getJsonString())
        }
    }


}
