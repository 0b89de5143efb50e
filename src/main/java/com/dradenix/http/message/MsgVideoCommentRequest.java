/*
 * Requests a page of video_reply_list messages into VideoCommentMsgResp. The first page sends
 * page_past 0 only; later pages add page_past 1 and reqTime. Length and cursor are always sent.
 */
package com.dradenix.http.message;

import com.dradenix.http.message.bean.VideoCommentMsgResp;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class MsgVideoCommentRequest extends MsgBaseRequest<VideoCommentMsgResp> {
  public MsgVideoCommentRequest(boolean isFirstPage, int length, String cursor, long reqTime) {
    super("message/msg/json/video_reply_list");
    if (isFirstPage) {
      addKeyValue("page_past", 0);
    } else {
      // On later pages reqTime goes with page_past 1; on the first page it is dropped.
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
