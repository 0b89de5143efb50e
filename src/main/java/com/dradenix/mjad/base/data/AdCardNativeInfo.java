/*
 * Native ad card model. The converting constructor copies an AdCommonInterface.CardNativeInfo into
 * public mutable fields: image entries become AdImageInfo, the skip type is mapped through AdUtil,
 * and the video extension data is wrapped in AdVideoExtendInfo. The extra fields videoFilePath,
 * isAutoPlay and duration are not set by that constructor; callers fill them in later. All fields,
 * extras included, travel through Parcelable so the card can be passed in an Intent or Bundle.
 * writeToParcel and the Parcel constructor must keep exactly the same field order.
 */
package com.dradenix.mjad.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.data.AdVideoExtendInfo;
import com.dradenix.mjad.enumdata.MojiAdSkipType;
import com.dradenix.mjad.util.AdUtil;

public class AdCardNativeInfo implements Parcelable {

    /**
     * The defaults type 1 and index 2 only last on the no-argument path; the converting
     * constructor overwrites both.
     */
    public int type = 1;
    public int index = 2; //序号
    public AdImageInfo info; //图片地址
    public String color; //文字颜色
    public String text; //文字内容
    public AdImageInfo video_url; // 视频地址
    public String clickUrl; // 跳转链接
    public MojiAdSkipType skipType; //跳转类型
    public String showParams; // 上报http请求
    public String clickParams; // 点击按钮http请求
    public String showStaticsUrl; // （新）上报统计请求
    public String clickStaticsUrl; // （新）点击按钮统计请求
    /**
     * 广告视频扩展信息
     */
    public AdVideoExtendInfo adVideoExtendInfo;
    /**
     * 是否需要获取焦点
     */
    public boolean requestFocus;

    public boolean autoRotate = false; //是否自动旋转

    /**************************extra params******************************/
    public int property_type; // 广告标识
    public String videoFilePath; //视频文件地址
    public boolean isAutoPlay;
    public long duration; //视频总时长
    public int monitorSendType; // 上报类型

    /**
     * Always returns a new non-null AdImageInfo. For a null source the result keeps imageId 0,
     * width 0, height 0 and AdImageInfo's default empty imageUrl, so callers can read imageUrl
     * without a null check.
     */
    private AdImageInfo getAdImageInfo(AdCommonInterface.ImageInfo info) {
        AdImageInfo imageInfo = new AdImageInfo();
        if (info != null) {
            imageInfo.imageId = info.getImageId();
            imageInfo.imageUrl = info.getImageUrl();
            imageInfo.width = info.getWidth();
            imageInfo.height = info.getHeight();
        }
        return imageInfo;
    }

    public AdCardNativeInfo() {
        super();
    }

    /**
     * nativeInfo must be non-null because its getters are called directly. property_type is both
     * stored and handed to AdVideoExtendInfo, and monitorSendType is stored as given.
     */
    public AdCardNativeInfo(AdCommonInterface.CardNativeInfo nativeInfo, int property_type, int monitorSendType) {
        this();
        this.type = nativeInfo.getType();
        this.index = nativeInfo.getIndex();
        this.color = nativeInfo.getColor();
        this.text = nativeInfo.getText();
        this.info = getAdImageInfo(nativeInfo.getInfo());
        // The video URL is wrapped in AdImageInfo like a picture, so video_url is never null after
        // this constructor, even when the source has no video.
        this.video_url = getAdImageInfo(nativeInfo.getVedioUrl());
        this.clickUrl = nativeInfo.getClickUrl();
        this.showParams = nativeInfo.getShowParams();
        this.clickParams = nativeInfo.getClickParams();
        this.skipType = AdUtil.getAdCommonSkipType(nativeInfo.getSkipType());
        this.clickStaticsUrl = nativeInfo.getClickStaticsUrl();
        this.showStaticsUrl = nativeInfo.getShowStaticsUrl();
        this.adVideoExtendInfo = new AdVideoExtendInfo(nativeInfo.getAdvideoInfo(), property_type);
        this.requestFocus = nativeInfo.getRequestFocus();
        this.autoRotate = nativeInfo.getAutoRotate();

        this.property_type = property_type;
        this.monitorSendType = monitorSendType;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.index);
        // AdImageInfo and AdVideoExtendInfo go through writeSerializable rather than as
        // Parcelables, so they are read back with readSerializable and a cast.
        dest.writeSerializable(this.info);
        dest.writeString(this.color);
        dest.writeString(this.text);
        dest.writeSerializable(this.video_url);
        dest.writeString(this.clickUrl);
        // The enum is stored by its ordinal, with -1 standing for null. The reading side maps that
        // number back through MojiAdSkipType.values(), so both sides must see the same constant
        // order.
        dest.writeInt(this.skipType == null ? -1 : this.skipType.ordinal());
        dest.writeString(this.showParams);
        dest.writeString(this.clickParams);
        dest.writeString(this.showStaticsUrl);
        dest.writeString(this.clickStaticsUrl);
        dest.writeSerializable(this.adVideoExtendInfo);
        // Booleans are written as one byte, 1 for true and 0 for false, and read back as nonzero
        // for true.
        dest.writeByte(this.requestFocus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoRotate ? (byte) 1 : (byte) 0);
        dest.writeString(this.videoFilePath);
        dest.writeByte(this.isAutoPlay ? (byte) 1 : (byte) 0);
        dest.writeLong(this.duration);
        dest.writeInt(this.property_type);
        dest.writeInt(this.monitorSendType);
    }

    protected AdCardNativeInfo(Parcel in) {
        this.type = in.readInt();
        this.index = in.readInt();
        this.info = (AdImageInfo) in.readSerializable();
        this.color = in.readString();
        this.text = in.readString();
        this.video_url = (AdImageInfo) in.readSerializable();
        this.clickUrl = in.readString();
        int tmpSkipType = in.readInt();
        // -1 restores null. Any other value picks the constant at that ordinal; for example 0
        // gives the first declared MojiAdSkipType.
        this.skipType = tmpSkipType == -1 ? null : MojiAdSkipType.values()[tmpSkipType];
        this.showParams = in.readString();
        this.clickParams = in.readString();
        this.showStaticsUrl = in.readString();
        this.clickStaticsUrl = in.readString();
        this.adVideoExtendInfo = (AdVideoExtendInfo) in.readSerializable();
        this.requestFocus = in.readByte() != 0;
        this.autoRotate = in.readByte() != 0;
        this.videoFilePath = in.readString();
        this.isAutoPlay = in.readByte() != 0;
        this.duration = in.readLong();
        this.property_type = in.readInt();
        this.monitorSendType = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<AdCardNativeInfo> CREATOR = new Parcelable.Creator<AdCardNativeInfo>() {
        @Override
        public AdCardNativeInfo createFromParcel(Parcel source) {
            return new AdCardNativeInfo(source);
        }

        @Override
        public AdCardNativeInfo[] newArray(int size) {
            return new AdCardNativeInfo[size];
        }
    };
}
