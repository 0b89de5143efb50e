/*
 * Holds the unread counts returned by NewMsgCountRequest: one int per message kind plus
 * total_count, three red point flags and a per-module red point list.
 */
package com.dradenix.http.message.bean;

import com.dradenix.badge.RedPointModuleData;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class NewMessageCount extends MJBaseRespRc {
  public int at_count;
  public int comment_count;
  public int feed_count;
  public int followed_count;
  public int friend_dynamic_count;
  /**
   * Kept as a long, like the request's lastClickTime, which goes out only when positive.
   */
  public long last_click_time;
  public int liview_count;
  public int moquan_count;
  public int praise_count;
  public int redpoint_me_flag;
  public int redpoint_pd_flag;
  public int redpoint_ring_flag;
  public int total_count;
  public int video_count;
  public int video_at_count;
  public int video_reply_count;
  public int xiaomo_count;
  public List<RedPointModuleData> module_red_point_list;

  public long server_time;

}
