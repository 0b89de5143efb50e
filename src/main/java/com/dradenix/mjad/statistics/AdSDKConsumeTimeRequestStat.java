/*
 * Reports timing events for third-party SDK ad requests as JSON: a request start, a success or
 * failure response, and a bid-price timeout. Every method first drops null ads and ads whose
 * position stat is not AD_THIRD_SDK_PRIORITY, then checks a per-ad upload flag, fills an
 * AdSDKConsumeTimeParams through its chained setters, parses its JSON string into a JSONObject and
 * executes an AdSDKConsumeTimeStatRequest with it. The msgtype field tells the events apart: 1 for
 * start, 2 for a response, 3 for timeout. The start, failure and success events each have two
 * overloads, for AdSplashThird and AdCommon, that build the same payload from same-named fields.
 */
package com.dradenix.mjad.statistics;

import com.dradenix.http.log.AdSDKConsumeTimeStatRequest;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.splash.data.AdSplashThird;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSDKConsumeTimeRequestStat {
    public void doReportSDKRequestStart(AdSplashThird adSplashThird) {
        if (adSplashThird != null && adSplashThird.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
            // The per-ad uploadSDKTime flag gates start, success and failure reports; when it is
            // false nothing is built or sent.
            if (!adSplashThird.uploadSDKTime) {
                return;
            }
            AdSDKConsumeTimeParams params = new AdSDKConsumeTimeParams();
            // A missing partner gives an empty advertiser id rather than skipping the report;
            // numeric ids and the position value are sent as strings.
            params.setAd_id(String.valueOf(adSplashThird.id))
                    .setAdvertiserId(adSplashThird.partener != null ? String.valueOf(adSplashThird.partener.getId()) : "")
                    .setThird_adid(adSplashThird.adRequeestId)
                    .setMsgtype("1")
                    .setPosition(String.valueOf(adSplashThird.position.value))
                    .setParam_unique_id(adSplashThird.sessionId);

            // The params are serialized to a string and parsed back into a JSONObject for the
            // request; if that parsing throws, the exception is swallowed and no request is sent.
            try {
                JSONObject json = new JSONObject(params.getJsonString());
                AdSDKConsumeTimeStatRequest request = new AdSDKConsumeTimeStatRequest(json);
                request.execute();
            } catch (JSONException e) {

            }
        }
    }

    /**
     * Same start report as the splash overload, read from a regular ad.
     */
    public void doReportSDKRequestStart(AdCommon adCommon) {
        if (adCommon != null && adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
            if (!adCommon.uploadSDKTime) {
                return;
            }
            AdSDKConsumeTimeParams params = new AdSDKConsumeTimeParams();
            params.setAd_id(String.valueOf(adCommon.id))
                    .setAdvertiserId(adCommon.partener != null ? String.valueOf(adCommon.partener.getId()) : "")
                    .setThird_adid(adCommon.adRequeestId)
                    .setMsgtype("1")
                    .setPosition(String.valueOf(adCommon.position.value))
                    .setParam_unique_id(adCommon.sessionId);

            try {
                JSONObject json = new JSONObject(params.getJsonString());
                AdSDKConsumeTimeStatRequest request = new AdSDKConsumeTimeStatRequest(json);
                request.execute();
            } catch (JSONException e) {

            }
        }
    }

    public void doReportSDKResponseFailed(AdSplashThird adSplashThird, String errorMsg) {
        if (adSplashThird != null && adSplashThird.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
            if (!adSplashThird.uploadSDKTime) {
                return;
            }
            AdSDKConsumeTimeParams params = new AdSDKConsumeTimeParams();
            // A failure is a msgtype 2 response with result 0 and the caller's error message; no
            // total time is set.
            params.setAd_id(String.valueOf(adSplashThird.id))
                    .setAdvertiserId(adSplashThird.partener != null ? String.valueOf(adSplashThird.partener.getId()) : "")
                    .setThird_adid(adSplashThird.adRequeestId)
                    .setErrormsg(errorMsg)
                    .setResult(0)
                    .setMsgtype("2")
                    .setPosition(String.valueOf(adSplashThird.position.value))
                    .setParam_unique_id(adSplashThird.sessionId);

            try {
                JSONObject json = new JSONObject(params.getJsonString());
                AdSDKConsumeTimeStatRequest request = new AdSDKConsumeTimeStatRequest(json);
                request.execute();
            } catch (JSONException e) {

            }
        }
    }

    /**
     * Failure report for a regular ad, built the same way as the splash overload.
     */
    public void doReportSDKResponseFailed(AdCommon adCommon, String errorMsg) {
        if (adCommon != null && adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
            if (!adCommon.uploadSDKTime) {
                return;
            }
            AdSDKConsumeTimeParams params = new AdSDKConsumeTimeParams();
            params.setAd_id(String.valueOf(adCommon.id))
                    .setAdvertiserId(adCommon.partener != null ? String.valueOf(adCommon.partener.getId()) : "")
                    .setThird_adid(adCommon.adRequeestId)
                    .setErrormsg(errorMsg)
                    .setResult(0)
                    .setMsgtype("2")
                    .setPosition(String.valueOf(adCommon.position.value))
                    .setParam_unique_id(adCommon.sessionId);

            try {
                JSONObject json = new JSONObject(params.getJsonString());
                AdSDKConsumeTimeStatRequest request = new AdSDKConsumeTimeStatRequest(json);
                request.execute();
            } catch (JSONException e) {

            }
        }
    }

    public void doReportSDKResponseSuccess(AdSplashThird adSplashThird, long totalTime) {
        if (adSplashThird != null && adSplashThird.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
            if (!adSplashThird.uploadSDKTime) {
                return;
            }
            AdSDKConsumeTimeParams params = new AdSDKConsumeTimeParams();
            // A success is a msgtype 2 response with result 1 and the caller's totalTime written
            // as a decimal string, so 350 becomes "350"; the unit is whatever the caller measured.
            params.setAd_id(String.valueOf(adSplashThird.id))
                    .setAdvertiserId(adSplashThird.partener != null ? String.valueOf(adSplashThird.partener.getId()) : "")
                    .setThird_adid(adSplashThird.adRequeestId)
                    .setTotaltime(String.valueOf(totalTime))
                    .setResult(1)
                    .setMsgtype("2")
                    .setPosition(String.valueOf(adSplashThird.position.value))
                    .setParam_unique_id(adSplashThird.sessionId);

            try {
                JSONObject json = new JSONObject(params.getJsonString());
                AdSDKConsumeTimeStatRequest request = new AdSDKConsumeTimeStatRequest(json);
                request.execute();
            } catch (JSONException e) {

            }
        }
    }

    /**
     * Success report for a regular ad, built the same way as the splash overload.
     */
    public void doReportSDKResponseSuccess(AdCommon adCommon, long totalTime) {
        if (adCommon != null && adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
            if (!adCommon.uploadSDKTime) {
                return;
            }
            AdSDKConsumeTimeParams params = new AdSDKConsumeTimeParams();
            params.setAd_id(String.valueOf(adCommon.id))
                    .setAdvertiserId(adCommon.partener != null ? String.valueOf(adCommon.partener.getId()) : "")
                    .setThird_adid(adCommon.adRequeestId)
                    .setTotaltime(String.valueOf(totalTime))
                    .setResult(1)
                    .setMsgtype("2")
                    .setPosition(String.valueOf(adCommon.position.value))
                    .setParam_unique_id(adCommon.sessionId);

            try {
                JSONObject json = new JSONObject(params.getJsonString());
                AdSDKConsumeTimeStatRequest request = new AdSDKConsumeTimeStatRequest(json);
                request.execute();
            } catch (JSONException e) {

            }
        }
    }

    public void dpReportTimeout(AdCommon adCommon) {
        if (adCommon != null && adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
            // Timeout reports use their own flag, uploadBidPriceSDKTimeoutAd, not uploadSDKTime,
            // so the two kinds of report can be switched on separately.
            if (!adCommon.uploadBidPriceSDKTimeoutAd) {
                return;
            }
            AdSDKConsumeTimeParams params = new AdSDKConsumeTimeParams();
            // msgtype 3 carries no result, total time or error message, only the ad identity,
            // position and session.
            params.setAd_id(String.valueOf(adCommon.id))
                    .setAdvertiserId(adCommon.partener != null ? String.valueOf(adCommon.partener.getId()) : "")
                    .setThird_adid(adCommon.adRequeestId)
                    .setMsgtype("3")
                    .setPosition(String.valueOf(adCommon.position.value))
                    .setParam_unique_id(adCommon.sessionId);

            try {
                JSONObject json = new JSONObject(params.getJsonString());
                AdSDKConsumeTimeStatRequest request = new AdSDKConsumeTimeStatRequest(json);
                request.execute();
            } catch (JSONException e) {

            }
        }
    }
}
