/*
 * Adds one int status to the base response; its codes are not defined here.
 */
package com.dradenix.http.ugc.bean.account;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 申请注销账号的结果
 */
public class CloseAccountBean extends MJBaseRespRc {
    public int status;
}
