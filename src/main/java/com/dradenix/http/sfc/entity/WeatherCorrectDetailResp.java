/*
 * Response listing the user's weather corrections. The nested CorrectDetail adds nothing to the
 * top-level CorrectDetail of the same package and only gives it a nested name.
 */
package com.dradenix.http.sfc.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 我的天气纠错记录
 */
public class WeatherCorrectDetailResp extends MJBaseRespRc {
    public List<CorrectDetail> list;

    /**
     * One record, as {@link com.dradenix.http.sfc.entity.CorrectDetail}.
     */
    public static class CorrectDetail extends com.dradenix.http.sfc.entity.CorrectDetail {
    }
}
