/*
 * Holds one picture's id, path and pixel size, plus the id and name of the promotion tied to it.
 */
package com.dradenix.redleaves.data;

/**
 * Description 背景墙
 */
public class LiveViewData extends RedLeavesData {

    public long pic_id;
    public String pic_path;
    public int pic_width;
    public int pic_height;
    public long promotion_id;
    public String promotion_name;
}
