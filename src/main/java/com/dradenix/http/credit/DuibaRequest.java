/*
 * Requests a free-login URL of the given type. Both constructors call the same endpoint, and the
 * second adds an optional redirect.
 */
package com.dradenix.http.credit;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dradenix.http.cs.entity.DuibaURLResp;

public class DuibaRequest extends CreditBaseRequest<DuibaURLResp> {

    public DuibaRequest(int type) {
        super("ucrating/convert/get_freelogin_url");
        addKeyValue("type", type);
    }

    public DuibaRequest(int type, @Nullable String redirect) {
        super("ucrating/convert/get_freelogin_url");
        addKeyValue("type", type);
        // TextUtils.isEmpty treats null and "" alike, so neither one adds a redirect key, and the
        // body matches the one-argument form.
        if (!TextUtils.isEmpty(redirect)) {
            addKeyValue("redirect", redirect);
        }
    }
}
