/*
 * Prop ad data: an image, its layer relative to the avatar, a float draw position and an int click
 * hot zone given as x, y, width and height.
 */
package com.dradenix.mjad.avatar.data;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiClickData;

/**
 * Describe: 形象手持的道具广告
 */
public class AvatarProperty extends MojiClickData {
    public AdImageInfo imageInfo;
    public AvatarImageLayer imageLayer;
    /**
     * 道具图片在形象上的位置
     */
    public float layerX;
    public float layerY;
    /**
     * 点击热区
     */
    public int clickX;
    public int clickY;
    public int clickW;
    public int clickH;
}
