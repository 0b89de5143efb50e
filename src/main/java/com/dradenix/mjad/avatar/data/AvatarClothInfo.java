/*
 * Adds the area it applies to and show-statistics url and parameters to Avatar.
 */
package com.dradenix.mjad.avatar.data;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.weatherprovider.data.Avatar;

/**
 * Describe: 替换形象的广告服装，按形象图层展示
 */
public class AvatarClothInfo extends Avatar {
    public AreaInfo mAreaInfo;
    public String showParams;
    public String showUrl;
}
