/*
 * Response for the flower list overview: a map picture, the spot list, rankings and per-province
 * area counts; list and ranks reuse RapeFlowersSpotResp.ListBean.
 */
package com.dradenix.http.rapeflowers;

import com.google.gson.annotations.SerializedName;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

@SuppressWarnings("unused")
public class RapeFlowersInfoResp extends MJBaseRespRc {

    public String map_pic;
    public List<RapeFlowersSpotResp.ListBean> list;
    public List<RapeFlowersSpotResp.ListBean> ranks;
    public List<AreasBean> areas;

    public static class AreasBean {

        /**
         * SerializedName maps the snake-case JSON keys onto camel-case fields, while num and type
         * keep their plain names.
         */
        @SerializedName("province_name")
        public String provinceName;
        @SerializedName("province_id")
        public int provinceId;
        public int num;
        public int type;
    }
}
