/*
 * Requests a page of comment messages. The first page sends page_past 0 alone; later pages send
 * page_past 1 with reqTime, a value that CommentMsgResp also carries as req_time.
 */
package com.dradenix.http.message;

import com.dradenix.http.message.bean.CommentMsgResp;

public class MsgCommentRequest extends MsgBaseRequest<CommentMsgResp> {
  public MsgCommentRequest(boolean isFirstPage, int length, String cursor, long reqTime) {
    super("message/msg/json/comment_list");
    if (isFirstPage) {
      // 第一页
      addKeyValue("page_past", 0);
    } else {
      addKeyValue("page_past", 1);
      addKeyValue("req_time", reqTime);
    }
    // Length and cursor go on every page, the first included.
    addKeyValue("page_length", length);
    addKeyValue("page_cursor", cursor);
  }
}
