/*
 * Plain holder of one page's state: failure and empty flags, map info, the info response, a
 * message string and a banner entry.
 */
package com.dradenix.rapeflowers.viewmodel;

import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.http.rapeflowers.RapeFlowersInfoResp;

import moji.com.mjweatherservicebase.card.RFlowersMapInfo;

public class RFlowersPageInfo {
    public boolean isFailure;
    public boolean isEmpty;
    public RFlowersMapInfo map;
    public RapeFlowersInfoResp info;
    public String msg;
    public MeServiceEntity.EntranceRegionResListBean.EntranceResListBean banner;
}
