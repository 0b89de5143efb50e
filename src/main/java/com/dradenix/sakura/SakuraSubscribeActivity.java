/*
 * Displays the subscribed spots for a spot type taken from the launch intent. From here the user
 * can unsubscribe, open a spot's details or go to search. The presenter is created in onCreate and
 * asked for data on every onResume, and replies arrive through loadSuccess or loadFailed.
 * subscribeList is the adapter's data: it is replaced on each load and edited in place after a
 * successful unsubscribe. The empty state is inflated from a ViewStub on first use and then
 * swapped with the RecyclerView by visibility.
 */
package com.dradenix.sakura;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.sakura.entity.SakuraListContentInfo;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJException;
import com.dradenix.router.MJRouter;
import com.dradenix.router.annotation.Router;
import com.dradenix.sakura.R;
import com.dradenix.sakura.adapter.SakuraListAdapter;
import com.dradenix.sakura.detail.SakuraDetailActivity;
import com.dradenix.sakura.presenter.SakuraSubscribePresenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;
import java.util.List;

@Router(path = "moji/sakura_subscribe")
public class SakuraSubscribeActivity extends MJActivity implements SakuraSubscribePresenter.SubscribeCallback,
        com.dradenix.sakura.adapter.SakuraListAdapter.SakuraSubscribeClickListener,
        com.dradenix.sakura.adapter.SakuraListAdapter.SakuraListClickListener,
        com.dradenix.sakura.adapter.SakuraListAdapter.SakuraAddSubscribeClickListener {
    private List<SakuraListContentInfo> subscribeList = new ArrayList<>();
    private SakuraSubscribePresenter presenter;
    private MJMultipleStatusLayout statusLayout;
    private RecyclerView recyclerView;
    private SakuraListAdapter adapter;
    private TextView addSubscribeButton;
    /**
     * Read from the "spot_type" extra, defaulting to 0. Passed to the search screen by both add
     * actions.
     */
    private int spotType;
    private MJTitleBar titleBar;
    private ViewStub emptyStub;
    private LinearLayout emptyLayout;

    /**
     * The first call inflates the stub and binds its add button; later calls only make the
     * existing layout visible. A null emptyLayout marks the stub as not yet inflated, which
     * matters because a ViewStub cannot be inflated twice.
     */
    private void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyStub = (ViewStub) findViewById(R.id.vs_subscribe_empty);
            emptyStub.inflate();
            addSubscribeButton = (TextView) findViewById(R.id.tv_add_subscribe_);
            emptyLayout = (LinearLayout) findViewById(R.id.ll_subscribe_empty);
            addSubscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.startSearchActivity(spotType, SakuraSubscribeActivity.this);
                }
            });
        }
    }

    /**
     * Called after initView because it uses titleBar and statusLayout. The loading view stays up
     * until the request from onResume returns.
     */
    private void initData() {
        titleBar.setTitleText(getString(R.string.subscribe_spot));
        titleBar.setActionTextColor(getResources().getColor(R.color.white));
        presenter = new SakuraSubscribePresenter(this);
        statusLayout.showLoadingView();
        Intent intent = getIntent();
        if (intent != null) {
            spotType = intent.getIntExtra("spot_type", 0);
        }
        // 赏花点订阅页展示
        EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_VIP_PAGE_SHOW);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_subscribe_list);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.mj_status_layout);
        titleBar = (MJTitleBar) findViewById(R.id.sakura_sub_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Uses the same router path and extra key that initData reads.
     */
    public static void startSakuraSubscribeActivity(int spotType, Context context) {
        MJRouter.getInstance().build("moji/sakura_subscribe").withInt("spot_type", spotType).start(context);
    }

    @Override
    public void cancleSubscribeFailed(MJException exception) {
        ToastTool.showToast(R.string.cancle_subscribe_failed);
    }

    /**
     * Removes the first item whose spot_id equals spotId; breaking right after removal keeps the
     * for-each loop from iterating a modified list. The list is then made to end with an item of
     * data_show_type 2, which is appended with only that field set if it is missing. Example: two
     * subscriptions plus that trailing item; cancelling one leaves size 2 and refreshes the
     * adapter, and cancelling the other leaves size 1, so the empty view appears.
     */
    @Override
    public void cancleSubscribeSuccess(String spotId) {
        for (SakuraListContentInfo sakuraListContentInfo : subscribeList) {
            if (!TextUtils.isEmpty(spotId) && sakuraListContentInfo != null && spotId.equals(sakuraListContentInfo.spot_id)) {
                subscribeList.remove(sakuraListContentInfo);
                break;
            }
        }
        if (subscribeList.get(subscribeList.size() - 1).data_show_type != 2) {
            SakuraListContentInfo sakuraListContentInfo = new SakuraListContentInfo();
            sakuraListContentInfo.data_show_type = 2;
            subscribeList.add(subscribeList.size(), sakuraListContentInfo);
        }
        if (subscribeList.size() <= 1) {
            showEmptyView();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadFailed(MJException e) {
        int errorMessage = e.getCode();
        String string;
        switch (errorMessage) {
            case 600:
            case 601:
            case 602:
                string = this.getString(R.string.server_exception);
                break;
            case 1001:
            case 1002:
                string = this.getString(R.string.network_unaviable);
                break;
            default:
                string = this.getString(R.string.network_exception);
        }
        statusLayout.showErrorView(string, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getSubsrcibeData();
            }
        });
    }

    /**
     * Shows the content view first, then either the list or, for a null or empty reply, the empty
     * view. The adapter is built once and registered for unsubscribe, item and add clicks. Later
     * loads replace subscribeList's contents and refresh the adapter.
     */
    @Override
    public void loadSuccess(List<SakuraListContentInfo> subscribeInfos) {
        statusLayout.showContentView();
        if (subscribeInfos != null && !subscribeInfos.isEmpty()) {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
            subscribeList.clear();
            subscribeList.addAll(subscribeInfos);
            if (adapter == null) {
                adapter = new SakuraListAdapter(subscribeList, true);
                adapter.setOnSubscribeCancleClickListener(this);
                adapter.setOnItemClickListener(this);
                adapter.setOnSubscribeAddClickListener(this);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            showEmptyView();
        }

    }

    @Override
    public void onAddSubscribeClick() {
        presenter.startSearchActivity(spotType, this);
    }

    @Override
    public void onCancleSubscribeClick(SakuraListContentInfo sakuraListContentInfo) {
        // 赏花点订阅页退订按钮点击事件
        EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_VIP_QUITBUTTON_CLICK);
        // The item leaves the list only in cancleSubscribeSuccess, after the presenter reports the
        // result.
        presenter.cancleSubscribe(sakuraListContentInfo.spot_id, sakuraListContentInfo.spot_type);
    }

    @Override
    public void onClick(SakuraListContentInfo sakuraListContentInfo) {
        SakuraDetailActivity.startSakuraDetailActivity(sakuraListContentInfo.spot_id, sakuraListContentInfo.spot_type, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sakura_subscribe);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the list is reloaded
        // whenever this screen comes back into view.
        presenter.getSubsrcibeData();
    }
}
