/*
 * A serializable bag of capture parameters. focus() reports true only when the focus field is
 * exactly 1.
 */
package com.dradenix.camera.model;

import java.io.Serializable;
import java.util.List;

public class Param implements Serializable{
    /**底部展示说明信息*/
    public List<String> photograph;
    /**是否可以聚焦*/
    public int focus;
    public List<String> focus_list;
    /**多少张图控制*/
    public int pic_num;

    public double compress;

    public int upload_type;

    public boolean focus(){
        return this.focus==1;
    }
}
