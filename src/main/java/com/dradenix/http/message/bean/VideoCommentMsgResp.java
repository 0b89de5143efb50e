/*
 * Holds one page of video reply messages. Its page_cursor and req_time are sent back by
 * MsgVideoCommentRequest for later pages. Each entry carries the reply and its VideoItem.
 */
package com.dradenix.http.message.bean;

import com.dradenix.http.snsforum.LiveViewCommentImpl;
import com.dradenix.http.videotab.entity.AtInfo;
import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;
import java.util.List;

public class VideoCommentMsgResp extends MJBaseRespRc {
  public String page_cursor;
  public long req_time; //分页请求时长
  public ArrayList<CommentMsg> reply_list;

  /**
   * A separate type from the other CommentMsg classes despite the shared name. It extends
   * LiveViewCommentImpl and keeps the commenter in nick.
   */
  public static class CommentMsg  extends LiveViewCommentImpl{
    public long comment_id; // 评论id
    public long id;
    public int type;
    public String content; // 评论内容
    public int is_del;
    public long create_time;//时间
    public String face; // 头像
    public int is_read;//是否已读
    public String nick; // 评论者昵称
    public long sns_id; // 评论者id
    public int offical_type;
    public VideoListResult.VideoItem video;
    public long reply_id;
    public List<AtInfo> refer_user_list;

    /**
     * Returns nick for code that reads getNick through LiveViewCommentImpl.
     */
    @Override public String getNick() {
      return nick;
    }
  }
}
