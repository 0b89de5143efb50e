/*
 * Requests a page of mq_msg_list messages, ten per page, and picks first or later page by whether
 * a cursor is given.
 */
package com.dradenix.http.message;

import android.text.TextUtils;

import com.dradenix.http.message.bean.ForumMsgResp;

public class MsgForumRequest extends MsgBaseRequest<ForumMsgResp> {
  public MsgForumRequest(String cursor) {
    super("message/msg/json/mq_msg_list");
    // Page length and paging flags go as strings here, not ints.
    addKeyValue("page_length", "10");
    if (TextUtils.isEmpty(cursor)) {
      addKeyValue("page_past", "0"); // 第一页传0
    } else {
      addKeyValue("page_cursor", cursor);
      addKeyValue("page_past", "1");
    }
  }
}
