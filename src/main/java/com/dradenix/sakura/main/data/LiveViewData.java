/*
 * Plain field holder tying one picture's id, path and pixel size to a promotion's id and name.
 */
package com.dradenix.sakura.main.data;

public class LiveViewData {
    public int pic_height;
    public long pic_id;
    public String pic_path;
    public int pic_width;
    public long promotion_id;
    public String promotion_name;
}
