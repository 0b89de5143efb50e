/*
 * Holds one picked local image by file path, type and id; the one-argument constructor leaves
 * filePath null and id 0, for entries that carry only a type.
 */
package com.dradenix.http.ugc.bean;

import java.io.Serializable;

/**
 * 发话题、评论时选择的一张本地图片；type 为 1 时是列表末尾的"添加"占位
 */
public class ImageInfo implements Serializable {
    public String filePath;
    public int type;
    public long id;

    public ImageInfo(int type) {
        this.type = type;
    }

    public ImageInfo(String filePath, int type, long id) {
        this.filePath = filePath;
        this.type = type;
        this.id = id;
    }
}
