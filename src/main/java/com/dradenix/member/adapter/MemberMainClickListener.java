/*
 * Receives the entrance entry of a tapped MemberMainAdapter row.
 */
package com.dradenix.member.adapter;

import com.dradenix.http.me.MeServiceEntity;

public interface MemberMainClickListener {
    void onclick(MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance);
}
