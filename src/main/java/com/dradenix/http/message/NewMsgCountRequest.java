/*
 * Requests unread message counts for a city. Both boolean flags are always sent.
 */
package com.dradenix.http.message;

import com.dradenix.http.message.bean.NewMessageCount;

public class NewMsgCountRequest extends MsgBaseRequest<NewMessageCount> {
  public NewMsgCountRequest(int cityId, long lastClickTime, boolean isDynamicShow, boolean isNotice) {
    super("message/msg/json/msg_count_v1");
    addKeyValue("city_id", cityId);
    // A zero or negative lastClickTime leaves the last_click_time key out.
    if (lastClickTime > 0L) {
      addKeyValue("last_click_time", lastClickTime);
    }
    addKeyValue("is_dynamic_show", isDynamicShow);
    addKeyValue("is_notice", isNotice);
  }
}
