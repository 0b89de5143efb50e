/*
 * Contract the host app implements to load an image url into an ImageView.
 */
package com.cmcm.cmgame;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载，由接入方提供
 */
public interface IImageLoader {
    void loadImage(Context context, String imgUrl, ImageView imageView, int placeImgResId);
}
