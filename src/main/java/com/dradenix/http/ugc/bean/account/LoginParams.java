/*
 * Plain holder for login request values, from token and credentials to profile fields; sex and
 * birth are kept as strings.
 */
package com.dradenix.http.ugc.bean.account;

public class LoginParams {
    public String access_token;
    public String login_name;
    public String login_pwd;
    public int user_type;
    public String nick;
    public String face;
    public String sex;
    public String birth;
    public String sign;

    /**
     * Builds one line of text with every field, each string quoted and user_type unquoted; null
     * fields print as null.
     */
    @Override
    public String toString() {
        return "LoginParams{" +
                "access_token='" + access_token + '\'' +
                ", login_name='" + login_name + '\'' +
                ", login_pwd='" + login_pwd + '\'' +
                ", user_type=" + user_type +
                ", nick='" + nick + '\'' +
                ", face='" + face + '\'' +
                ", sex='" + sex + '\'' +
                ", birth='" + birth + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
