/*
 * A RelativeLayout that is its own Picasso target and paints the current scene's blur image as its
 * background. On attach it requests MJSceneManager.getBlurPath and shows a solid color while
 * loading. On success it sets the bitmap and clears the hosting Activity's window background. A
 * failed load keeps the placeholder color. Detaching cancels the request, so a late result is not
 * applied to a detached view.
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
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class RelativeLayoutWithWeatherBg extends RelativeLayout implements Target{

    public RelativeLayoutWithWeatherBg(Context context) {
        super(context);
    }

    public RelativeLayoutWithWeatherBg(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutWithWeatherBg(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Any exception from the path lookup or Picasso is logged, so attaching the view never
        // fails because of the background.
        try {
            Picasso.get().load(MJSceneManager.getInstance().getBlurPath())
                    .into(this);
        } catch (Exception e) {
            MJLogger.e("DetailBgImageView", e);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        ViewCompat.setBackground(this, new BitmapDrawable(getResources(), bitmap));

        Context context = getContext();
        // The window background is cleared only for an Activity context, once a bitmap covers this
        // layout.
        if (context != null && context instanceof Activity) {
            ((Activity) context).getWindow().setBackgroundDrawable(null);
        }
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        ViewCompat.setBackground(this, new ColorDrawable(0xff011834));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Picasso.get().cancelRequest(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }
}
