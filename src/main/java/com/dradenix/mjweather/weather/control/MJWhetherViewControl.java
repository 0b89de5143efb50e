/*
 * Abstract base for view controls that show a BaseCard on a preloading view control. It records
 * the control's index position and a first/last adapter position pair, both set from outside. Its
 * share hooks do nothing by default: getShareBitmap returns null, and getShareBitmaps never calls
 * its listener unless it is overridden.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.share.ShareImageManager;
import com.dradenix.viewcontrol.MJPreloadViewControl;

import java.util.List;

public abstract class MJWhetherViewControl<T extends BaseCard> extends MJPreloadViewControl<T> {
    /**
     * Public and mutable, with no reads or writes in this class itself.
     */
    public boolean mConfigChanged = false;
    /**
     * Until setAdapterPos is called, first is -1 and last is -2.
     */
    protected int mAdapterFirPos = -1;
    protected int mAdapterLastPos = -2;
    /**
     * Stays -1 until bindIndexPosition is called; getViewPosition returns this value.
     */
    private int indexPosition = -1;

    public MJWhetherViewControl(Context context) {
        super(context);
    }

    public void bindIndexPosition(int indexPosition) {
        this.indexPosition = indexPosition;
    }

    public int getViewPosition() {
        return indexPosition;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void destroyShareBitmap() {

    }

    @Override
    public Bitmap getShareBitmap() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setAdapterPos(int firstPos, int lastPos) {
        mAdapterFirPos = firstPos;
        mAdapterLastPos = lastPos;
    }

    public void getShareBitmaps(ShareBitmapsListener listener) {

    }


    /**
     * Callback that getShareBitmaps implementations use to deliver the composed bitmaps once they
     * are ready.
     */
    public interface ShareBitmapsListener {
        void onReady(List<ShareImageManager.BitmapCompose> bitmapCompose);
    }
}
