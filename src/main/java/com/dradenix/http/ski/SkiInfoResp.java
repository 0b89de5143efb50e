/*
 * Ski list response that holds area summaries and spot entries; the entries reuse
 * SkiSpotResp.ListBean, so both list replies share one item type.
 */
package com.dradenix.http.ski;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class SkiInfoResp extends MJBaseRespRc {

    public List<AreasBean> areas;
    public List<SkiSpotResp.ListBean> list;

    public static class AreasBean {
        public int num;
        public String provinceName;
        public int type;
        public int provinceId;
    }

}
