/*
 * Builds map marker bitmaps for feedback points by drawing a weather icon, scaled to 40%, centred
 * horizontally near the top of a background chosen by FEED_TYPE. Each background is decoded once
 * and kept in a field. Composed NORMAL markers are cached by icon id, MY_FEED markers are composed
 * on every call, and MY_NO_FEED returns the bare background. destroy empties the icon cache but
 * keeps the decoded backgrounds.
 */
package com.dradenix.mjweather.shorttimedetail.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.dradenix.base.WeatherDrawable;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

public class FeedIconCreate {
    public enum FEED_TYPE {
        NORMAL, MY_FEED, MY_NO_FEED
    }

    //背景
    private Bitmap normalBitmap;

    private Bitmap myFeedBitmap;

    private Bitmap myNoFeedBitmap;

    /**
     * Without a sizeOf override, LruCache counts each entry as 1, so the limit here is 1,048,576
     * entries keyed by icon id.
     */
    private LruCache<Integer, Bitmap> bitmapCache = new LruCache<>(1 * 1024 * 1024);

    /**
     * Decodes each background on first use and reuses it after that; the returned bitmap is
     * shared, so callers must not recycle it or draw into it.
     */
    private Bitmap loadFeedBitmap(Context context, FEED_TYPE type) {
        Bitmap feedBitmap = null;
        switch (type) {
            case NORMAL:
                if (normalBitmap == null) {
                    normalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.short_feed_back);
                }
                feedBitmap = normalBitmap;
                break;
            case MY_FEED:
                if (myFeedBitmap == null) {
                    myFeedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.short_feed_my_feed);
                }
                feedBitmap = myFeedBitmap;
                break;
            case MY_NO_FEED:
                if (myNoFeedBitmap == null) {
                    myNoFeedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.short_feed_no_feed);
                }
                feedBitmap = myNoFeedBitmap;
                break;
        }
        return feedBitmap;
    }

    @NonNull
    private Bitmap composeMarker(Context context, int icon, FEED_TYPE type, Matrix matrix, int topDp) {
        WeatherDrawable drawable = new WeatherDrawable(icon);
        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), drawable.getWeatherDrawable(true), null);
        Bitmap feedBitmap = loadFeedBitmap(context, type);
        //生成bitmap
        Bitmap bitmap = Bitmap.createBitmap(feedBitmap.getWidth(), feedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(feedBitmap, 0, 0, paint);
        // The caller's matrix applies the scale first and this translate second. The x offset is
        // half the canvas width minus half the scaled icon width, which centres the icon: a 100px
        // background and a 60px icon (24px once scaled) give x = 50 − 12 = 38. The y offset is
        // topDp converted to pixels.
        matrix.postTranslate(bitmap.getWidth() / 2.0f - iconBitmap.getWidth() * 0.4f / 2, DeviceTool.dp2px(topDp));
        canvas.drawBitmap(iconBitmap, matrix, paint);
        return bitmap;
    }

    public void destroy() {
        bitmapCache.evictAll();
    }

    public Bitmap getFeedbackMarker(Context context, int icon, FEED_TYPE type) {
        MJLogger.d("FeedIconCreate", "icon " + icon);
        Matrix matrix = new Matrix();
        // This 0.4 scale must match the 0.4 factor used for centring in composeMarker.
        matrix.postScale(0.4f, 0.4f);
        Bitmap bitmap;
        // Only NORMAL markers are cached, keyed by icon alone because their type and top offset
        // are fixed.
        if (type == FEED_TYPE.NORMAL) {
            bitmap = bitmapCache.get(icon);
            if (bitmap == null) {
                // Normal markers use a 5 dp top offset, while MY_FEED uses 12 dp, placing the icon
                // lower on its background.
                bitmap = composeMarker(context, icon, type, matrix, 5);
                bitmapCache.put(icon, bitmap);
            }
        } else if (type == FEED_TYPE.MY_FEED) {
            bitmap = composeMarker(context, icon, type, matrix, 12);
        } else {
            // MY_NO_FEED returns the background itself with no icon drawn, and the icon argument
            // is ignored.
            bitmap = loadFeedBitmap(context, type);
        }
        return bitmap;
    }
}
