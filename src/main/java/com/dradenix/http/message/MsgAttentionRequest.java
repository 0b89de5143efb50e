/*
 * Requests a page of followed-list messages, passing past, length and cursor unchanged as the
 * page_past, page_length and page_cursor keys.
 */
package com.dradenix.http.message;

import com.dradenix.http.message.bean.AttentionMsgResp;

public class MsgAttentionRequest extends MsgBaseRequest<AttentionMsgResp> {
  public MsgAttentionRequest(int past, int length, String cursor) {
    super("message/msg/json/followed_list");
    addKeyValue("page_past", past);
    addKeyValue("page_length", length);
    addKeyValue("page_cursor", cursor);
  }
}
