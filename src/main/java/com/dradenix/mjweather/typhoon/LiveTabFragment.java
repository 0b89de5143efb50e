/*
 * Shows the picture-live cards of one typhoon as a paged list. newInstance stores the id in the
 * arguments, onCreate reads it and creates the presenter with this fragment as its callback, and
 * onCreateView wires up the list and sends the first request. Results come back through
 * loadTyphoonLiveSuccess, loadTyphoonLiveFailed and netWorkError. These grow the cards list and
 * choose between a full-page status view and a footer state on the adapter. Tapping a picture
 * opens PreViewImageActivity on that card's picture list and index.
 */
package com.dradenix.mjweather.typhoon;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.fdsapi.entity.LiveImage;
import com.dradenix.http.fdsapi.entity.TyphoonLiveCard;
import com.dradenix.mjweather.typhoon.adapter.TyphoonLiveAdapter;
import com.dradenix.mjweather.typhoon.presenter.TyphoonLivePresenter;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.prelollipop.ActivityTransitionLauncher;
import com.dradenix.scrollview.EndlessRecyclerOnScrollListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;

import java.util.ArrayList;
import java.util.List;

// 图片直播的fragment
public class LiveTabFragment extends BaseTabFragment implements TyphoonLivePresenter.TyphoonLiveCallBack {
    /**
     * Argument key under which newInstance stores the typhoon id and onCreate reads it back.
     */
    public static final String TYPHOON_ID = "typhoon_id";

    private RecyclerView recyclerView;

    private TyphoonLiveAdapter adapter;

    private String typhoonId;

    /**
     * Cards shown so far, handed to the adapter when it is built. Only a successful first request
     * clears it, and every non-empty success appends to it. Whether it is empty decides if errors
     * take over the whole page or only the footer.
     */
    private List<TyphoonLiveCard> cards = new ArrayList<>();

    private MJMultipleStatusLayout statusLayout;

    private EndlessRecyclerOnScrollListener scrollListener;

    private TyphoonLivePresenter presenter;

    /**
     * Needs initView to have run, since it uses recyclerView and statusLayout; it builds the list
     * and then shows the loading view until the first callback arrives.
     */
    private void initEvent() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        //滚动的监听器
        scrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                EventManager.getInstance().notifEvent(EVENT_TAG.TYPHOON_LIVE_MORE);
                adapter.refreshFooter(1);
                presenter.getTyphoonLive(typhoonId, false);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        adapter = new TyphoonLiveAdapter(cards,AppDelegate.getAppContext());
        adapter.setOnImageClickListener(new TyphoonLiveAdapter.LiveImageClickListener() {
            @Override
            public void onClick(View view, String url,
                                ArrayList<LiveImage> pictures, int position,ArrayList<Rect> rects) {
                // Only a position inside the picture list opens the viewer, which gets the whole
                // list plus the index and starts its transition from the tapped view.
                if (position < pictures.size()) {
                    FragmentActivity fragmentActivity = LiveTabFragment.this.getActivity();
                    Intent intent = new Intent(fragmentActivity, PreViewImageActivity.class);
                    Bundle data = new Bundle(5);
                    data.putParcelableArrayList(PreViewImageActivity.EXTRA_DATA_PICTURE_LIST, pictures);
                    data.putInt(PreViewImageActivity.EXTRA_DATA_POSITION, position);
                    intent.putExtras(data);
                    ActivityTransitionLauncher.with(fragmentActivity)
                            .from(view)
                            .url(url)
                            .equalsRatio()
                            .nextMoveInfo(rects,position)
                            .toFullscreen()
                            .launch(intent);
                }
            }
        });
        adapter.setOnLoadMoreClickListener(new TyphoonLiveAdapter.LoadMoreClickListener() {
            @Override
            public void onClick() {
                adapter.refreshFooter(1);
                presenter.getTyphoonLive(typhoonId, false);
            }
        });
        recyclerView.setAdapter(adapter);

        final String tips_loading = AppDelegate.getAppContext()
                .getString(R.string.loading);
        statusLayout.showLoadingView(tips_loading);
        // Retry sends a first request again, so a later success clears and refills cards.
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusLayout.showLoadingView(tips_loading);
                presenter.getTyphoonLive(typhoonId, true);
            }
        });
    }

    private void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rl_typhoon_live);
        statusLayout = (MJMultipleStatusLayout) rootView.findViewById(R.id.typhoon_live_stat);
    }

    public static LiveTabFragment newInstance(String typhoonId) {
        LiveTabFragment typhoonLiveFragment = new LiveTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPHOON_ID, typhoonId);
        typhoonLiveFragment.setArguments(bundle);
        return typhoonLiveFragment;
    }

    @Override
    public void loadTyphoonLiveFailed(boolean isFirst) {

        // With nothing shown yet the whole page becomes the error view; otherwise the list stays
        // and only the footer switches to state 2.
        if (cards == null || cards.isEmpty()) {
            statusLayout.showErrorView();
        } else {
            statusLayout.hideStatusView();
            if (adapter != null) {
                adapter.refreshFooter(2);
            }

        }
    }

    @Override
    public void loadTyphoonLiveSuccess(List<TyphoonLiveCard> liveCards, boolean isFirst) {
        statusLayout.hideStatusView();
        if (isFirst) {
            EventManager.getInstance().notifEvent(EVENT_TAG.TYPHOON_LIVE, typhoonId);
        }

        // An empty result with cards already shown sets footer state 4, and an empty result with
        // nothing shown gives the no-data status view. A non-empty result replaces the list on a
        // first request or appends to it otherwise, then sets footer state 3.
        if (adapter == null || liveCards == null || liveCards.isEmpty()) {
            if (cards != null && !cards.isEmpty()) {
                if (null != adapter) {
                    adapter.refreshFooter(4);
                }
            } else  {
                statusLayout.showStatusView(R.drawable.live_error, AppDelegate.getAppContext().getString(R.string.point_title_pity), AppDelegate.getAppContext().getString(R.string.no_live_data), null, null);
            }
        } else {
            if (isFirst) {
                cards.clear();
            }
            cards.addAll(liveCards);
            adapter.notifyDataSetChanged();
            adapter.refreshFooter(3);
        }
    }

    @Override
    public void netWorkError(boolean isFirst) {

        // Same split as loadTyphoonLiveFailed, but the empty case shows the no-network view.
        if (cards == null || cards.isEmpty()) {
            statusLayout.showNoNetworkView();
        } else {
            statusLayout.hideStatusView();
            if (adapter != null) {
                adapter.refreshFooter(2);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is made here, before onCreateView uses it; a missing arguments bundle
        // leaves typhoonId null.
        presenter = new TyphoonLivePresenter(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            typhoonId = arguments.getString(TYPHOON_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_typhoon_live, container, false);
        initView(view);
        // initView must come before initEvent, and the first request goes out only after the
        // adapter and status layout are ready for its callback.
        initEvent();
        presenter.getTyphoonLive(typhoonId, true);
        return view;
    }

    @Override
    public void updateView() {
        // Makes another first request without clearing cards; a success replaces what is
        // already shown.
        statusLayout.showLoadingView(AppDelegate.getAppContext().getString(R.string.loading));
        presenter.getTyphoonLive(typhoonId, true);
    }
}
