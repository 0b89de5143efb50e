/*
 * Serializable tag placed on a picture: a name and its position.
 */
package com.dradenix.http.snsforum.entity;

import java.io.Serializable;

/**
 * 图片上的标签，tag_x、tag_y 为相对图片宽高的位置（0~1）
 */
public class Label implements Serializable {
    public String tag_name;
    /**
     * To place a tag on screen, multiply by the shown image size: tag_x 0.5 on an image 1080 px
     * wide gives x 540.
     */
    public float tag_x;
    public float tag_y;
}
