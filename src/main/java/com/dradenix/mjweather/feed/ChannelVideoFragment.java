/*
 * Fills the channel's shared feed list into a vertical list with a video adapter. It forwards load
 * state to the adapter footer and redraws the whole list when the base class reports new feeds.
 */
package com.dradenix.mjweather.feed;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dradenix.mjweather.feed.adapter.ChannelVideoFragmentAdapter;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

/**
 * A video channel (show_type 7): one list of video feeds; a feed opens on the video detail page.
 * Time spent here is reported as video channel time (ChannelBaseFragment.onDestroy).
 */
public class ChannelVideoFragment extends ChannelBaseFragment {

    @Override
    void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        ChannelVideoFragmentAdapter adapter = new ChannelVideoFragmentAdapter(getActivity(), mZakerList);
        adapter.setCategoryId(mCategoryId);
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ChannelVideoFragmentAdapter.OnItemClickListener() {
            @Override
            public void onClick(ZakerFeed feed, ZakerFeed upTagFeed, ZakerFeed downTagFeed) {
                if (feed == null) {
                    return;
                }
                // A from type of 1 selects the "new" variant of the click event; the category id
                // is the event value.
                EventManager.getInstance().notifEvent(mFromType == 1 ? EVENT_TAG.FEEDS_CATEGORYL_NEW_CLICK
                        : EVENT_TAG.FEEDS_CATEGORYL_CLICK, "" + mCategoryId);
                jumpVideoDatail(feed, true);
                // The clicked mark is set after the jump; this listener does not redraw the list
                // itself.
                feed.clicked = true;
            }
        });
    }

    @Override
    void setLoadState(int loadState) {
        ((ChannelVideoFragmentAdapter) mAdapter).refreshFooterStatus(loadState);
    }

    @Override
    void onFeedsUpdated() {
        mAdapter.notifyDataSetChanged();
    }
}
