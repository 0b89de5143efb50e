package com.cmcm.cmgame.account;

/**
 * 登录返回的 token 信息
 */
public class TokenInfo {
}
