/*
 * Shows friends' pictures in a two-column staggered grid, loaded page by page from
 * DynamicFriendPictureRequest using a server cursor. loadData is the only loader: the first load,
 * pull-to-refresh, the retry button and scrolling near the end all go through it. The loading flag
 * allows one request at a time, and hasMore stops paging once a page comes back shorter than
 * PAGE_LENGTH. Tapping a picture opens PictureDetailActivity with the whole list. Praising needs
 * login; when logged out, the view and item are kept so onActivityResult can finish the praise.
 * PraiseEvent from the bus updates matching items while the fragment is registered between
 * onCreate and onDestroy.
 */
package com.dradenix.user.frienddynamic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.ClickPraiseRequest;
import com.dradenix.http.snsforum.DynamicFriendPictureRequest;
import com.dradenix.http.snsforum.entity.ClickPraiseResult;
import com.dradenix.http.snsforum.entity.DynamicFriendPictureResp;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.base.BaseFragment;
import com.dradenix.newliveview.category.PraiseEvent;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实况动态页面
 */

public class LiveViewDynamicFragment extends BaseFragment implements LiveViewDynamicAdapter.OnItemHandleListener {
    /**
     * Holds the item list; this fragment calls its notify methods itself after each change to the
     * data.
     */
    private LiveViewDynamicAdapter adapter;

