/*
 * Builds a request for one page of ten messages, with cityId sent under the position key.
 */
package com.dradenix.http.ugc;

import android.text.TextUtils;

import com.dradenix.http.ugc.bean.MoMsgInfoResp;

public class MsgDetailRequest extends UGCBaseRequest<MoMsgInfoResp.MsgInfoResp> {
    public MsgDetailRequest(String cityId, String pageCursor) {
        super("json/profile/msg/get");
        addKeyValue("position", cityId);
        addKeyValue("page_length", "10");
        // A null or empty cursor marks the first page and sends page_past "0". Otherwise the
        // cursor is sent with page_past "1".
        if (TextUtils.isEmpty(pageCursor)) {
            addKeyValue("page_past", "0");
        } else {
            addKeyValue("page_cursor", pageCursor);
            addKeyValue("page_past", "1");
        }

    }
}
