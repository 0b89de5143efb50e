/*
 * Serializable plain holder for one message or ad item's display data; isAd starts false, and no
 * method here reads or checks any field.
 */
package com.dradenix.http.ugc.bean;

import java.io.Serializable;

public class MoMsgInfo implements Serializable {
    public boolean isAd = false;
    public int id;
    public int gotoType;
    public String gotoParam;
    public int width;
    public int height;
    public String imgPath;

    public String content;
    public String title;
    public boolean isLooked;
    public long createTime;

}
