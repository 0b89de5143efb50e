/*
 * Downloads the four pairs of tab icons of an AdTab on a background thread and turns each pair
 * into a selector drawable. doInBackground loads the normal and selected image of each tab through
 * loadDrawable, sized from the tab's width and height halved and converted from dp to pixels. It
 * adds a StateListDrawable only when both images of the pair loaded, keeping the order home, live,
 * member, my. onPostExecute then passes the list to the listener as success or reports failure.
 */
package com.dradenix.mjad.tab.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.dradenix.mjad.tab.data.AdTab;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdTabDownLoadTask extends MJAsyncTask<Void, Void, List<StateListDrawable>> {

    /**
     * Receives the outcome from onPostExecute; with a null listener the result is simply dropped.
     */
    public interface OnDownloadListener {
        void onDownloadScuess(List<StateListDrawable> stateListDrawable);

        void onDownloadFail();
    }

    private OnDownloadListener downloadListener;
    private Context context;
    private AdTab adTab;

    public AdTabDownLoadTask(Context context, AdTab tab, OnDownloadListener downloadListener) {
        super(ThreadPriority.NORMAL);
        this.adTab = tab;
        this.downloadListener = downloadListener;
        this.context = context;
    }

    /**
     * Picasso's blocking get must not run on the main thread, so this is only called from
     * doInBackground. Any exception, such as a failed download, is logged and turned into null,
     * and a null bitmap also yields null.
     */
    private Drawable loadDrawable(String url, int width, int height) {
        try {

            Bitmap bitmap = Picasso.get().load(url).resize(width, height).get();
            Drawable drawable = null;
            if (bitmap != null) {
                int density = bitmap.getDensity();
                MJLogger.d("cl_test", "density: " + density);
                drawable = new BitmapDrawable(context.getResources(), bitmap);
                // Setting the target density to the bitmap's own density keeps the drawable's
                // intrinsic size equal to the resized pixel size. Without it, the drawable would
                // be rescaled for the screen density taken from the Resources.
                BitmapDrawable resized = (BitmapDrawable) drawable;
                resized.setTargetDensity(density);
                return resized;
            }
        } catch (Exception e) {
            MJLogger.e("AdTabDownLoadTask",e);
        }
        return null;
    }

    /**
     * Converts dp to pixels with the display density and rounds to nearest by adding 0.5 before
     * truncating: 48 dp at density 3.0 gives 144.5, cast to 144.
     */
    private int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected List<StateListDrawable> doInBackground(Void... voids) {
        List<StateListDrawable> stateListDrawables = new ArrayList<>();
        // An empty list, never null, is returned for a missing or invalid tab; onPostExecute then
        // reports failure because fewer than 4 entries exist.
        if (adTab == null || !adTab.isTabIconValid()) {
            return stateListDrawables;
        }

        // Each dimension is halved before conversion, so an icon declared 96 wide becomes 48 dp,
        // which is 144 px at density 3.0.
        Drawable tabHomeNormal = loadDrawable(adTab.tabHome.imageUrl, dpToPx(context,adTab.tabHome.width/2.0F), dpToPx(context,adTab.tabHome.height/2.0F));
        Drawable tabHomeSlected = loadDrawable(adTab.tabHomeSelect.imageUrl, dpToPx(context,adTab.tabHomeSelect.width/2.0F), dpToPx(context,adTab.tabHomeSelect.height/2.0F));
        if (tabHomeNormal != null && tabHomeSlected != null) {
            StateListDrawable drawable = new StateListDrawable();
            // The selected entry is added first because StateListDrawable uses the first entry
            // whose state set matches. The second entry applies only when the view is neither
            // focused, selected nor pressed.
            drawable.addState(new int[]{android.R.attr.state_selected}, tabHomeSlected);
            drawable.addState(
                    new int[]{-android.R.attr.state_focused,
                            -android.R.attr.state_selected,
                            -android.R.attr.state_pressed},
                    tabHomeNormal);
            stateListDrawables.add(drawable);
        }

        Drawable tabTimeNormal = loadDrawable(adTab.tabLive.imageUrl,dpToPx(context,adTab.tabLive.width/2.0F), dpToPx(context,adTab.tabLive.height/2.0F));
        Drawable tabTimeSlected = loadDrawable(adTab.tabLiveSelect.imageUrl,dpToPx(context,adTab.tabLiveSelect.width/2.0F), dpToPx(context,adTab.tabLiveSelect.height/2.0F));
        if (tabTimeNormal != null && tabTimeSlected != null) {
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_selected}, tabTimeSlected);
            drawable.addState(
                    new int[]{-android.R.attr.state_focused,
                            -android.R.attr.state_selected,
                            -android.R.attr.state_pressed},
                    tabTimeNormal);
            stateListDrawables.add(drawable);
        }

        Drawable tabHimNormal = loadDrawable(adTab.tabMember.imageUrl, dpToPx(context,adTab.tabMember.width/2.0F), dpToPx(context,adTab.tabMember.height/2.0F));
        Drawable tabHimSlected = loadDrawable(adTab.tabMemberSelect.imageUrl, dpToPx(context,adTab.tabMemberSelect.width/2.0F), dpToPx(context,adTab.tabMemberSelect.height/2.0F));
        if (tabHimNormal != null && tabHimSlected != null) {
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_selected}, tabHimSlected);
            drawable.addState(
                    new int[]{-android.R.attr.state_focused,
                            -android.R.attr.state_selected,
                            -android.R.attr.state_pressed},
                    tabHimNormal);
            stateListDrawables.add(drawable);
        }

        // This pair loads the selected image before the normal one; the loading order does not
        // change the result.
        Drawable tabHiSelect = loadDrawable(adTab.tabMySelect.imageUrl, dpToPx(context,adTab.tabMySelect.width/2.0F), dpToPx(context,adTab.tabMySelect.height/2.0F));
        Drawable tabHiNormal = loadDrawable(adTab.tabMy.imageUrl, dpToPx(context,adTab.tabMy.width/2.0F), dpToPx(context,adTab.tabMy.height/2.0F));
        if (tabHiSelect != null && tabHiNormal != null) {
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_selected}, tabHiSelect);
            drawable.addState(
                    new int[]{-android.R.attr.state_focused,
                            -android.R.attr.state_selected,
                            -android.R.attr.state_pressed},
                    tabHiNormal);
            stateListDrawables.add(drawable);
        }
        return stateListDrawables;
    }

    @Override
    protected void onPostExecute(List<StateListDrawable> drawables) {
        super.onPostExecute(drawables);
        if (downloadListener != null) {
            // Only all four drawables count as success, since a skipped pair would shift later
            // entries onto the wrong tabs.
            if (drawables != null && drawables.size() >= 4) {
                downloadListener.onDownloadScuess(drawables);
            } else {
                downloadListener.onDownloadFail();
            }
        }
    }
}
