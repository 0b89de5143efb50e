/*
 * Response holding one integer status, initialised to -1 before any value is assigned.
 */
package com.dradenix.http.ugc.bean.account;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class BindThirdAccountBean extends MJBaseRespRc {
    public int status = -1;
}
