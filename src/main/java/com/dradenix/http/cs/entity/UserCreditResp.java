package com.dradenix.http.cs.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 用户积分
 */
public class UserCreditResp extends MJBaseRespRc {
}
