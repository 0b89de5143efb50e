/*
 * Serializable record of one suggested user; is_following says whether they are already followed.
 */
package com.dradenix.http.ugc.bean;

import java.io.Serializable;

/**
 * 推荐关注的用户
 */
public class UserBean implements Serializable {
    public String snsId;
    public String nick;
    public String face;
    public String remark;
    public boolean is_following;
}
