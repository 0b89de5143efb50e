/*
 * Adds an ad slot to a video list item. A plain item becomes one through initWithVideoItem, which
 * copies its fields over. CREATOR rebuilds one from a parcel through the superclass's Parcel
 * constructor.
 */
package com.dradenix.tab.video;

import android.os.Parcel;

import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.mjad.common.data.AdCommon;

/**
 * A page of the video pager: a video, or an ad (video_property 1, -1 or -2) with its ad data.
 * The ad data does not travel through a parcel.
 */
public class VideoItemExtendInfo extends VideoListResult.VideoItem {
    /**
     * No code shown here sets it, so it stays null until the pager's ad code fills it.
     */
    public AdCommon mAdCommon;

    /**
     * Leaves every field at its default until initWithVideoItem copies them in.
     */
    public VideoItemExtendInfo() {
    }

    private VideoItemExtendInfo(Parcel in) {
        super(in);
    }

    /**
     * Copies the video's fields; returns this.
     */
    public VideoItemExtendInfo initWithVideoItem(VideoListResult.VideoItem item) {
        // Only the fields listed below are copied; any other VideoItem field keeps its default,
        // and mAdCommon is left as it was.
        video_id = item.video_id;
        type = item.type;
        video_type = item.video_type;
        video_property = item.video_property;
        video_desc = item.video_desc;
        video_h5_url = item.video_h5_url;
        cover_url = item.cover_url;
        video_width = item.video_width;
        video_height = item.video_height;
        auth_nick = item.auth_nick;
        show_flag = item.show_flag;
        icon_url = item.icon_url;
        download_url = item.download_url;
        download_words = item.download_words;
        is_watermark = item.is_watermark;
        is_praise = item.is_praise;
        praise_num = item.praise_num;
        comment_num = item.comment_num;
        audit_status = item.audit_status;
        return this;
    }

    /**
     * A Parcelable subclass needs its own CREATOR so that unparcelling yields this type and not
     * the superclass.
     */
    public static final Creator<VideoItemExtendInfo> CREATOR = new Creator<VideoItemExtendInfo>() {
        @Override
        public VideoItemExtendInfo createFromParcel(Parcel source) {
            return new VideoItemExtendInfo(source);
        }

        @Override
        public VideoItemExtendInfo[] newArray(int size) {
            return new VideoItemExtendInfo[size];
        }
    };
}
