/*
 * Shows one list of recommended feed items for the area's city in a RecyclerView through
 * LowEndFeedHomeAdapter, with a change button that fetches the list again. requestRecommendFeeds
 * runs on bind, on each change click and on refresh when the city changes; on success it parses
 * each item's feed_expand JSON into FeedExpand before handing the list to the adapter. uploadView
 * sizes the root view and sets the title by network state. Of the IFeedsControl methods only
 * scrollToTop has a body here.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.RecommendRequest;
import com.dradenix.http.fdsapi.entity.FeedExpand;
import com.dradenix.http.fdsapi.entity.ZakerBaseFeed;
import com.dradenix.http.fdsapi.entity.ZakerList;
import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.DeviceTool;

import moji.com.mjweather.R;

public class FeedsSingleChannelControl extends MJWhetherViewControl implements IFeedsControl{
    private AreaInfo areaInfo;
    private RecyclerView recyclerView;
    private LowEndFeedHomeAdapter feedAdapter;
    private View rootView;
    private TextView titleView;
    private TextView changeView;

    public FeedsSingleChannelControl(Context context, AreaInfo cityinfo, FragmentManager fragmentManager){
        super(context);
        areaInfo = cityinfo;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.homepage_weather_item_feeds_low_end;
    }

    @Override
    public void changeAdVisibilityWhenFeedisTop(boolean b) {

    }

    @Override
    protected void onBindViewData(Object data) {

    }

    @Override
    public void onBindView(View view) {
        // requestRecommendFeeds reads areaInfo.cityId, so a null area skips the request.
        if (areaInfo == null) {
            return;
        }
        requestRecommendFeeds();
    }

    @Override
    protected void onCreatedView(View view) {
        rootView = view;
        titleView = view.findViewById(R.id.tv_title);
        changeView = view.findViewById(R.id.tv_change);
        recyclerView = view.findViewById(R.id.rc_feed_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        feedAdapter = new LowEndFeedHomeAdapter(mContext);
        recyclerView.setAdapter(feedAdapter);
        // Each click sends a new request; results from earlier requests are not cancelled.
        changeView.setOnClickListener(view1 -> requestRecommendFeeds());
    }

    public void refresh() {
        AreaInfo cityinfo = MJAreaManager.getCurrentArea();
        // The stored area is replaced and the list reloaded only when the current city id differs:
        // stored 101 and current 101 does nothing, current 202 stores the new area and requests
        // again.
        if (cityinfo == null) {
            return;
        }
        if (areaInfo != null && cityinfo.cityId == areaInfo.cityId) {
            return;
        }
        areaInfo = cityinfo;
        requestRecommendFeeds();
    }

    @Override
    public void updateFeedTopBannerAdByForce() {

    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void uploadView() {
        AbsListView.LayoutParams layoutParams;
        // When connected the root height comes from WeatherSizeHelper; when offline it is the main
        // tab height plus 40 dp, the title shows the no-network text and the change button is
        // hidden.
        if (DeviceTool.isConnected()) {
            int height = WeatherSizeHelper.getIndexListView();
            layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            titleView.setText("每日精选");
            changeView.setVisibility(View.VISIBLE);
        } else {// 主动进行高度的设定
            int height = (int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height) + DeviceTool.dp2px(40.0F);
            layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            titleView.setText(R.string.no_network);
            changeView.setVisibility(View.GONE);
        }
        // The height is the weather list's row height; the feed tab's container keeps its own.
        if (rootView.getLayoutParams() == null || rootView.getLayoutParams() instanceof AbsListView.LayoutParams) {
            rootView.setLayoutParams(layoutParams);
        }
        // Redraws the current items after the size or network state change without fetching new
        // ones.
        feedAdapter.notifyDataSetChanged();
    }

    private void requestRecommendFeeds() {
        new RecommendRequest(0, areaInfo.cityId, null, 0).execute(new MJHttpCallback<ZakerList>() {
            @Override
            protected void onSuccess(ZakerList model) {
                // An empty or missing list leaves the adapter's existing items in place, and a
                // failure likewise changes nothing.
                if (model.feed_list == null || model.feed_list.size() == 0) {
                    return;
                }
                // One Gson instance parses all items; items with an empty feed_expand keep
                // whatever feedExpand they already had.
                Gson gson = new Gson();
                for (ZakerBaseFeed zakerBaseFeed : model.feed_list) {
                    if (!TextUtils.isEmpty(zakerBaseFeed.feed_expand)) {
                        zakerBaseFeed.feedExpand = gson.fromJson(zakerBaseFeed.feed_expand, FeedExpand.class);
                    }
                }
                feedAdapter.setData(model.feed_list);
                feedAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailed(MJException e) {
            }
        });
    }
}
