/*
 * Each image set on this view is shown and also stored in AvatarBridge under mInfo, paired with
 * the AdRect held as the view's tag.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * 对话框里的形象：既自己显示图片，也像 FrontAvatarImage 一样交给 AvatarBridge 保存，供首页使用
 */
public class ShowAndSendToBridgeImageView extends CityImageView {

    public ShowAndSendToBridgeImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // The tag must be an AdRect or null here, or the cast throws.
        AvatarBridge.getInstance().put(mInfo, new AvatarBridge.AvatarModel(drawable, (AdRect) getTag()));
    }
}
