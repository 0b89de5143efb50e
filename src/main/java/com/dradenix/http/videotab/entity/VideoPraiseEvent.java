/*
 * Plain pair of a video id and its praise count, both set in the constructor.
 */
package com.dradenix.http.videotab.entity;

/**
 * 视频点赞数变化
 */
public class VideoPraiseEvent {
    public long videoId;
    public int praiseNum;

    public VideoPraiseEvent(long videoId, int praiseNum) {
        this.videoId = videoId;
        this.praiseNum = praiseNum;
    }
}
