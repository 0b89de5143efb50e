/*
 * Fetches the selected and unselected images of a blocking ad with Picasso and combines them into
 * one StateListDrawable keyed on state_selected, so a tab view shows one or the other by its
 * selected state. The drawable is the task's result. It is null when the ad is null or either
 * image cannot be loaded.
 */
package com.dradenix.mjad.tab.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.squareup.picasso.Picasso;

/**
 * Loads the selected and unselected tab icon of a blocking ad into one StateListDrawable; null
 * when either image fails.
 */
public class AdBlockingTabIconLoadTask extends MJAsyncTask<Void, Void, StateListDrawable> {
    private final Context context;
    private final AdBlocking adBlocking;

    public AdBlockingTabIconLoadTask(Context context, AdBlocking adBlocking) {
        super(ThreadPriority.NORMAL);
        this.context = context;
        this.adBlocking = adBlocking;
    }

    @Override
    protected StateListDrawable doInBackground(Void... voids) {
        if (adBlocking == null) {
            return null;
        }
        BitmapDrawable selected = load(adBlocking.selectImageInfo);
        BitmapDrawable unselected = load(adBlocking.unselectImageInfo);
        // Both images are required, so no drawable is built with only one of the two states.
        if (selected == null || unselected == null) {
            return null;
        }
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        // The negated attribute matches whenever the view is not selected, so the two states never
        // overlap.
        drawable.addState(new int[]{-android.R.attr.state_selected}, unselected);
        return drawable;
    }

    /**
     * Blocks until Picasso finishes, so it only runs off the main thread.
     */
    private BitmapDrawable load(AdImageInfo imageInfo) {
        // Missing image info or an empty url gives null here, which makes the whole result null.
        if (imageInfo == null || TextUtils.isEmpty(imageInfo.imageUrl)) {
            return null;
        }
        try {
            Bitmap bitmap = Picasso.get().load(imageInfo.imageUrl).get();
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            MJLogger.e("AdBlockingTabIconLoadTask", e);
            return null;
        }
    }
}
