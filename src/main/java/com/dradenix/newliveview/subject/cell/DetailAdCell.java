/*
 * Shows one banner ad as a row in a BaseCell-driven list. onCreateViewHolder inflates the ad
 * layout, and onBindViewHolder finds the ad view and its root container and keeps both in fields.
 * The first bind starts the ad load and then clears needLoadAd, so later rebinds reuse the view
 * without loading again. The load's visibility listener hides or shows the root container.
 * recordShow passes visibility on to the ad view only once a bind has set both fields.
 */
package com.dradenix.newliveview.subject.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.config.AdCommonParamsBuilder;
import com.dradenix.mjad.common.view.multi.AbsMultiViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.multi.MultiAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.tool.log.MJLogger;

public class DetailAdCell extends BaseCell<Object> {

    /**
     * View type id returned by getItemType, distinct from the other detail cells' ids 1, 2, 6, 7
     * and 8.
     */
    public final static int ITEM_TYPE = 9;

    private MultiAdView adView;

    private LinearLayout rootView;

    /**
     * Cleared right after the first load request and never set back, so each cell instance asks
     * for an ad once.
     */
    private boolean needLoadAd = true;

    public DetailAdCell(Object o) {
        super(o);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int position) {
        adView = holder.findViewById(R.id.multiadview);
        rootView = holder.findViewById(R.id.rootview);
        if (needLoadAd) {
            // The listener captures the adView from this bind, and its callbacks read the rootView
            // field at the moment they fire.
            adView.loadAd(new AdCommonParamsBuilder()
                    .setAdPosition(AdCommonInterface.AdPosition.POS_THEMATIC_COMMENT_BANNER).setAbsMultiViewVisibleListenerImpl(new AbsMultiViewVisibleListenerImpl(adView) {
                        @Override
                        public void onAdViewGone(MojiAdGoneType type) {
                            MJLogger.v("zdxnew", "  ----11 onAdViewGone  ");
                            if (rootView != null) {
                                rootView.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onAdViewVisible() {
                            MJLogger.v("zdxnew", "  ----11 onAdViewVisible  ");
                            if (rootView != null) {
                                rootView.setVisibility(View.VISIBLE);
                            }

                        }

                    }));
            needLoadAd = false;
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_subject_detail_ad, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }


    public void recordShow(boolean isVisibleToUser) {
        MJLogger.v("zdxnew", "  ----  recordShow-" + isVisibleToUser);

        // Both fields are null until the first bind, so calls made before then do nothing.
        if (adView != null && rootView != null) {
            adView.recordShow(isVisibleToUser, true, false, true);
        }
    }
}
