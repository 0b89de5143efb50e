/*
 * Requests msg_list_v1 for a city and parses it into NewMsg's per-group summaries.
 */
package com.dradenix.http.message;

import com.dradenix.http.message.bean.NewMsg;

public class NewMsgRequest extends MsgBaseRequest<NewMsg> {
  public NewMsgRequest(int cityId) {
    super("message/msg/json/msg_list_v1");
    addKeyValue("city_id", cityId);
  }
}
