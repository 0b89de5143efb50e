/*
 * Default image loader that does nothing when asked to load, so the ImageView and its placeholder
 * stay untouched until GlobalConfig.setImageLoader installs another loader.
 */
package com.cmcm.cmgame.localdata;

import android.content.Context;
import android.widget.ImageView;

import com.cmcm.cmgame.IImageLoader;

/**
 * 默认图片加载
 */
public class DefaultImageLoader implements IImageLoader {

    @Override
    public void loadImage(Context context, String imgUrl, ImageView imageView, int placeImgResId) {
    }
}
