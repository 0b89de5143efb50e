/*
 * Maps each avatar kind to the integer type code the server sends.
 */
package com.dradenix.mjweather.assshop.data.enumdata;

/**
 * 形象的类型，id 为服务器下发的 type：0 官方形象，1 推荐（广告）形象，有效期由起止日期限定
 */
public enum AVATAR_DATA_TYPE {
    AVATAR_TYPE_OFFIC(0),
    AVATAR_TYPE_AD(1);

    public final int id;

    AVATAR_DATA_TYPE(int id) {
        this.id = id;
    }
}
