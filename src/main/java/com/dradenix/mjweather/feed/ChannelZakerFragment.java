/*
 * Builds a vertical list from the shared banner, top and feed lists. On each click it reports the
 * event with the feed's neighbour and type properties, then routes the feed by its expand data. It
 * marks the feed as clicked and refreshes the list shortly afterwards. Load state goes to the
 * adapter footer, and feed updates redraw the whole list.
 */
package com.dradenix.mjweather.feed;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dradenix.mjweather.feed.adapter.ChannelZakerFragmentListAdapter;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A normal information channel (show_type 3 and any type without a page of its own): banners, top
 * feeds and the feed list. A feed opens by its wap type: in the app's browser (1), in the system
 * browser (2), otherwise on the native detail page.
 */
public class ChannelZakerFragment extends ChannelBaseFragment {

    @Override
    void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        ChannelZakerFragmentListAdapter adapter = new ChannelZakerFragmentListAdapter(getActivity(), mBannerList, mTopList, mZakerList, mFromType);
        adapter.setCategoryId(mCategoryId);
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ChannelZakerFragmentListAdapter.OnItemClickListener() {
            @Override
            public void onClick(ZakerFeed feed, int showType, int position) {
                if (feed == null) {
                    return;
                }
                reportClick(feed);
                // Feeds without expand data always open the native detail page.
                if (feed.feedExpand == null) {
                    jumpDetail(feed, true);
                } else {
                    switch (feed.feedExpand.wapType) {
                        case 1:
                            jumpInsideBrowser(feed);
                            break;
                        case 2:
                            jumpOutsideBrowser(feed.feedExpand.thirdUrl);
                            break;
                        default:
                            jumpDetail(feed, true);
                            break;
                    }
                }
                feed.clicked = true;
                // Redraws the list 500 ms later so the clicked mark set above shows.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                }, 500);
            }
        });
    }

    private void reportClick(ZakerFeed feed) {
        JSONObject property = new JSONObject();
        // If a put fails, the error is logged and the event is still sent with the properties
        // added so far.
        try {
            property.put("property1", feed.feed_id);
            property.put("property2", feed.previous_feed);
            property.put("property3", feed.next_feed);
            property.put("property4", feed.general_type);
            property.put("property5", feed.partner_name);
        } catch (JSONException e) {
            MJLogger.e("ChannelZakerFragment", e);
        }
        // The event tag depends on the from type, as in the video channel, and the category id is
        // the event value.
        EventManager.getInstance().notifEvent(mFromType == 1 ? EVENT_TAG.FEEDS_CATEGORYL_NEW_CLICK
                : EVENT_TAG.FEEDS_CATEGORYL_CLICK, "" + mCategoryId, property);
    }

    @Override
    void setLoadState(int loadState) {
        ((ChannelZakerFragmentListAdapter) mAdapter).refreshFooterStatus(loadState);
    }

    @Override
    void onFeedsUpdated() {
        mAdapter.notifyDataSetChanged();
    }
}
