/*
 * Holds one page of feed messages with the page_cursor that MsgFeedRequest takes for the next
 * page. Each FeedMsg pairs a commenter with the feed title and feed id.
 */
package com.dradenix.http.message.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class FeedMsgResp extends MJBaseRespRc {
  public String page_cursor;
  public List<FeedMsg> feed_list;


  public static class FeedMsg {
    public String comment_content;
    public long create_time;
    public String feed_title;
    public String from_face; // 头像
    public boolean from_is_vip;
    public String from_nick; // 评论者昵称
    public long from_sns_id; // 评论者id
    public long id; // 消息id
    public long feed_id;
  }
}
