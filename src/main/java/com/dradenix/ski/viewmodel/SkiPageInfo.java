/*
 * Page state holder combining message, ski info response, one banner entry, map data and failure
 * and empty flags.
 */
package com.dradenix.ski.viewmodel;

import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.http.ski.SkiInfoResp;

public class SkiPageInfo {

	public String msg;
	public SkiInfoResp info;
	public MeServiceEntity.EntranceRegionResListBean.EntranceResListBean banner;
	public SkiMapInfo map;
	public boolean isFailure;
	public boolean isEmpty;
}
