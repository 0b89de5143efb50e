/*
 * Groups what a snow page shows: a banner, a record, an activity and a map, plus failure, empty
 * and message state.
 */
package com.dradenix.snow.viewmodel;

import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.http.snow.bean.SnowActivity;
import com.dradenix.http.snow.bean.SnowRecordInfo;

public class SnowPageInfo {
    public MeServiceEntity.EntranceRegionResListBean.EntranceResListBean banner;
    public SnowRecordInfo info;
    public SnowActivity activity;
    public SnowMapInfo map;
    public boolean isFailure,isEmpty;
    public String msg;
}
