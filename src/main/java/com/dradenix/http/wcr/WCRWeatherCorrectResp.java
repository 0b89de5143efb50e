package com.dradenix.http.wcr;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 天气反馈结果
 */
public class WCRWeatherCorrectResp extends MJBaseRespRc {
    /** 本次反馈的id */
    public int id;
}
