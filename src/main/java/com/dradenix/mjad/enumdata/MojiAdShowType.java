package com.dradenix.mjad.enumdata;

/**
 * Describe: 广告展示类型，id 与服务端 AdShowType 的编号一致，0 表示没有
 */
public enum MojiAdShowType {
    SPLASH_IMAGE(1),
    SPLASH_VIDEO(2),
    BG_IMAGE(3),
    BG_ANIMATION(4),
    AVATAR_CLOTHING(5),
    AVATAR_PROPERTY(6),
    AVATAR_ANIMATION(7),
    UTIL_ONLY_IMAGE(8),
    UTIL_IMAGE_WORDS(9),
    UTIL_ONLY_WORDS(10),
    UTIL_ONLY_ICON(11),
    UTIL_ICON_WORDS(12),
    UTIL_MP3(13);

    public int id;

    MojiAdShowType(int id) {
        this.id = id;
    }

    /**
     * Linear lookup by code; an unknown code, 0 included, returns null.
     */
    public static MojiAdShowType getTypeById(int id) {
        for (MojiAdShowType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
