/*
 * Read-only view of a banner, covering what is needed to draw it and to act on it, with flags for
 * whether it is an ad, an H5 page or a promotion.
 */
package com.dradenix.http.snsforum.entity;

/**
 * 实景页 banner 显示和跳转所需的数据
 */
public interface IBanner {

    String getImageUrl();

    String getJumpUrl();

    String getNativeParam();

    String getTitle();

    String getTag();

    int getParticipationNum();

    int width();

    int height();

    boolean isAd();

    boolean isH5();

    boolean isPromotion();
}
