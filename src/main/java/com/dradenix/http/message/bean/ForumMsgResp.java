/*
 * Holds one page of moquan_list messages parsed from the response. Its page_cursor is handed back
 * to MsgForumRequest as the cursor for the next page. Each ForumMsg names its sender and its
 * source.
 */
package com.dradenix.http.message.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class ForumMsgResp extends MJBaseRespRc {
  public List<ForumMsg> moquan_list;
  public String page_cursor;

  public static class ForumMsg {
    public long create_time;
    public String from_face; // 头像
    public boolean from_is_vip;
    public String from_nick; // 评论者昵称
    public long from_sns_id; // 评论者id
    public long id; // 消息id
    public String msg;
    public int mq_msg_type;
    public long source_id; // 墨圈id 或 话题id
    public String tab_name;
    public String content;
  }
}
