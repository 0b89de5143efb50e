/*
 * Draws the share page's view into a bitmap on demand for the preview screen to show.
 */
package com.dradenix.share.pane;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.Nullable;

import com.dradenix.share.ShareImageManager;

/**
 * 把分享页当前显示的内容画成预览图
 */
public class SharePreviewApi implements ISharePreviewAPI {

    @Nullable
    private final View mView;

    public SharePreviewApi(@Nullable View view) {
        mView = view;
    }

    @Nullable
    @Override
    public Bitmap getPreviewBitmap() {
        // A view that is not laid out yet has zero size and cannot be drawn, so there is no
        // preview.
        if (mView == null || mView.getWidth() <= 0 || mView.getHeight() <= 0) {
            return null;
        }
        return ShareImageManager.loadBitmapFromView(mView, mView.getWidth(), mView.getHeight(), true);
    }
}
