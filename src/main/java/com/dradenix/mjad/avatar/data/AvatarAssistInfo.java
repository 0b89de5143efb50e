/*
 * Groups three lists of assistant data: two lists of AvatarInfo entries and one list of banners.
 */
package com.dradenix.mjad.avatar.data;

import java.util.List;

/**
 * Describe: 小助理信息
 */
public class AvatarAssistInfo {

    public List<AvatarInfo> moList; //  默认的助理

    public List<AvatarInfo> starList;

    public List<AssistBanner> bannerList;
}
