/*
 * Both flags are ints rather than booleans, so callers compare them against a number.
 */
package com.dradenix.http.ugc.bean.account;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 获取短信验证码的结果：手机号是否已被其他账号绑定或注册
 */
public class SMSCodeByUserIdResultEntity extends MJBaseRespRc {
    public int is_binded;
    public int is_registered;
}
