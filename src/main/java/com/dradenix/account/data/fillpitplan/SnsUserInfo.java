/*
 * Holds one user record read from the SNS UserInfo table and converts it into the UserInfo model.
 * warpUserInfoForDB copies the SNS id into both user_id and sns_id, along with the face URL,
 * nickname, sex, birth and sign. sqlId, account, password and loginType are not carried over.
 */
package com.dradenix.account.data.fillpitplan;

import com.dradenix.account.data.UserInfo;

@Deprecated
public class SnsUserInfo {
    /**
     * 数据库自增id
     */
    public int sqlId;
    /**
     * 该用户在第三方平台的id
     */
    public String snsId;
    /**
     * 昵称
     */
    public String nickName;
    /**
     * 摩几账号
     */
    public String account;
    /**
     * 摩几密码
     */
    public String password;
    /**
     * 用户登录的方式
     */
    public String loginType;
    /**
     * 头像的url地址
     */
    public String faceImageUrl;

    /**
     * sex, birth and sign have no column read by SnsUserInfoSqliteManager, so they stay null on
     * records built there.
     */
    public String sex;
    public String birth;
    public String sign;

    @Override
    public String toString() {
        return "SnsUserInfo{" + "sqlId=" + sqlId + ", snsId='" + snsId + '\'' + ", nickName='" + nickName + '\''
                + ", account='" + account + '\'' + ", password='" + password + '\'' + ", loginType='" + loginType + '\'' + ", faceImageUrl='" + faceImageUrl + '\''
                + ", sex='" + sex + '\'' + ", birth='" + birth + '\'' + ", sign='" + sign + '\'' + '}';
    }

    /**
     * Returns a new UserInfo on each call, and any field that is still null here stays null there.
     */
    public UserInfo warpUserInfoForDB() {
        UserInfo model = new UserInfo();
        model.user_id = snsId;
        model.sns_id = snsId;
        model.face = faceImageUrl;
        model.nick = nickName;
        model.sex = sex;
        model.birth = birth;
        model.sign = sign;
        return model;
    }
}
