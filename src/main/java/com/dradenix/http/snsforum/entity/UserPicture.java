/*
 * Picture on a personal page that maps its id, path and size fields onto the IPictureImpl getters.
 * The create time, the praise and comment counts and the local flag have no getter here, so
 * callers read those fields directly.
 */
package com.dradenix.http.snsforum.entity;

import android.annotation.SuppressLint;

/**
 * 个人主页的一张图片。isLocal 为 true 时是本地插入的日期标题，path 中是日期
 */
@SuppressLint("ParcelCreator")
public class UserPicture extends IPictureImpl {

    public long id;
    public String path;
    public int width;
    public int height;
    public long create_time;
    public int praise_num;
    public int comment_num;
    public boolean isLocal;

    @Override
    public long id() {
        return id;
    }

    @Override
    public String url() {
        return path;
    }

    @Override
    public int width() {
        return width;
    }

    @Override
    public int height() {
        return height;
    }
}
