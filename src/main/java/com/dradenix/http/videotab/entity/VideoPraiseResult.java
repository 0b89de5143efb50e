/*
 * Carries the praise_num returned after a video praise request.
 */
package com.dradenix.http.videotab.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 视频点赞结果
 */
public class VideoPraiseResult extends MJBaseRespRc {
    public int praise_num;
}
