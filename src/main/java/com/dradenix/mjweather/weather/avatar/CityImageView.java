/*
 * An ImageView that carries a public AreaInfo for its city; its onDraw adds nothing beyond the
 * standard drawing.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.common.area.AreaInfo;

public class CityImageView extends ImageView {
    /**
     * Null until a subclass sets it, as FrontAvatarImage.setCityId does.
     */
    public AreaInfo mInfo;

    public CityImageView(Context context) {
        super(context);
    }

    public CityImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CityImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
