/*
 * Shows a typhoon article list for the feed id passed in the arguments. onCreate creates the
 * presenter and reads the id, onCreateView binds the views, sets up the adapter and loading state
 * and requests the feed. The presenter answers through three callbacks that switch the status
 * layout between error, no network, empty and the list. Tapping an article opens a feed detail
 * page through a jump JSON, with extra video fields for show types 7 and 9. updateView and the
 * retry button both show loading and request the feed again.
 */
package com.dradenix.mjweather.typhoon;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.fdsapi.entity.FeedSubjectDetail;
import com.dradenix.mjweather.typhoon.adapter.TyphoonFeedsAdapter;
import com.dradenix.mjweather.typhoon.presenter.TyphoonFeedsPresenterNew;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.open.OpenPageJson;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedTabFragment extends BaseTabFragment implements TyphoonFeedsPresenterNew.TyphoonFeedsCallBack {
    public static final String FEED_ID = "feed_id";
    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int feedId;
    private MJMultipleStatusLayout statusLayout;
    private RecyclerView recyclerView;
    private TyphoonFeedsAdapter adapter;
    /**
     * The same list instance is shared with the adapter, so it is refreshed in place rather than
     * replaced.
     */
    private List<FeedSubjectDetail.Article> articles = new ArrayList<>();
    private TyphoonFeedsPresenterNew presenter;

    /**
     * Must run after initView, because it uses recyclerView and statusLayout. The retry handler
     * also relies on the presenter created in onCreate.
     */
    private void initEvent() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setFocusable(false);
        adapter = new TyphoonFeedsAdapter(articles, AppDelegate.getAppContext());
        adapter.setOnImageClickListener(new TyphoonFeedsAdapter.FeedItemClickListener() {
            @Override
            public void onClick(FeedSubjectDetail.Article entry) {
                EventManager.getInstance().notifEvent(EVENT_TAG.TYPHOON_NEWS_CLICK);
                Activity act = getActivity();
                // The jump is skipped when the fragment is detached or its activity is finishing.
                if (act != null && !act.isFinishing()) {
                    String pageId = "f0";
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("feed_id", String.valueOf(entry.feed_id));
                    extra.put("feeddetail_from_type", String.valueOf(6));
                    // Show types 7 and 9 switch to a different page id and add the recommendation
                    // JSON, the full feed URL and the video height and width; other articles send
                    // only the feed id and the from type.
                    if (entry.show_type == 7 || entry.show_type == 9) {
                        pageId = "f2";
                        extra.put("feeddetail_rec_json", entry.rec_json);
                        extra.put("feed_url", entry.full_feed_url);
                        extra.put("height", String.valueOf(entry.video_h));
                        extra.put("width", String.valueOf(entry.video_w));
                    }
                    String openPageJson = new OpenPageJson(pageId, extra).toJson();
                    EventJumpTool.processJump(2, 0, openPageJson);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Read once so that the retry handler shows the same loading text.
        final String loadingText = AppDelegate.getAppContext().getString(R.string.loading);
        statusLayout.showLoadingView(loadingText);
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusLayout.showLoadingView(loadingText);
                presenter.getTyphoonFeeds(feedId);
            }
        });
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.rl_typhoon_feeds);
        statusLayout = view.findViewById(R.id.typhoon_feeds_stat);
    }

    /**
     * The id is stored in the arguments bundle so onCreate can read it, including when the
     * framework recreates the fragment.
     */
    public static FeedTabFragment newInstance(int feedId) {
        FeedTabFragment fragment = new FeedTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FEED_ID, feedId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void loadTyphoonLiveFailed() {
        // The error view's retry goes through the listener set in initEvent.
        statusLayout.showErrorView();
    }

    @Override
    public void loadTyphoonLiveSuccess(List<FeedSubjectDetail.Article> articleList) {
        // The status view is hidden first. A null or empty list then shows the empty-state view,
        // and so does a missing adapter.
        statusLayout.hideStatusView();
        if (adapter != null && articleList != null && !articleList.isEmpty()) {
            // clear followed by addAll keeps the adapter's list reference valid before
            // notifyDataSetChanged.
            articles.clear();
            articles.addAll(articleList);
            adapter.notifyDataSetChanged();
        } else {
            statusLayout.showStatusView(
                    R.drawable.view_icon_empty,
                    AppDelegate.getAppContext().getString(R.string.point_title_pity),
                    AppDelegate.getAppContext().getString(R.string.no_feed_data),
                    null,
                    null);
        }
    }

    @Override
    public void netWorkError() {
        statusLayout.showNoNetworkView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView so the first request there has a presenter.
        presenter = new TyphoonFeedsPresenterNew(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            feedId = bundle.getInt(FEED_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_typhoon_feeds, container, false);
        initView(view);
        initEvent();
        // A new request is made each time the view is created, so returning to this tab from the
        // back stack reloads the list.
        presenter.getTyphoonFeeds(feedId);
        return view;
    }

    @Override
    public void updateView() {
        statusLayout.showLoadingView(AppDelegate.getAppContext().getString(R.string.loading));
        presenter.getTyphoonFeeds(feedId);
    }
}
