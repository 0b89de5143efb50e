/*
 * instantiateItem creates a page view, adds it to the container and records it, then starts a
 * Picasso load into an anonymous Target that is kept in mTargets until it fires. Success and
 * failure both go through notifyLoaded, which calls the listener at most once and only for the
 * start position. onDestroy cancels the targets still pending, clears the image of every tracked
 * page and drops the listener.
 */
package com.dradenix.mjweather.typhoon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dradenix.http.snsforum.entity.IPicture;
import com.dradenix.imageview.TouchImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the picture preview: one zoomable TouchImageView per picture, loaded with Picasso. The
 * listener hears when the picture of the start position has loaded (or failed), so the preview
 * can drop its thumbnail and spinner.
 */
public class PreViewImageAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<IPicture> mPictures;
    /**
     * Only this position's load reaches the listener. mStartLoaded limits that to one call, even
     * if the page is created again after being destroyed.
     */
    private final int mStartPosition;
    private OnLoadFinishListener mListener;
    private boolean mStartLoaded;
    /** Picasso holds targets weakly, so they are kept here while loading. */
    private final List<Target> mTargets = new ArrayList<>();
    /**
     * Pages currently in the container. destroyItem removes them, and onDestroy uses the list to
     * clear their images.
     */
    private final List<TouchImageView> mViews = new ArrayList<>();

    public PreViewImageAdapter(Context context, List<IPicture> pictures, int startPosition) {
        mContext = context;
        // A null list becomes an empty one, so getCount returns 0.
        mPictures = pictures == null ? new ArrayList<IPicture>() : pictures;
        mStartPosition = startPosition;
    }

    public void setOnLoadFinishListener(OnLoadFinishListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mPictures.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final TouchImageView imageView = new TouchImageView(mContext);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mViews.add(imageView);
        IPicture picture = mPictures.get(position);
        String url = picture == null ? null : picture.url();
        // With no URL there is nothing to load, but the start position still counts as finished,
        // so the listener is called.
        if (url == null || url.isEmpty()) {
            notifyLoaded(position);
            return imageView;
        }
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(android.graphics.Bitmap bitmap, Picasso.LoadedFrom from) {
                imageView.setImageBitmap(bitmap);
                // The target removes itself once done, so mTargets holds only the loads still
                // pending for onDestroy to cancel.
                mTargets.remove(this);
                notifyLoaded(position);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                mTargets.remove(this);
                notifyLoaded(position);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        mTargets.add(target);
        Picasso.get().load(url).into(target);
        return imageView;
    }

    private void notifyLoaded(int position) {
        if (position == mStartPosition && !mStartLoaded) {
            mStartLoaded = true;
            if (mListener != null) {
                mListener.loadFinish();
            }
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // object is the TouchImageView returned by instantiateItem, so it can be removed from
        // mViews directly.
        mViews.remove(object);
    }

    /**
     * Stops the pending loads and drops the pictures held by the pages.
     */
    public void onDestroy() {
        for (Target target : mTargets) {
            Picasso.get().cancelRequest(target);
        }
        mTargets.clear();
        for (TouchImageView view : mViews) {
            view.setImageDrawable(null);
        }
        mViews.clear();
        mListener = null;
    }

    public interface OnLoadFinishListener {
        /** The picture at the start position has loaded (or could not be loaded). */
        void loadFinish();
    }
}
