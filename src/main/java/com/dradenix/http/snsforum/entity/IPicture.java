/*
 * Read-only view of one image for display: identity, URLs, image and video sizes, author nick and
 * display flags, and it can be passed through a Parcel.
 */
package com.dradenix.http.snsforum.entity;

import android.os.Parcelable;

/**
 * 抽象一张图片的信息
 */
public interface IPicture extends Parcelable {
    long id();

    String url();

    String spriteUrl();

    int height();

    int width();

    boolean showHotIcon();

    int videoWidth();

    int videoHeight();

    String getNick();

    boolean isDelete();

    boolean showWatermark();
}
