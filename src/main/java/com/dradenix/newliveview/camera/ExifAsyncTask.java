/*
 * Reads EXIF metadata for a batch of items on a background thread and runs a finish callback at
 * most once. The callback fires either when the task completes or when a 5001 ms timeout posted on
 * the view expires. Whichever trigger comes first clears the callback, so the later one does
 * nothing. The items go on being filled in even after the timeout has fired.
 */
package com.dradenix.newliveview.camera;

import android.content.ContentResolver;
import android.view.View;

import com.dradenix.location.MJLocationManager;
import com.dradenix.newliveview.camera.model.LiveViewItem;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.util.Collection;

public class ExifAsyncTask extends MJAsyncTask<Integer, Integer, Integer> {


    public static final int OVER_TIME = 5001;
    private Runnable finishCallback;
    private Collection<LiveViewItem> items;

    private MJLocationManager locationManager;

    private View view;

    public ExifAsyncTask(ThreadPriority threadPriority, Collection<LiveViewItem> liveViewItems, View v, Runnable finish) {
        super(threadPriority);
        items = liveViewItems;
        finishCallback = finish;
        view = v;
    }

    @Override
    protected void onPreExecute() {
        // Created here so that one manager serves every item's reverse-geocoding lookup in the
        // background loop.
        locationManager = new MJLocationManager();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finishCallback != null) {
                    finishCallback.run();
                    finishCallback = null;
                }
            }
        }, OVER_TIME);
    }

    @Override
    protected Integer doInBackground(Integer... voids) {

        ContentResolver resolver = view.getContext().getContentResolver();
        for (LiveViewItem item : items) {
            ExifUtils.getExif(item, locationManager, resolver);
        }
        // No result is needed; each item is updated in place.
        return null;
    }

    @Override
    protected void onPostExecute(Integer aVoid) {
        if (finishCallback != null) {
            finishCallback.run();
            finishCallback = null;
        }
    }
}
