/*
 * Popular-user ranking that reuses the offical_list field name, the Rank type and the IRankResult
 * marker of RankOfficialResult.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 认证用户、城市管理员排行榜
 */
public class RankPopularResult extends MJBaseRespRc implements IRankResult {
    public List<Rank> offical_list;
}
