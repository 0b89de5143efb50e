/*
 * Holds one page of video at messages. Its page_cursor and req_time are sent back by
 * MsgVideoATRequest for later pages. Each entry carries the VideoItem it refers to.
 */
package com.dradenix.http.message.bean;

import com.dradenix.http.snsforum.LiveViewCommentImpl;
import com.dradenix.http.videotab.entity.AtInfo;
import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;
import java.util.List;

public class VideoATMsgResp extends MJBaseRespRc {
  public ArrayList<CommentMsg> at_list;
  public String page_cursor;
  public long req_time; //分页请求时长

  /**
   * A separate type from CommentMsgResp.CommentMsg despite the shared name. It extends
   * LiveViewCommentImpl and stores the commenter in nick rather than from_nick.
   */
  public static class CommentMsg extends LiveViewCommentImpl {

    public long comment_id; // 评论id
    public String content; // 评论内容
    public long create_time;//时间
    public String face; // 头像
    public long id; // 消息id
    public int is_del;
    public int is_read;//是否已读
    public boolean is_vip;
    public String nick; // 评论者昵称
    public int offical_type;
    public long sns_id; // 评论者id
    public int type; // 消息类型
    public VideoListResult.VideoItem video;
    public long reply_id;
    public List<AtInfo> refer_user_list;


    /**
     * Supplies nick to callers reading getNick through LiveViewCommentImpl.
     */
    @Override public String getNick() {
      return nick;
    }
  }
}
