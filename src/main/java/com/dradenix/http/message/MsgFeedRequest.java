/*
 * Requests a page of feed messages, ten per page, and picks first or later page by whether a
 * cursor is given.
 */
package com.dradenix.http.message;

import android.text.TextUtils;

import com.dradenix.http.message.bean.FeedMsgResp;

public class MsgFeedRequest extends MsgBaseRequest<FeedMsgResp> {
  public MsgFeedRequest(String cursor) {
    super("message/msg/json/fd_msg_list");
    addKeyValue("page_length", "10");
    // A null or empty cursor sends no page_cursor key.
    if (TextUtils.isEmpty(cursor)) {
      addKeyValue("page_past", "0"); // 第一页传0
    } else {
      addKeyValue("page_cursor", cursor);
      addKeyValue("page_past", "1");
    }
  }
}
