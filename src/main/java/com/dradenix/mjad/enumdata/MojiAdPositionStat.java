/*
 * Pairs each ad-source state with an id from 0 to 3 and a value one greater; lookup uses the id
 * only.
 */
package com.dradenix.mjad.enumdata;

/**
 * 拿不到具体数据的时候
 */
public enum MojiAdPositionStat {
    /**
     * 广告总开关，拉用总开关，返回广告不可用状态，无论是广告本身还是第三方sdk
     */
    AD_UNAVAILABLE(0, 1),
    /**
     * 返回了广告信息，使用广告本身，优先广告本身
     */
    AD_SELF_PRIORITY(1, 2),
    /**
     * 返回了第三方sdk广告信息
     */
    AD_THIRD_SDK_PRIORITY(2, 3),
    /**
     * 返回了第三方api广告信息
     */
    AD_THIRD_API_PRIORITY(3, 4),
    ;
    private int mId;
    private int mValue;

    MojiAdPositionStat(int id, int value) {
        this.mId = id;
        this.mValue = value;
    }

    /**
     * For example, 2 returns AD_THIRD_SDK_PRIORITY; any id outside 0 to 3 returns null.
     */
    public static MojiAdPositionStat getMojiAdPositionStat(int id) {
        for (MojiAdPositionStat position : values()) {
            if (position.mId == id) {
                return position;
            }
        }
        return null;
    }

    public int getmId() {
        return mId;
    }
}
