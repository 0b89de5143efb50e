/*
 * Event pairing a video id with its current comment count.
 */
package com.dradenix.tab.video.event;

public class VideoCommentEvent {
    public long videoId;
    public int commentNum;

    public VideoCommentEvent(long videoId, int commentNum) {
        this.videoId = videoId;
        this.commentNum = commentNum;
    }
}
