/*
 * Reply to the closed beta application: a status code and a nested info bean holding one key
 * string.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;

/**
 * 内测申请结果：status 0 可以参加（info.key 为加群的 key），1 注册时间不足，2 账号被封禁
 */
public class BetaApplyInfoResult extends MJBaseRespRc {
    public int status;
    public BetaApplyInfo info;

    public static class BetaApplyInfo implements Serializable {
        public String key;
    }
}
