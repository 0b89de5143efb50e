/*
 * Serializable data holder combining the suit ad's ids, position and stat, guide and button texts,
 * assistant details, clothes, and the avatar, prop and card parts.
 */
package com.dradenix.mjad.avatar.data;

import com.dradenix.launchserver.AdCommonInterface;

import java.io.Serializable;
import java.util.List;

/**
 * Describe: 形象替换广告，按城市序列化保存
 */
public class AvatarSuitAdInfo implements Serializable {
    /**
     * Fixed so saved instances stay readable after compatible changes. Writing fails for any
     * non-null field whose type is not Serializable.
     */
    private static final long serialVersionUID = 1L;
    public long ad_id;
    public long advert_id;
    public AdCommonInterface.AdPosition position;
    public AdCommonInterface.AdPositionStat pos_stat;
    public String global_boot_text;
    public String global_button_text;
    public AdCommonInterface.AssistDetail assist_detail;
    public AdCommonInterface.AssistClothesAdvert clothes;
    /**
     * 只有这些形象id 被替换
     */
    public List<Integer> replaceIds;
    public AvatarInfo avatarInfo;
    public AvatarClothInfo avatar;
    public AvatarProperty avatarProperty;
    public List<AvatarCard> mAvatarCardList;
}
