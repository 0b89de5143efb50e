/*
 * Serializable video card: the feed it belongs to, the video url, a picture url, a title, a time
 * string and the video's width and height.
 */
package com.dradenix.http.snsforum.entity;

import java.io.Serializable;

/**
 * 实景首页的摄影视频
 */
public class HomeVideo implements Serializable {
    public long feed_id;
    public String video_url;
    public String pic_url;
    public String title;
    public String time;
    public int width;
    public int height;
}
