/*
 * Three constants with no data; each list is identified by its constant alone.
 */
package com.dradenix.mjweather.assshop.data.enumdata;

/**
 * 形象商店列表的种类：官方形象、明星形象、本地已下载的形象
 */
public enum ITEM_TYPE {
    OFFIC_AVATAR,
    STAR_AVATAR,
    LOCAL_AVATAR
}
