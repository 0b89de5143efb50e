package com.dradenix.http.mqn.entity;

import java.io.Serializable;

/**
 * 版块或圈子：有 forum_id 的是版块，有 square_id 的是圈子
 */
public class Coterie implements Serializable {
    public String id;
    public String forum_id;
    public String square_id;
    public String name;
    public String desc;
    public String colour;
    public String icon;
    public String path;
    /**
     * 是否显示红点
     */
    public boolean is_point;
}
