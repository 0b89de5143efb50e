/*
 * Response entity listing the user's subscribed cherry-blossom spots as SakuraListContentInfo.
 */
package com.dradenix.http.sakura.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 订阅的赏樱景点
 */
public class SakuraSubscribeListInfo extends MJBaseRespRc {
    public List<SakuraListContentInfo> spot_list;
}
