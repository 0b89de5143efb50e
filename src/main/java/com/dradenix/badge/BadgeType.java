package com.dradenix.badge;

/**
 * 红点类型：which count a badge shows. A message type names the type whose count includes it, so
 * that clearing it lowers that count too; the ad and feature types stand alone.
 */
public enum BadgeType {
    /** 消息总数 */
    MESSAGE_TOTAL(0, null),
    /** 小墨消息 */
    MESSAGE_XIAOMO_COUNT(1, MESSAGE_TOTAL),
    /** 实景消息（赞、评论、@ 之和） */
    MESSAGE_LIVEVIEW_COUNT(2, MESSAGE_TOTAL),
    MESSAGE_PICPRAISE_COUNT(3, MESSAGE_LIVEVIEW_COUNT),
    MESSAGE_PICCOMMENT_COUNT(4, MESSAGE_LIVEVIEW_COUNT),
    MESSAGE_PICAT_COUNT(5, MESSAGE_LIVEVIEW_COUNT),
    /** 视频回复、视频 @ */
    MESSAGE_VIDEOREPLY_COUNT(6, MESSAGE_TOTAL),
    MESSAGE_VIDEOAT_COUNT(7, MESSAGE_TOTAL),
    /** 新粉丝 */
    MESSAGE_NUM_NEW_FANS(8, MESSAGE_TOTAL),
    /** 墨圈 */
    MESSAGE_NUM_FORUM(9, MESSAGE_TOTAL),
    /** 个人档案 */
    MESSAGE_NUM_FEED(10, MESSAGE_TOTAL),
    /** 好友动态 */
    MESSAGE_FRIEND_DYNAMIC(11, null),
    /** 时景频道个性化 */
    NEWLIVEVIEW_INDIVIDUATION(12, null),
    /** 广告位红点 */
    MESSAGE_HOMEPAGE_FEED_ENTRY(13, null),
    MESSAGE_NUM_AD(14, null),
    MESSAGE_NUM_AD_TWO(15, null),
    MESSAGE_NUM_AD_LOCAL(16, null),
    MESSAGE_NUM_AD_ENTERTAINMENT(17, null),
    MESSAGE_NUM_AD_RELAX(18, null),
    MESSAGE_NUM_AD_GAME(19, null),
    MESSAGE_NUM_TAOBAO(20, null);

    /** the number other code names this type by */
    public final int code;
    /** the type whose count includes this one, or null */
    public final BadgeType parent;

    BadgeType(int code, BadgeType parent) {
        this.code = code;
        this.parent = parent;
    }

    /**
     * The type with this code, or null.
     */
    public static BadgeType valueOf(int code) {
        for (BadgeType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
