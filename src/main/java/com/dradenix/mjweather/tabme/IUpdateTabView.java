/*
 * Callback that receives the final entrance item list after a grid adapter has updated its data.
 */
package com.dradenix.mjweather.tabme;

import com.dradenix.http.me.MeServiceEntity;

import java.util.List;

public interface IUpdateTabView {
    void updateCurrentItems(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> data);
}
