/*
 * A LinearLayout that acts as its own Picasso Target and loads a blurred weather image from
 * MJSceneManager's blur path each time it is attached. While the image loads it shows a solid
 * color. When the image arrives it becomes the layout's background and the hosting Activity's
 * window background is cleared. Detaching cancels the request.
 */
package com.dradenix.weathersence;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class LinerLayoutWithWeatherBg extends LinearLayout implements Target {

    public LinerLayoutWithWeatherBg(Context context) {
        super(context);
    }

    public LinerLayoutWithWeatherBg(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LinerLayoutWithWeatherBg(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            // Because loading runs on every attach, a reattached view fetches the image again. A
            // thrown exception is logged, and the view keeps its current background.
            Picasso.get().load(MJSceneManager.getInstance().getBlurPath()).into(this);
        } catch (Exception e) {
            MJLogger.e("DetailBgImageView",e);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        ViewCompat.setBackground(this,new BitmapDrawable(getResources(), bitmap));
        Context context = getContext();
        // Only an Activity context has a window to clear. With any other context, the window
        // background is left as it is.
        if (context == null || !(context instanceof Activity)){
            return;
        }

        ((Activity)context).getWindow().setBackgroundDrawable(null);
    }

    /**
     * On failure, the color set in onPrepareLoad stays as the background.
     */
    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        int color = 0xFF011834;
        ViewCompat.setBackground(this,new ColorDrawable(color));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling keeps a detached view from receiving a late bitmap callback.
        Picasso.get().cancelRequest(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