    /**
     * A page of at least this many items means more may follow; a shorter page clears hasMore.
     */
    public static final int PAGE_LENGTH = 20;
    private boolean loading;
    private boolean hasMore = true;
    /**
     * Cursor from the last non-empty page, sent with the next append; a refresh resets it to null
     * so paging restarts from the top.
     */
    private String pageCursor;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    //登录后继续点赞时使用
    private WaterFallPraiseView praiseView;
    /**
     * Together with praiseView, the target of the last praise tap, replayed in onActivityResult
     * once login succeeds.
     */
    private DynamicFriendPictureResp.DynamicFriendPictureItem pendingItem;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_dynamic_liveview, container, false);

        mStatusLayout = root.findViewById(R.id.v_status);
        refreshLayout = root.findViewById(R.id.v_pull_to_refresh);
        recyclerView = root.findViewById(R.id.rv);

        // The span count of 2 matches the int[2] passed to findLastCompletelyVisibleItemPositions
        // in the scroll listener.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new LiveViewDynamicAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemHandleListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });

        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStatusLayout.showLoadingView();
                loadData(true);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks only once scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) LiveViewDynamicFragment.this.recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // Gives the last fully visible position in each column, and the larger one
                        // is used. With 20 items and columns ending at 16 and 17, 17 >= 20 - 3
                        // starts the next load.
                        int[] lastPositions = layoutManager.findLastCompletelyVisibleItemPositions(new int[2]);
                        int lastVisibleItem = Math.max(lastPositions[0], lastPositions[1]);
                        // Repeated idle events are harmless, because loadData returns at once
                        // while a request is in flight.
                        if (lastVisibleItem >= adapter.getItemCount() - 3 && hasMore) {
                            adapter.refreshStatus(1);
                            loadData(false);
                        }
                    }
                }
            }
        });

        return root;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void loadDataFirst() {
        mStatusLayout.showLoadingView();
        loadData(true);
    }

    /**
     * 加载数据
     */
    private void loadData(final boolean isRefresh) {
        // Any call made while a request is running is dropped, not queued.
        if (loading) {
            return;
        }
        // When offline, the pull spinner stops and an existing list stays on screen; only an empty
        // list is swapped for the full no-network view.
        if (!DeviceTool.isConnected()) {
            refreshLayout.onComplete();
            if (adapter.hasData()) {
                adapter.refreshStatus(5);
            } else {
                mStatusLayout.showNoNetworkView();
            }
            return;
        }
        // The event value "0" marks a refresh and "1" an append, matching the request's first
        // argument.
        if (isRefresh) {
            pageCursor = null;
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_LIVEVIEW_LOAD, "0");
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_LIVEVIEW_LOAD, "1");
        }
        // Set before the request and cleared on each exit of the success and failure callbacks.
        loading = true;
        new DynamicFriendPictureRequest(isRefresh ? 0 : 1, PAGE_LENGTH, pageCursor).execute(new MJHttpCallback<DynamicFriendPictureResp>() {
            @Override
            public void onSuccess(DynamicFriendPictureResp response) {
                mStatusLayout.showContentView();

                // Taken before addData, so the size of the inserted range can be worked out
                // afterwards.
                final int oldItemCount = adapter.getItemCount();
                ArrayList<DynamicFriendPictureResp.DynamicFriendPictureItem> dynamicFriendPictureItems;
                // A null or empty page leaves the cursor, hasMore and the existing items
                // unchanged.
                if (response != null && (dynamicFriendPictureItems = response.picture_list) != null && dynamicFriendPictureItems.size() > 0) {
                    pageCursor = response.page_cursor;
                    if (isRefresh) {
                        adapter.clearData();
                    }
                    adapter.addData(response.picture_list);
                    // 20 items returned keeps hasMore true; 7 items sets it false and ends scroll
                    // loading.
                    hasMore = response.picture_list.size() >= PAGE_LENGTH;
                    adapter.setHasMore(hasMore);
                    // A refresh replaced the whole list, so it redraws everything and returns
                    // early, skipping the range insert below.
                    if (isRefresh) {
                        refreshLayout.onComplete();
                        adapter.notifyDataSetChanged();
                        loading = false;
                        return;
                    }
                } else if (adapter.getItemCount() == 0) {
                    mStatusLayout.showStatusView(R.drawable.view_icon_empty_no_picture, "很遗憾", "您的好友最近没有新动态");
                }
                refreshLayout.onComplete();
                // Inserts the appended rows after the old end of the list and rebinds the old last
                // row, which may have been the footer.
                if (oldItemCount > 0) {
                    adapter.notifyItemChanged(oldItemCount - 1);
                }
                // With 21 old rows and 20 new items, this inserts 20 rows starting at position 21;
                // an empty page inserts 0.
                adapter.notifyItemRangeInserted(oldItemCount, adapter.getItemCount() - oldItemCount);
                loading = false;
            }

            @Override
            protected void onFailed(MJException e) {
                // With nothing loaded, the full error view appears, and its retry button calls
                // loadData(true).
                if (adapter.getItemCount() == 0) {
                    mStatusLayout.showErrorView();
                } else {
                    mStatusLayout.showContentView();
                    adapter.refreshStatus(2);
                }
                refreshLayout.onComplete();
                loading = false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录后继续做点赞操作
        if (requestCode == 100){
            if (AccountProvider.getInstance().isLogin()) {
                if (praiseView.isPraised()) {
                    praiseView.alreadyPraisedTip();
                } else {
                    praise(praiseView, pendingItem);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with onDestroy so that refreshPraiseEvent receives PraiseEvent
        // over the fragment's lifetime.
        Bus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
    }

    /**
     * 条目被点击
     */
    @Override
    public void onItemClicked(View view, int position) {
        List<DynamicFriendPictureResp.DynamicFriendPictureItem> items = adapter.getData();
        // The position is checked against the data list; taps outside it do nothing.
        if (position >= 0 && position < items.size()) {
            // The whole list goes to the detail screen with the tapped index, so it can page
            // through every picture.
            ArrayList<ThumbPictureItem> thumbPictureItems = toThumbItems(items);
            Intent intent = new Intent(getActivity(), PictureDetailActivity.class);
            Bundle bundle = new Bundle(5);
            bundle.putParcelableArrayList("extra_data_thumb_picture_list", thumbPictureItems);
            bundle.putInt("extra_data_target_position", position);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_LIVEVIEW_PIC_CLICK);
        }
    }

    /**
     * 拉取大图列表使用
     */
    private ArrayList<ThumbPictureItem> toThumbItems(List<DynamicFriendPictureResp.DynamicFriendPictureItem> items) {
        // Converts each item in order, so list positions still line up with the target position.
        // path becomes url, and id, width and height are copied.
        ArrayList<ThumbPictureItem> result = new ArrayList<>();
        for (DynamicFriendPictureResp.DynamicFriendPictureItem dynamicFriendPictureItem : items) {
            ThumbPictureItem thumb = new ThumbPictureItem();
            thumb.id = dynamicFriendPictureItem.id;
            thumb.url = dynamicFriendPictureItem.path;
            thumb.width = dynamicFriendPictureItem.width;
            thumb.height = dynamicFriendPictureItem.height;
            result.add(thumb);
        }
        return result;
    }

    @Override
    public void onItemFaceClick(View view, DynamicFriendPictureResp.DynamicFriendPictureItem dynamicFriendPictureItem) {
        AccountProvider.getInstance().openUserCenterActivity(getActivity(), dynamicFriendPictureItem.snsId);
    }

    @Override
    public void onItemPraise(WaterFallPraiseView praiseView, DynamicFriendPictureResp.DynamicFriendPictureItem item) {
        // Saved before the login check so the praise can be retried after login returns.
        this.praiseView = praiseView;
        this.pendingItem = item;
        if (AccountProvider.getInstance().isLogin()) {
            if (praiseView.isPraised()) {
                praiseView.alreadyPraisedTip();
            } else {
                praise(praiseView, item);
            }
        } else {
            AccountProvider.getInstance().openLoginActivityForResult(getActivity(), 100);
        }
    }

    private void praise(final WaterFallPraiseView praiseView, final DynamicFriendPictureResp.DynamicFriendPictureItem item) {
        // A null item sends nothing.
        if (item == null) {
            return;
        }
        new ClickPraiseRequest(item.id, 0L).execute(new MJBaseHttpCallback<ClickPraiseResult>() {
            @Override
            protected void onSuccess(ClickPraiseResult clickPraiseResult) {
                if (clickPraiseResult != null) {
                    // A result that is not OK shows its description, or a fixed string when the
                    // description is empty. A null result or a network failure leaves the view
                    // unchanged.
                    if (clickPraiseResult.OK()) {
                        praiseView.praise();
                        // Pre-increment updates the model first and shows the new value, so 4
                        // becomes 5 on screen and in the item.
                        praiseView.setPraiseNum(++item.praise_num);
                        item.is_praise = true;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The picture id is also sent as property3 in the event's JSON, next
                            // to the id string.
                            jsonObject.put("property3", item.id);
                        }catch (JSONException e){
                        }
                        EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_LIVEVIEW_PRAISE_CLICK, item.id + "", jsonObject);
                    } else if (TextUtils.isEmpty(clickPraiseResult.getDesc())) {
                        ToastTool.showToast(R.string.sns_id_null);
                    } else {
                        ToastTool.showToast(clickPraiseResult.getDesc());
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {

            }
        });
    }

    /**
     * Delivered on the main thread because the handler calls adapter.notifyDataSetChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPraiseEvent(PraiseEvent event) {

        List<DynamicFriendPictureResp.DynamicFriendPictureItem> items = adapter.getData();
        for (DynamicFriendPictureResp.DynamicFriendPictureItem item : items) {
            // Every item whose id matches the event is updated, and then the whole list is
            // redrawn.
            if (item.id - event.id == 0) {
                item.praise_num++;
                item.is_praise = true;
            }
        }
        adapter.notifyDataSetChanged();
    }
}
