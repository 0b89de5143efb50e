/*
 * An avatar image view that hands every drawable to the AvatarBridge singleton, keyed by its city
 * info, together with its current layout rectangle. It then requests a new layout so the parent
 * can place it from that rectangle.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dradenix.common.area.AreaInfo;

public class FrontAvatarImage extends CityImageView {
    public FrontAvatarImage(Context context) {
        super(context);
    }

    public FrontAvatarImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FrontAvatarImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCityId(AreaInfo info) {
        // Must be called before setImageDrawable, or the model is stored under a null key.
        mInfo = info;
    }

    /**
     * 不直接显示图片,交给AvatarBridge保存；仍按图片的区域（tag）重新布局，点击区域随图片
     */
    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // The tag is read at call time, so the AdRect must be set before the drawable arrives; a
        // tag of another type makes the cast throw.
        AvatarBridge.AvatarModel model = new AvatarBridge.AvatarModel(drawable, (AdRect) getTag());
        AvatarBridge.getInstance().put(mInfo, model);
        // Triggers the parent's onLayout again, which places this view at its tag rectangle.
        requestLayout();
    }
}
