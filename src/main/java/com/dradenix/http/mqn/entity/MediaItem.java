/*
 * Serializable record of one media-library image or video, holding its mime type, location,
 * timestamps in mixed units (milliseconds and seconds), file and thumbnail paths, rotation,
 * duration and a selection flag.
 */
package com.dradenix.http.mqn.entity;

import java.io.Serializable;

/**
 * 媒体库中的一张图片（或视频）
 */
public class MediaItem implements Serializable {
    public long mId;
    public String mCaption;
    public String mMimeType;
    public double mLatitude;
    public double mLongitude;
    public long mDateTakenInMs;
    public long mDateAddedInSec;
    public long mDateModifiedInSec;
    public String mFilePath;
    public String mThumbnailFilePath;
    public String mContentUri;
    public int mRotation;
    public int mDurationInSec;
    public boolean mIsSelect;

    /**
     * @return 1 为视频（mime 类型以 video/ 开头），其他为图片 0
     */
    public int getMediaType() {
        // A null mime type counts as an image; for example "video/mp4" gives 1 and "image/jpeg"
        // gives 0.
        return mMimeType != null && mMimeType.startsWith("video/") ? 1 : 0;
    }
}
