/*
 * Describes one member facility entry: name, id, key, selection flag, icon url and size, native
 * parameters and a description.
 */
package com.dradenix.http.member.entity;

import java.io.Serializable;

public class MemberFunction implements Serializable {

    /**
     * name : 预计回南天
     * id : 101
     * key : find
     * is_selected : true
     */

    public String name;
    public long id;
    public String url;
    public String key;
    public boolean is_selected;

    /**
     * width : 15.35
     * height : 17.67
     */

    public int width;
    public int height;
    public String native_params;
    public String desc;

}
