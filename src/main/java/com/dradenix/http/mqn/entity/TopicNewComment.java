package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 发表评论的结果
 */
public class TopicNewComment extends MJBaseRespRc {
}
