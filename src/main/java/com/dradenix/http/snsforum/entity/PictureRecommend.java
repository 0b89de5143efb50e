/*
 * Serializable recommended picture with an id, an image path, its dimensions, a location text and
 * a browse count.
 */
package com.dradenix.http.snsforum.entity;

import java.io.Serializable;

/**
 * 图片详情页推荐的图片
 */
public class PictureRecommend implements Serializable {
    public long id;
    public String path;
    public int width;
    public int height;
    public String location;
    public int browse_num;
}
