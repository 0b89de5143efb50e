/*
 * Response entity listing the typhoons currently in effect as TyphoonDetailInfo.
 */
package com.dradenix.http.show;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 台风详情: 当前影响的台风
 */
public class TyphoonDetailList extends MJBaseRespRc {
    public List<TyphoonDetailInfo> typhoon_resbean_list;
}
