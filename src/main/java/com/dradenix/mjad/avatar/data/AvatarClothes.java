/*
 * Holds a static image and a dynamic Mona description side by side, with click data from
 * MojiClickData.
 */
package com.dradenix.mjad.avatar.data;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiClickData;

/**
 * Describe: 形象服装广告
 */
public class AvatarClothes extends MojiClickData {
    public AdImageInfo imageInfo;
    /**
     * 是否是动态 Mona 图
     */
    public boolean isDynamicMona;
    public AvatarDynamicMona avatarDynamicMona;
}
