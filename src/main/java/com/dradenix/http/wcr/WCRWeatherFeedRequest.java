/*
 * Sets only the feedback path; the response type is left to the caller as M.
 */
package com.dradenix.http.wcr;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 天气反馈(纠错)提交
 */
public class WCRWeatherFeedRequest<M extends MJBaseRespRc> extends WcrBaseRequest<M> {

    public WCRWeatherFeedRequest() {
        super("weather_correct/json/correct/feedback");
    }
}
