/*
 * Posts a request with no parameters to the clr_msg_ct message path and expects back only the base
 * MJBaseRespRc result.
 */
package com.dradenix.http.message;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class CleanAllMsgCountRequest extends MsgBaseRequest<MJBaseRespRc> {
  public CleanAllMsgCountRequest() {
    super("message/msg/json/clr_msg_ct");
  }

  /**
   * Replaces the inherited request method with POST_JSON using DefaultEncryptParamImpl.
   */
  @Override
  protected MJMethod method() {
    return new POST_JSON(new DefaultEncryptParamImpl());
  }
}
