/*
 * Shows the home recommended card channel on top of ChannelBaseFragment, supplying the layout
 * manager, adapter, footer-state hook and redraw hooks that the base class calls. A card click
 * builds a JSON of feed properties, reports statistics events chosen by mFromType, the local tag
 * and the operation-recommend flag, then routes the user. Type 10 opens a topic screen by class
 * name; otherwise feedExpand.wapType picks in-app web, external browser, the credit page or the
 * native detail. Finally the feed is marked clicked and the list redraws 500 ms later.
 */
package com.dradenix.mjweather.feed;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dradenix.credit.util.GoToCreditPage;
import com.dradenix.mjad.statistics.StatReportManager;
import com.dradenix.mjweather.feed.adapter.ChannelCommendFragmentListAdapter;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.feed.event.UpdateCommentCountEvent;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 首页推荐卡片流频道
 */

public class ChannelRommendFragment extends ChannelBaseFragment {
    public ChannelRommendFragment() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getString("ad_position") != null) {
                bundle.getString("ad_position");
            }
        }
    }

    @Override
    void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter shares the base class's banner, top and feed lists, so base-class updates
        // appear once onFeedsUpdated redraws.
        mAdapter = new ChannelCommendFragmentListAdapter(getActivity(), mBannerList, mTopList, mZakerList, mFromType);
        mRecyclerView.setAdapter(mAdapter);
        ((ChannelCommendFragmentListAdapter) mAdapter).setItemClickListener(new ChannelCommendFragmentListAdapter.OnItemClickListener() {
            @Override
            public void onClick(ZakerFeed feed, final int type, int position) {
                JSONObject jsonObject = new JSONObject();
                Object param1;
                // URLs over 255 characters are cut to their first 255, so a 300-character URL is
                // sent as 255 characters.
                if (feed.full_feed_url != null && feed.full_feed_url.length() > 255) {
                    param1 = feed.full_feed_url.substring(0, 255);
                } else {
                    param1 = feed.full_feed_url;
                }
                try {
                    // Feeds with from_type 4 or 5 report the URL as property1; all others report
                    // feed_id.
                    jsonObject.put("property1", feed.from_type == 4 || feed.from_type == 5 ? param1 : feed.feed_id);
                    jsonObject.put("property2", feed.previous_feed);
                    jsonObject.put("property3", feed.next_feed);
                    jsonObject.put("property4", feed.general_type);
                    jsonObject.put("property5", feed.partner_name);
                } catch (JSONException e) {
                    // A JSON failure is only logged, and the events below still go out with
                    // whatever properties were put.
                    MJLogger.e("ChannelRommendFragment", e);
                }
                // mFromType 1 reports the NEW event tags and other values the plain ones; in both
                // branches a tag_new of "本地" adds a local-click event keyed by city id, and the
                // main click event is keyed by category id.
                if (mFromType == 1) {
                    //本地频道，添加本地标签打点
                    if (!TextUtils.isEmpty(feed.tag_new) && "本地".equals(feed.tag_new)) {//tag_new点击
                        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_NEW_LOCAL_CLICK
                                , "" + mCityId, jsonObject);
                    }
                    //本地频道点击
                    EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_NEW_CLICK
                            , "" + mCategoryId, jsonObject);
                } else {
                    //添加本地标签打点
                    if (!TextUtils.isEmpty(feed.tag_new) && "本地".equals(feed.tag_new)) {//tag_new点击
                        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_LOCAL_CLICK
                                , "" + mCityId, jsonObject);
                    }
                    EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_CLICK, "" + mCategoryId, jsonObject);
                }
                //运营推荐点击
                if (feed.reco_type == 1) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_OPERATION_CLICK, "" + feed.feed_id, jsonObject);
                }

                if (type == 10) {
                    Intent intent_topic = new Intent();
                    // The topic screen is addressed by class name, and feed.id is passed as a
                    // string extra.
                    intent_topic.setComponent(new ComponentName(getContext(), "com.dradenix.forum.ui.TopicActivity"));
                    intent_topic.putExtra("topic_id", String.valueOf(feed.id));
                    getContext().startActivity(intent_topic);
                } else {
                    // A feed without feedExpand, or with a wapType other than 1, 2 or 3, opens the
                    // native detail.
                    if (feed.feedExpand == null) {
                        jumpDetail(feed, true);
                    } else {
                        switch (feed.feedExpand.wapType) {
                            case 1://内部webView加载
                                jumpInsideBrowser(feed);
                                break;
                            case 2://浏览器加载
                                jumpOutsideBrowser(feed.feedExpand.thirdUrl);
                                break;
                            case 3:
                                new GoToCreditPage().duiBaRequest(feed.feedExpand.thirdUrl, getActivity());
                                break;
                            case 0://原生
                            default:
                                jumpDetail(feed, true);
                                break;
                        }
                    }
                }
                // Feeds with show_type -2 skip the click report; show_type 7 or 9 counts as video,
                // and feedsType is 4004 when mFromType is 0, otherwise 4007.
                if (feed != null && feed.show_type != -2) {
                    boolean isVideo = (feed.show_type == 7 || feed.show_type == 9);
                    int feedsType = mFromType == 0 ? 4004 : 4007;
                    StatReportManager.getInstance().feedClickStatReport(feed.full_feed_url, feedsType, isVideo);
                }
                feed.clicked = true;
                //延迟刷新列表，显示已点击状态
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                }, 500);
            }

        });
    }

    @Override
    public void updateCommentCount(UpdateCommentCountEvent event) {
        super.updateCommentCount(event);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    void setLoadState(int loadState) {
        ((ChannelCommendFragmentListAdapter) mAdapter).refreshFooterStatus(loadState);
    }

    @Override
    void onFeedsUpdated() {
        mAdapter.notifyDataSetChanged();
    }
}
