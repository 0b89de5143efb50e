/*
 * Validation response with availability and existence flags plus a secret string returned
 * alongside.
 */
package com.dradenix.http.ugc.bean.account;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class ValidateResultEntity extends MJBaseRespRc {
    public boolean is_available;
    public boolean is_exist;
    public String secret;
}
