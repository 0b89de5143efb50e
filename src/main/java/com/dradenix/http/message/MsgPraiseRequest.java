/*
 * Requests a page of praise messages. A first page sends page_past 0; a later page sends page_past
 * 1 with reqTime. Length and cursor always go.
 */
package com.dradenix.http.message;

import com.dradenix.http.message.bean.PraiseMsgResp;

public class MsgPraiseRequest extends MsgBaseRequest<PraiseMsgResp> {
  public MsgPraiseRequest(boolean isFirstPage, int length, String cursor, long reqTime) {
    super("message/msg/json/praise_list");
    if (isFirstPage) {
      addKeyValue("page_past", 0);
    } else {
      addKeyValue("page_past", 1);
      addKeyValue("req_time", reqTime);
    }
    addKeyValue("page_length", length);
    addKeyValue("page_cursor", cursor);
  }
}
