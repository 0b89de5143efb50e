package com.dradenix.share.pane;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.dradenix.api.IAPI;

/**
 * 分享预览页从这里取要预览的图（分享页在打开预览前注册）
 */
public interface ISharePreviewAPI extends IAPI {

    /**
     * @return 要预览的图，没有时为 null
     */
    @Nullable
    Bitmap getPreviewBitmap();
}
