/*
 * Serializable record of a found user's sns id, nickname and face URL.
 */
package com.dradenix.http.ugc.bean;

import java.io.Serializable;

/**
 * 搜索到的用户
 */
public class SearchUserResultItem implements Serializable {
    public String sns_id;
    public String nick;
    public String face_url;
}
