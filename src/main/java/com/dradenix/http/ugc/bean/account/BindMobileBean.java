/*
 * Response that carries a single secret string beside the base response fields.
 */
package com.dradenix.http.ugc.bean.account;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class BindMobileBean extends MJBaseRespRc {
    public String secret;
}
