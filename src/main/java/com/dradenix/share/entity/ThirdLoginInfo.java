package com.dradenix.share.entity;

/**
 * Account data a third-party login hands back; user_type names the platform (1 Weibo, 6 WeChat,
 * 8 Xiaomi) and the rest is copied into the app's login request.
 */
public class ThirdLoginInfo {
    public String access_token;
    public String login_name;
    public String login_pwd;
    public int user_type;
    public String nick;
    public String face;
    public String sex;
    public String birth;
    public String sign;
}
