/*
 * Holds one page of followed-list messages parsed from the response. Its page_cursor is passed
 * back as the cursor of MsgAttentionRequest for the following page.
 */
package com.dradenix.http.message.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

public class AttentionMsgResp extends MJBaseRespRc {
  public ArrayList<AttentionMsg> followed_list;
  public String page_cursor;

  public static class AttentionMsg {
    public String face; // 头像
    public long create_time; // 时间戳
    public long id;
    public int is_read;
    public boolean is_vip;
    public String nick;
    public int offical_type;
    public long sns_id;
  }
}
