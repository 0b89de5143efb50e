/*
 * Asks the message service to clear the given message ids of one message type, and reads back only
 * the base result.
 */
package com.dradenix.http.message;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

public class DeleteMsgRequest extends MsgBaseRequest<MJBaseRespRc> {
  public DeleteMsgRequest(int msgType, ArrayList<Long> msgIds) {
    super("message/msg/json/clear_msg");
    addKeyValue("msg_type", msgType);
    addKeyValue("msg_ids", msgIds);
  }
}
