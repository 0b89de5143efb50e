/*
 * Decodes the gif at the url with LoadGifDrawable in doInBackground and passes the result to the
 * listener's onSuccess in onPostExecute.
 */
package com.dradenix.mjad.tab.network;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dradenix.mjad.base.view.gifview.LoadGifDrawable;
import com.dradenix.mjad.tab.GIfBlockingLoadListener;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

/**
 * Loads a gif blocking picture and hands it to the listener, null when it failed.
 */
public class AdBlockingGifLoadTask extends MJAsyncTask<Void, Void, Drawable> {
    private final String url;
    private final GIfBlockingLoadListener listener;

    public AdBlockingGifLoadTask(Context context, String url, GIfBlockingLoadListener listener) {
        super(ThreadPriority.NORMAL);
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected Drawable doInBackground(Void... voids) {
        // Ad id 0 is passed because this task is not tied to an ad.
        return new LoadGifDrawable().getGifDrawable(url, 0);
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        super.onPostExecute(drawable);
        if (listener != null) {
            // onSuccess is also called with null when decoding failed, so the listener has to
            // check the drawable.
            listener.onSuccess(drawable);
        }
    }
}
