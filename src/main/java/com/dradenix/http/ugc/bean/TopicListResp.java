/*
 * Wraps a list of DynamicBean topic entries on top of MJBaseRespRc.
 */
package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 批量获取的话题详情
 */
public class TopicListResp extends MJBaseRespRc {
    public List<DynamicBean> list;
}
