/*
 * Abstract Parcelable for a picture cell with title text; it declares all of its data only as
 * abstract getters. It does not define writeToParcel or describeContents, so every concrete
 * subclass must implement them.
 */
package com.dradenix.http.snsforum.entity;

import android.os.Parcelable;

/**
 * 带标题文字的图片格子
 */
public abstract class ITextPicture implements Parcelable {

    public abstract long id();

    public abstract int type();

    public abstract int width();

    public abstract int height();

    public abstract boolean isAd();

    public abstract boolean showWatermark();

    public abstract String url();

    public abstract String title();

    public abstract String titleSecond();

    public abstract String remark();

    public abstract String getNick();
}
