/*
 * Holds one page of praise messages. Its page_cursor and req_time are what MsgPraiseRequest sends
 * back as cursor and reqTime. Each PraiseMsg records who praised which target.
 */
package com.dradenix.http.message.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

public class PraiseMsgResp extends MJBaseRespRc {
  public String page_cursor;
  public ArrayList<PraiseMsg> praise_list;
  public long req_time; //分页请求时长

  public static class PraiseMsg {
    public long create_time;//时间
    public String path;//图片
    public String face; // 头像
    public long id; // 消息id
    public boolean is_vip;
    public int offical_type;
    public int is_read;
    public String nick; // 点赞者昵称
    public long sns_id; // 点赞者id
    public int type; // 消息类型
    public long target_id; // 动态或墨圈帖子id

  }
}
