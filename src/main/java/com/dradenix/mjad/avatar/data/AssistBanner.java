package com.dradenix.mjad.avatar.data;

/**
 * Describe: 小助理商店顶部 banner
 */
public class AssistBanner {
    public int id;
    public int avatarId;
    public String bannerUrl;
    /**
     * 跳转类型，决定打开 jumpUrl 还是形象详情
     */
    public int jumpType;
    public String jumpUrl;
    public AvatarInfo avatarData;
}
