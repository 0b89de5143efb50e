/*
 * Official-account ranking as Rank items; it implements the IRankResult marker, so it can be
 * handled through that common type.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 官方、公众号排行榜
 */
public class RankOfficialResult extends MJBaseRespRc implements IRankResult {
    public List<Rank> offical_list;
}
