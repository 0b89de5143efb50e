/*
 * Wires one ranking list together: newInstance stores the type in the arguments, and init reads it
 * back and builds the adapter, its click callbacks and the presenter. initView then hands the
 * refresh and status layouts to that presenter. Every load goes through
 * PictureRankPresenter.loadData with the type and a flag: true from the first show, retry, pull
 * and login, and false from the scroll listener. Results come back through onRequestSuccess into
 * the adapter. init registers on the bus, and onDestroy unregisters and calls the adapter's
 * onDestroy.
 */
package com.dradenix.newliveview.rank.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.snsforum.entity.IRankResult;
import com.dradenix.http.snsforum.entity.Rank;
import com.dradenix.http.snsforum.entity.RankOfficialResult;
import com.dradenix.http.snsforum.entity.RankPopularResult;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseFragment;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.newliveview.rank.adapter.PictureRankAdapter;
import com.dradenix.newliveview.rank.presenter.PictureRankPresenter;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture ranking (0 certified users, 1 official, 2 public accounts, 3 city managers) in
 * pages: pull to refresh, the next page near the end, follow and open users and pictures. A login
 * reloads it, so follow states fit the account.
 */
public class PictureRankFragment extends BaseFragment implements PictureRankPresenter.PictureRankCallback {
    private static final String KEY_TYPE = "key_type";
    private int mType;
    private PictureRankAdapter mAdapter;
    private PictureRankPresenter mPresenter;

    public static PictureRankFragment newInstance(int type) {
        PictureRankFragment fragment = new PictureRankFragment();
        Bundle bundle = new Bundle(1);
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        // No arguments, or no key in them, falls back to type 0.
        mType = getArguments() == null ? 0 : getArguments().getInt(KEY_TYPE, 0);
        mAdapter = new PictureRankAdapter(getActivity());
        // The level badge shows only for types 0 and 1; types 2 and 3 hide it.
        mAdapter.showLevelView(mType == 0 || mType == 1);
        mAdapter.setCommonCallBack(new PictureRankAdapter.CommonCallBack() {
            @Override
            public void onItemFaceClick(Rank rank) {
                AccountProvider.getInstance().openUserCenterActivity(getActivity(), rank.sns_id);
            }

            @Override
            public void onItemPictureClick(int position, ArrayList<ThumbPictureItem> thumbPictureItems) {
                Intent intent = new Intent(getActivity(), PictureDetailActivity.class);
                Bundle bundle = new Bundle(2);
                bundle.putParcelableArrayList("extra_data_thumb_picture_list", thumbPictureItems);
                bundle.putInt("extra_data_target_position", position);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemAttentionClick(AttentionButton attentionButton, Rank rank) {
                // A logged-out tap opens login instead of following; otherwise rank.is_concern
                // picks cancel or add on the button.
                if (!AccountProvider.getInstance().isLogin()) {
                    AccountProvider.getInstance().openLoginActivity(getActivity());
                } else if (rank.is_concern) {
                    attentionButton.cancelAttention(rank);
                } else {
                    attentionButton.addAttention(rank);
                }
            }
        });
        // The adapter must exist before this line, as the presenter receives it here.
        mPresenter = new PictureRankPresenter(this, mAdapter);
        Bus.getInstance().register(this);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_user_rank, container, false);
        final RecyclerView recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        // mStatusLayout is a field of the base class; its retry reloads from the start with the
        // refresh flag.
        mStatusLayout = (MJMultipleStatusLayout) view.findViewById(R.id.status_layout);
        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadData(mType, true);
            }
        });
        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.v_pull_to_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadData(mType, true);
            }
        });
        mPresenter.setSwipeRefreshLayout(refreshLayout);
        mPresenter.setMJMultipleStatusLayout(mStatusLayout);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
                // Loads the next page when scrolling stops with one of the last two rows visible.
                // With 20 items, a last visible position of 18 or 19 triggers it and 17 does not.
                // A short list that fits on screen triggers on any idle scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && manager != null
                        && manager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 2) {
                    mPresenter.loadData(mType, false);
                }
            }
        });
        return view;
    }

    @Override
    protected void loadDataFirst() {
        mPresenter.loadData(mType, true);
    }

    /**
     * A full page means there may be more.
     */
    @Override
    public void onRequestSuccess(IRankResult result) {
        List<Rank> list = null;
        if (result instanceof RankOfficialResult) {
            // Both result types carry their rows in offical_list; any other type leaves list null.
            list = ((RankOfficialResult) result).offical_list;
        } else if (result instanceof RankPopularResult) {
            list = ((RankPopularResult) result).offical_list;
        }
        // hasMore is true only for a non-null list of at least PAGE_LENGTH rows; a null list is
        // passed on with hasMore false.
        mAdapter.addData(list, list != null && list.size() >= PictureRankPresenter.PAGE_LENGTH);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        // Runs on the main thread and restarts the list with the refresh flag.
        mPresenter.loadData(mType, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init, so the login handler stops once the fragment is
        // destroyed.
        Bus.getInstance().unRegister(this);
        mAdapter.onDestroy();
    }
}
