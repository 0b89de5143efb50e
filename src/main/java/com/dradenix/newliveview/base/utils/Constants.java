/*
 * Holds shared constants for the live-view screens: the list page size, an empty-address spacing
 * in pixels, an intent extra key and base paths for full-size and thumbnail images in plain and
 * WebP forms.
 */
package com.dradenix.newliveview.base.utils;

import com.dradenix.tool.DeviceTool;

public class Constants {
    public static final int LIVE_LIST_PAGE_LENGTH = 20;
    public static final int WATERFALL_ADDRESS_HEIGHT_FOR_EMPTY = DeviceTool.dp2px(8);
    public static final String KEY_FROM_SOURCE = "key_from_source";

    /**
     * Each WebP path mirrors the plain path above it with an extra webp segment.
     */
    public static final String ORIGINAL_PICTURE_URL = "https://cdn.example/images/simgs/";
    public static final String STHUMB_PICTURE_URL = "https://cdn.example/images/sthumb/";
    public static final String ORIGINAL_PICTURE_URL_WEBP = "https://cdn.example/images/webp/simgs/";
    public static final String STHUMB_PICTURE_URL_WEBP = "https://cdn.example/images/webp/sthumb/";

}
