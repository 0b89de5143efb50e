/*
 * Share text supplied by a page's JavaScript, held in mDes.
 */
package com.dradenix.http.fdsapi.entity;

/**
 * 页面JS提供的分享内容
 */
public class ShareJS {
    public String mDes;
}
