/*
 * Response with the new-rank list; unlike RankOfficialResult and RankPopularResult, it does not
 * implement IRankResult.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class RankNewResult extends MJBaseRespRc {
    public List<RankNew> new_list;
}
