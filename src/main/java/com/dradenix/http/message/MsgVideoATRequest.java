/*
 * Requests a page of video_at_list messages into VideoATMsgResp. The first page sends page_past 0
 * only; later pages add page_past 1 and reqTime. Length and cursor are always sent.
 */
package com.dradenix.http.message;

import com.dradenix.http.message.bean.VideoATMsgResp;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class MsgVideoATRequest extends MsgBaseRequest<VideoATMsgResp> {
  public MsgVideoATRequest(boolean isFirstPage, int length, String cursor, long reqTime) {
    super("message/msg/json/video_at_list");
    if (isFirstPage) {
      addKeyValue("page_past", 0);
    } else {
      // reqTime is dropped when isFirstPage is true.
      addKeyValue("page_past", 1);
      addKeyValue("req_time", reqTime);
    }
    addKeyValue("page_length", length);
    addKeyValue("page_cursor", cursor);
  }

  /**
   * Overrides the inherited method to post JSON with DefaultEncryptParamImpl.
   */
  @Override protected MJMethod method() {
    return new POST_JSON(new DefaultEncryptParamImpl());
  }
}
