/*
 * Posts the given types string to the offline_click path and reads back only the base result.
 */
package com.dradenix.http.message;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class NewMsgOfflineClickRequest extends MsgBaseRequest<MJBaseRespRc> {

  public NewMsgOfflineClickRequest(String types, long lastCountTime) {
    super("message/msg/json/offline_click");
    addKeyValue("types", types);
    // A non-positive lastCountTime omits last_count_time, so 0 and -1 both send only types.
    if (lastCountTime > 0L) {
      addKeyValue("last_count_time", lastCountTime);
    }
  }

  /**
   * Uses POST_JSON with DefaultEncryptParamImpl instead of the inherited method.
   */
  @Override
  protected MJMethod method() {
    return new POST_JSON(new DefaultEncryptParamImpl());
  }
}
