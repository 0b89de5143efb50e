/*
 * Serializable feedback message. type and reply_type are string codes, so compare them with
 * "1".equals(type), not ==, while send_status is an int.
 */
package com.dradenix.http.ugc.bean;

import java.io.Serializable;

/**
 * 意见反馈的一条消息。reply_type 0 为用户发送，1 为客服回复；type "1" 为图片消息；
 * send_status 0 发送中，1 已发送，2 发送失败；isFirst 为本地显示状态
 */
public class FeedBackData implements Serializable {
    public String id;
    public String from_sns_id;
    public String content;
    public String img_url;
    public String imagePath;
    public String type;
    public String reply_type;
    public long create_time;
    public int send_status;
    public boolean isFirst;
}
