/*
 * Response entity carrying every image path of a topic or comment; seat, counted from 1, marks the
 * image currently shown.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

/**
 * 话题或评论的全部图片；seat 为当前图片的序号（从 1 开始）
 */
public class ImageList extends MJBaseRespRc {
    public int seat;
    public ArrayList<Image> image_list = new ArrayList<>();

    public class Image {
        public String path;
    }
}
