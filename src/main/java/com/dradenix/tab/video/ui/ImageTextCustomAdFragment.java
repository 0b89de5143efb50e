/*
 * Fragment that shows a feed ad for the video item passed in its arguments, delegating loading to
 * VideoWatchCustomAdPresenter, which calls back into it through the three interface methods. The
 * root view is built once and cached, and the first load happens in onCreateView. onPause clears
 * adLoaded, so the next onStart reloads the ad, but only when the grandparent fragment is visible
 * and a RootCompetFragment parent is showing content.
 */
package com.dradenix.tab.video.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradenix.base.MJFragment;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.tab.video.R;
import com.dradenix.tab.video.VideoItemExtendInfo;
import com.dradenix.tab.video.presenter.VideoWatchCustomAdPresenter;
import com.dradenix.tool.log.MJLogger;

public class ImageTextCustomAdFragment extends MJFragment implements VideoWatchCustomAdPresenter.VideoWatchCustomAdCallBack {

    public static final String EXTRA_DATA_ITEM = "extra_data_item";

    private View rootView;
    private VideoItemExtendInfo itemInfo;
    private ImageView defaultImage;
    private FeedAdView adView;

    private Fragment grandParentFragment;
    private RootCompetFragment rootCompetFragment;

    public final static String TAG = "tagzdx";
    /**
     * True while the current ad load counts as fresh; onPause resets it so onStart triggers a
     * reload after the fragment comes back.
     */
    private boolean adLoaded = false;
    private VideoWatchCustomAdPresenter presenter;

    @Override
    public void checkShowDefault(boolean isShow) {
        // Null when the view has not been created yet or the item was missing, in which case the
        // call does nothing.
        if (defaultImage != null) {
            defaultImage.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public Context getFragmentContext() {
        return getContext();
    }

    @Override
    public boolean isFragmentAdded() {
        return isAdded();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the cached view on later calls, so the presenter, lookups and first load run once
        // per fragment instance.
        if (rootView == null) {
            presenter = new VideoWatchCustomAdPresenter(this);
            Bundle arg = getArguments();
            if (arg != null) {
                itemInfo = arg.getParcelable(EXTRA_DATA_ITEM);
            }
            rootView = inflater.inflate(R.layout.mjvideotab_fragment_video_watch_primordial_ad, container, false);
            // Without an item the views and presenter target stay null, and onStart's null checks
            // then skip loading entirely.
            if (itemInfo == null) {
                return rootView;
            }
            defaultImage = rootView.findViewById(R.id.ad_video_short_default);
            defaultImage.setVisibility(View.GONE);
            adView = rootView.findViewById(R.id.common_ad_view);
            // The grandparent is checked in onStart and onResume so the ad is not reloaded while
            // an outer container is hidden.
            grandParentFragment = getParentFragment() == null ? null : getParentFragment().getParentFragment();
            Fragment parent = getParentFragment();
            if (parent != null && parent instanceof RootCompetFragment) {
                rootCompetFragment = (RootCompetFragment) parent;
            }
            MJLogger.v(TAG, "onCreateView");
            presenter.loadAd(adView, itemInfo.mAdCommon);
            adLoaded = true;
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        MJLogger.v(TAG, "  ---  onPause --- ");
        adLoaded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MJLogger.v(TAG, "onResume");
        if (grandParentFragment != null && grandParentFragment.isHidden()) {
            return;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (grandParentFragment == null) {
            return;
        }
        if (grandParentFragment.isHidden()) {
            return;
        }
        if (rootCompetFragment != null && !rootCompetFragment.isShowContent()) {
            return;
        }
        MJLogger.v(TAG, "onStart");
        // Loads only when a view and ad data exist and no load has happened since the last pause.
        if (adView != null && itemInfo != null && itemInfo.mAdCommon != null) {
            if (!adLoaded) {
                MJLogger.v(TAG, "  ---  onStart ---      adid--" + itemInfo.mAdCommon.id);
                presenter.loadAd(adView, itemInfo.mAdCommon);
                adLoaded = true;
            }
        }

    }
}
