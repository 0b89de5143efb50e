/*
 * Parcelable video playback parameters for an ad. The object is created empty or derived from an
 * AdCardNativeInfo, whose URLs, cover image, length, skip type, reporting parameters, loop and
 * rotate flags are copied across. Playback state such as lastStartShowTime, lastStateChanged and
 * playValidTime is not taken from the card; it is updated later by callers and preserved through
 * the parcel. writeToParcel and the Parcel constructor must use the same field order.
 */
package com.dradenix.mjad.base.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dradenix.mjad.common.data.AdVideoExtendInfo;
import com.dradenix.mjad.enumdata.MojiAdSkipType;

/**
 * 广告视频播放参数
 *
 */
public class AdVideoPlayerParam implements Parcelable {
    public String videoUrl; // 视频url
    public long videoLength; //视频长度
    public String videoLocalPath; // 本地视频目录
    public long lastStartShowTime = 0; //记录上一次showStartTime , 避免showStartTime重复上报
    public int lastStateChanged = 0; //播放 暂停 状态记录
    public String videoDesc;  //视频描述
    public String toDetailUrl;  //点击跳转页面
    public MojiAdSkipType skipType;   //跳转类型
    public String showParams;  //曝光阈值上报
    public String clickParams;  //点击上报
    public String showStaticsUrl;  //曝光上报
    public String clickStaticsUrl;  //点击上报
    public int playValidTime;  //视频有效播放时间的进度
    public AdImageInfo coverImageInfo; //封面图片信息
    /**
     * Stored as an int flag, with 1 for auto play and 0 otherwise.
     */
    public int isAutoPlay;
    public boolean isCyclePlay = false; // 是否循环播放
    public boolean autoRotate = false; //是否自动旋转

    public AdVideoPlayerParam() {
        super();
    }

    /**
     * A null card leaves every field at its default: null strings, zero numbers and false flags.
     */
    public AdVideoPlayerParam(AdCardNativeInfo adCardNativeInfo) {
        super();
        if (adCardNativeInfo != null) {
            this.isAutoPlay = adCardNativeInfo.isAutoPlay ? 1 : 0;
            // videoUrl is taken only when the card has a video entry with a non-empty URL. A card
            // built from a source without a video has an AdImageInfo with imageUrl "", so videoUrl
            // stays null.
            if (adCardNativeInfo.video_url != null && !TextUtils.isEmpty(adCardNativeInfo.video_url.imageUrl))
                this.videoUrl = adCardNativeInfo.video_url.imageUrl;
            this.videoLocalPath = adCardNativeInfo.videoFilePath;
            // The cover is the same AdImageInfo object as the card's info and is not copied.
            this.coverImageInfo = adCardNativeInfo.info;
            this.videoLength = adCardNativeInfo.duration;
            this.toDetailUrl = adCardNativeInfo.clickUrl;
            this.skipType = adCardNativeInfo.skipType;
            this.showParams = adCardNativeInfo.showParams;
            this.clickParams = adCardNativeInfo.clickParams;
            this.showStaticsUrl = adCardNativeInfo.showStaticsUrl;
            this.clickStaticsUrl = adCardNativeInfo.clickStaticsUrl;
            this.isAutoPlay = 1;
            // Looping comes from the extension info's isRepeat and falls back to false when the
            // card has no extension info.
            this.isCyclePlay = adCardNativeInfo.adVideoExtendInfo != null ? adCardNativeInfo.adVideoExtendInfo.isRepeat : false;
            this.autoRotate = adCardNativeInfo.autoRotate;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order differs from the field declaration order. The Parcel constructor reads
        // in this same order, and the two must be changed together.
        dest.writeLong(this.lastStartShowTime);
        dest.writeInt(this.lastStateChanged);
        dest.writeInt(this.playValidTime);
        dest.writeInt(this.isAutoPlay);
        dest.writeString(this.videoUrl);
        dest.writeString(this.videoLocalPath);
        dest.writeSerializable(this.coverImageInfo);
        dest.writeLong(this.videoLength);
        dest.writeString(this.videoDesc);
        dest.writeString(this.toDetailUrl);
        // A null skip type is written as -1, and otherwise its ordinal, which the reader maps back
        // with MojiAdSkipType.values().
        dest.writeInt(this.skipType == null ? -1 : this.skipType.ordinal());
        dest.writeString(this.showParams);
        dest.writeString(this.clickParams);
        dest.writeString(this.showStaticsUrl);
        dest.writeString(this.clickStaticsUrl);
        dest.writeByte(this.isCyclePlay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoRotate ? (byte) 1 : (byte) 0);
    }

    protected AdVideoPlayerParam(Parcel in) {
        this.lastStartShowTime = in.readLong();
        this.lastStateChanged = in.readInt();
        this.playValidTime = in.readInt();
        this.isAutoPlay = in.readInt();
        this.videoUrl = in.readString();
        this.videoLocalPath = in.readString();
        this.coverImageInfo = (AdImageInfo) in.readSerializable();
        this.videoLength = in.readLong();
        this.videoDesc = in.readString();
        this.toDetailUrl = in.readString();
        int tmpSkipType = in.readInt();
        this.skipType = tmpSkipType == -1 ? null : MojiAdSkipType.values()[tmpSkipType];
        this.showParams = in.readString();
        this.clickParams = in.readString();
        this.showStaticsUrl = in.readString();
        this.clickStaticsUrl = in.readString();
        this.isCyclePlay = in.readByte() != 0;
        this.autoRotate = in.readByte() != 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AdVideoPlayerParam> CREATOR = new Creator<AdVideoPlayerParam>() {
        @Override
        public AdVideoPlayerParam createFromParcel(Parcel source) {
            return new AdVideoPlayerParam(source);
        }

        @Override
        public AdVideoPlayerParam[] newArray(int size) {
            return new AdVideoPlayerParam[size];
        }
    };
}
