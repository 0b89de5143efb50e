/*
 * Holds one page of comment messages. The page_cursor and req_time fields are what
 * MsgCommentRequest takes back as cursor and reqTime to fetch later pages. Each CommentMsg
 * describes one comment or reply, with its author, the target it was left on and any referred
 * users.
 */
package com.dradenix.http.message.bean;

import com.dradenix.http.videotab.entity.AtInfo;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentMsgResp extends MJBaseRespRc {
  public ArrayList<CommentMsg> comment_list;
  public String page_cursor;
  public long req_time; //分页请求时长

  /**
   * CommentMsg implements Serializable, so every object it holds when serialized, AtInfo entries
   * in refer_user_list included, must be serializable too.
   */
  public static class CommentMsg implements Serializable {
    public long comment_id; // 评论id
    public String content; // 评论内容
    public long create_time;//时间
    public String path; //背景图
    public String face; // 头像
    public String from_nick; // 评论者昵称
    public long id; // 消息id
    public int is_del;
    public int is_read;//是否已读
    public boolean is_vip;
    public int offical_type;
    public long sns_id; // 评论者id
    public long target_id; // 动态id
    public long to_sns_id; // 回复的评论人id
    public String to_nick; // 回复的评论者昵称
    public int type; // 消息类型
    public List<AtInfo> refer_user_list;
    public long reply_id;

  }
}
