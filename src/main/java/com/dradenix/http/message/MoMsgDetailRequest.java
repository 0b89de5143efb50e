/*
 * Requests a page of notices for one city, with the page size fixed at ten.
 */
package com.dradenix.http.message;

import com.dradenix.http.ugc.bean.MoMsgInfoResp;

public class MoMsgDetailRequest extends MsgBaseRequest<MoMsgInfoResp> {
  public MoMsgDetailRequest(long lastTimestamp, int cityId) {
    super("message/msg/json/notice_list");
    addKeyValue("cityId", cityId);
    // A zero lastTimestamp leaves the key out entirely rather than sending 0.
    if (lastTimestamp != 0L)
      addKeyValue("lastTimestamp", lastTimestamp);
    addKeyValue("pageSize", 10);
  }
}
