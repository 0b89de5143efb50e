/*
 * Runs the GIF fetch from LoadGifDrawable on a background task at normal priority and yields the
 * drawable, or null if it fails. keyPrefix is passed through to form the cached file name.
 */
package com.dradenix.mjad.base.view;

import com.dradenix.mjad.base.view.gifview.LoadGifDrawable;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import pl.droidsonroids.gif.GifDrawable;

public class LoadGifTask extends MJAsyncTask<Void, Void, GifDrawable> {
    private String gifUrl;
    private long keyPrefix;

    public LoadGifTask(String gifUrl,long keyPrefix) {
        super(ThreadPriority.NORMAL);
        this.gifUrl = gifUrl;
        this.keyPrefix = keyPrefix;
    }

    @Override
    protected GifDrawable doInBackground(Void... params) {
        return new LoadGifDrawable().getGifDrawable(gifUrl, keyPrefix);
    }
}
