/*
 * Fetches the pictures of a blocking ad in the background and writes the resulting drawables into
 * the ad's own fields: icon, close and closeAnimation, and blocking unless onlyBrandRes is set.
 * Every url goes through load, which decodes urls ending in .gif with LoadGifDrawable keyed by the
 * ad id and fetches the others synchronously with Picasso. onPostExecute then reads those fields
 * to choose which listener callbacks to fire.
 */
package com.dradenix.mjad.tab.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dradenix.mjad.base.view.gifview.LoadGifDrawable;
import com.dradenix.mjad.tab.BrandResLoadListener;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.squareup.picasso.Picasso;

/**
 * Loads the drawables of a blocking ad into it: the entry icon, the close button and its
 * animation (the brand resources) and, unless only those are wanted, the blocking picture itself.
 * Gifs are decoded as gifs.
 */
public class AdBlockingAndIconLoadTask extends MJAsyncTask<Void, Void, Void> {
    private static final String TAG = "AdBlockingAndIconLoadTask";
    private final Context context;
    private final AdBlocking adBlocking;
    private final boolean onlyBrandRes;
    private final BrandResLoadListener listener;

    /**
     * @param onlyBrandRes true once the blocking has been shown: only the icon and brand resources
     *                     are loaded
     */
    public AdBlockingAndIconLoadTask(Context context, AdBlocking adBlocking, boolean onlyBrandRes, BrandResLoadListener listener) {
        super(ThreadPriority.NORMAL);
        this.context = context;
        this.adBlocking = adBlocking;
        this.onlyBrandRes = onlyBrandRes;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // With a null ad nothing is loaded, and onPostExecute also returns without callbacks.
        if (adBlocking == null) {
            return null;
        }
        if (adBlocking.isIconValid()) {
            adBlocking.icon = load(adBlocking.iconInfo.iconUrl);
        }
        if (adBlocking.closeButton != null) {
            adBlocking.close = load(adBlocking.closeButton.imageUrl);
        }
        if (adBlocking.animation != null) {
            adBlocking.closeAnimation = load(adBlocking.animation.imageUrl);
        }
        // The large blocking picture is skipped on brand-only runs and when the ad reports it as
        // invalid.
        if (!onlyBrandRes && adBlocking.isBlockingValid()) {
            adBlocking.blocking = load(adBlocking.blockingImageInfo.imageUrl);
        }
        return null;
    }

    private Drawable load(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The choice rests on the url suffix alone, so a gif url with a query string, such as
        // "a.gif?x=1", goes through Picasso.
        if (url.endsWith(".gif")) {
            return new LoadGifDrawable().getGifDrawable(url, adBlocking.adId);
        }
        try {
            // get() waits for the download. A null bitmap or an exception yields null, so that
            // field stays null.
            Bitmap bitmap = Picasso.get().load(url).get();
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            MJLogger.e(TAG, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (listener == null || adBlocking == null) {
            return;
        }
        // A loaded icon fires both the icon callback and the drag button callback.
        if (adBlocking.icon != null) {
            listener.onIconPrepared();
            listener.onLoadDragBtnSuccess();
        }
        // A brand-only run reports nothing about the blocking picture.
        if (onlyBrandRes) {
            return;
        }
        // A missing blocking picture is reported only for tabType 2 (me) and 4 (disaster). A
        // failed picture on any other tab type fires no callback.
        if (adBlocking.blocking != null) {
            listener.onBlockingPrepared();
        } else if (adBlocking.tabType == 2) {
            listener.onResLoadMeBlockFailed();
        } else if (adBlocking.tabType == 4) {
            listener.onResLoadDisAsterBlockFailed();
        }
    }
}
