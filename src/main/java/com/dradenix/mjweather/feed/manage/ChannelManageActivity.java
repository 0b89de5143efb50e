/*
 * Screen where the user sorts feed channels into a selected list and an unselected list, shown in
 * a four-column grid with drag support. On create, views and listeners are set up before the
 * subscription request runs, because the request callbacks refill the two lists and notify the
 * adapter. Logged-in users get the server lists directly, while logged-out users have their
 * locally cached selection reconciled against the server lists. Leaving by the back key, the title
 * back button or a channel tap sends the selected and removed category ids to the server, stores
 * an empty string as the subscribe request cache, posts the current category id on the event bus
 * and finishes. Logged-out users' selection is cached each time the screen pauses.
 */
package com.dradenix.mjweather.feed.manage;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.http.fdsapi.GetSubscribeRequest;
import com.dradenix.http.fdsapi.SaveSubscribeRequest;
import com.dradenix.http.fdsapi.entity.FeedManagerSubscribe;
import com.dradenix.http.fdsapi.entity.FeedManagerSubscribeItem;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.ZakerRootActivity;
import com.dradenix.mjweather.feed.data.FeedPrefer;
import com.dradenix.mjweather.feed.manage.adapter.ChannelAdapter;
import com.dradenix.mjweather.feed.manage.adapter.ChannelItemDragHelperCallback;
import com.dradenix.mjweather.feed.manage.event.EventBusChannelBack;
import com.dradenix.mjweather.feed.utils.ChannelController;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class ChannelManageActivity extends MJActivity {
    private MJMultipleStatusLayout statusLayout;
    private MJTitleBar titleBar;
    private RecyclerView recyclerView;
    private ChannelAdapter adapter;
    /**
     * Intent extra key for the category id that is highlighted in the adapter and posted back when
     * the screen closes.
     */
    public static final String CURRENT_ITEM_CATEGORY_ID = "current_item_categoryid";
    /**
     * Starts from the intent extra (default 0), is replaced by the clicked position when a channel
     * is tapped, and is posted in EventBusChannelBack on exit.
     */
    private int currentCategoryId;
    public static final String OPEN_FROM_MAIN_ACTIVITY = "open_from_main_activity";
    /**
     * When true, tapping a channel also starts ZakerRootActivity with that id before exiting.
     */
    private boolean openFromMainActivity;

    //我的频道集合
    private List<FeedManagerSubscribeItem> myChannelItems = new ArrayList<>();
    //未选择的频道集合
    private List<FeedManagerSubscribeItem> unselectedItems = new ArrayList<>();
    private GridLayoutManager layoutManager;

    /**
     * Also called by the retry button; on success the content view is shown before the lists are
     * filled, and on failure the no-network view is shown and the lists stay as they were.
     */
    private void loadSubscribeData() {
        new GetSubscribeRequest(1, 0, 0).execute(new MJHttpCallback<FeedManagerSubscribe>() {
            @Override
            protected void onSuccess(FeedManagerSubscribe subscribe) {
                statusLayout.showContentView();
                // Logged-out users keep their selection only in the local cache, so their data
                // goes through reconciliation instead.
                if (AccountProvider.getInstance().isLogin()) {
                    applySubscribeData(subscribe);
                } else {
                    applyCachedSubscribe(subscribe);
                }

            }

            @Override
            protected void onFailed(MJException e) {
                statusLayout.showNoNetworkView();

            }
        });
    }

    /**
     * Collects the category ids of the selected channels in list order, skipping repeats: ids 5,
     * 3, 5 give [5, 3].
     */
    private JSONArray buildMyChannelCategoryIds() {
        //我的频道数据
        JSONArray array = new JSONArray();
        ArrayList list = new ArrayList<>();
        for (FeedManagerSubscribeItem entity : myChannelItems) {
            if (list.contains(entity.categoryId)) {
                continue;
            } else {
                list.add(entity.categoryId);
                array.put(entity.categoryId);
            }
        }
        return array;
    }

    /**
     * Mutates unselectedItems: every entry whose category id is also selected is removed, then the
     * remaining ids are returned without repeats. Example: selected ids {2, 7} and unselected ids
     * {7, 9, 9} give [9], and unselectedItems keeps only the two 9 entries.
     */
    private JSONArray buildDeleteCategoryIds() {
        //已经在我的频道中的数据不需要作为删除项
        for (FeedManagerSubscribeItem myChannelItem : myChannelItems) {
            for (int i = 0; i < unselectedItems.size(); i++) {
                FeedManagerSubscribeItem temp = unselectedItems.get(i);
                if (temp.categoryId == myChannelItem.categoryId) {
                    unselectedItems.remove(temp);
                    // Step back after a removal so the element shifted into index i is checked
                    // too; without this, two adjacent matches would leave the second one in place.
                    i--;
                }
            }
        }

        //删除的数据
        JSONArray array = new JSONArray();
        ArrayList list = new ArrayList<>();
        for (FeedManagerSubscribeItem entity : unselectedItems) {
            if (list.contains(entity.categoryId)) {
                continue;
            } else {
                list.add(entity.categoryId);
                array.put(entity.categoryId);
            }
        }
        return array;
    }

    /**
     * Used only for logged-out users. When a non-empty cached selection exists, the server's added
     * and deleted channels are merged into one list and passed with the cache to
     * removeServerOfflineItems. The list it returns becomes the selected channels, and every
     * server channel it does not contain (compared with equals) becomes unselected.
     */
    private void applyCachedSubscribe(FeedManagerSubscribe subscribe) {
        final ChannelController instance = ChannelController.getInstance();
        List<FeedManagerSubscribeItem> addCacheList = instance.getAddCacheList();
        if (addCacheList != null && addCacheList.size() > 0) {
            List<FeedManagerSubscribeItem> serverProvideItems = new ArrayList<>();
            ArrayList<FeedManagerSubscribeItem> add_card_list = subscribe.add_card_list;
            if (add_card_list != null) {
                serverProvideItems.addAll(add_card_list);
            }
            ArrayList<FeedManagerSubscribeItem> delete_card_list = subscribe.delete_card_list;
            if (delete_card_list != null) {
                serverProvideItems.addAll(delete_card_list);
            }
            //从缓存的我的频道中去掉服务端已下线的频道
            List<FeedManagerSubscribeItem> serverOffline = instance.removeServerOfflineItems(addCacheList, serverProvideItems);
            //剩余的作为未选择的频道
            serverProvideItems.removeAll(serverOffline);

            //刷新adapter数据
            myChannelItems.clear();
            unselectedItems.clear();
            myChannelItems.addAll(serverOffline);
            unselectedItems.addAll(serverProvideItems);
            adapter.setSelectedItem(currentCategoryId);
            adapter.notifyDataSetChanged();
        } else {
            // An empty or missing cache falls back to the server lists, as for a logged-in user.
            applySubscribeData(subscribe);
        }
    }

    /**
     * Each list is replaced only when the server sent it; a null list leaves the current contents,
     * such as those from an earlier load, in place.
     */
    private void applySubscribeData(FeedManagerSubscribe subscribe) {
        if (subscribe.add_card_list != null) {
            myChannelItems.clear();
            myChannelItems.addAll(subscribe.add_card_list);
        }
        if (subscribe.delete_card_list != null) {
            unselectedItems.clear();
            unselectedItems.addAll(subscribe.delete_card_list);
        }
        adapter.setSelectedItem(currentCategoryId);
        adapter.notifyDataSetChanged();
    }

    /**
     * The two builders must run in this order, because buildDeleteCategoryIds prunes
     * unselectedItems using the selected list. The save request is sent only when at least one
     * channel is selected, and its result is ignored because the callback is null. With an empty
     * selection nothing is sent, but the cache reset, the event post and finish still happen.
     */
    private void saveAndExit() {
        JSONArray subscribeCategoryAry = buildMyChannelCategoryIds();
        JSONArray deleteCaegoryAry = buildDeleteCategoryIds();
        if (subscribeCategoryAry.length() != 0) {
            new SaveSubscribeRequest(subscribeCategoryAry, deleteCaegoryAry).execute(null);
        }
        FeedPrefer.getInstance().setSubscribeRequestCache("");
        EventBus.getDefault().post(new EventBusChannelBack(currentCategoryId));
        finish();
    }


    private void initData() {
        Intent intent = getIntent();
        // Missing extras default to category 0 and not opened from the main activity.
        currentCategoryId = intent.getIntExtra(CURRENT_ITEM_CATEGORY_ID, 0);
        openFromMainActivity = intent.getBooleanExtra(OPEN_FROM_MAIN_ACTIVITY, false);

        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_MANAGER);

        // Loading view stays up until the request callback switches to content or no-network.
        statusLayout.showLoadingView();
        loadSubscribeData();
    }

    private void initEvent() {
        titleBar.setTitleText("频道管理");
        titleBar.setOnClickBackListener(new MJTitleBar.OnClickBack() {
            @Override
            public void onClick(View view) {
                saveAndExit();
            }
        });

        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSubscribeData();
            }
        });


        // Item types 1, 3 and 4 take one of the four columns, so they sit four to a row; every
        // other type returns 4 and fills a whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = adapter.getItemViewType(position);
                //频道项占一格,其余类型占满一行
                if (itemViewType == 1 ||
                        itemViewType == 3
                        || itemViewType == 4) {
                    return 1;
                }
                return 4;
            }
        });

        //这里是点击我的某一个频道,跳转至其他频道界面
        adapter.setOnMyChannelItemClickListener(new ChannelAdapter.OnMyChannelItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position reported by the adapter is stored as the category id that is passed
                // on and posted.
                currentCategoryId = position;
                if (openFromMainActivity) {
                    Intent intent = new Intent(ChannelManageActivity.this, ZakerRootActivity.class);
                    intent.putExtra("target_channel_categoryid", currentCategoryId);
                    startActivity(intent);
                }
                // Runs whether or not ZakerRootActivity was started, so every channel tap closes
                // this screen.
                saveAndExit();
            }
        });

        //监听移动,当频道到新的位置时
        adapter.setOnChannelMoveListener(new ChannelAdapter.OnChannelMoveListener() {
            @Override
            public void onMove(int from, int to) {
                // A move only records a statistics event here.
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_MANAGER_CLICK);
            }
        });
    }

    /**
     * Builds the four-column grid with an ItemTouchHelper for dragging. The adapter is given the
     * two field lists; the load methods later clear and refill those same lists and then notify
     * the adapter.
     */
    private void initView() {
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        titleBar = (MJTitleBar) findViewById(R.id.rl_title_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setVisibility(View.VISIBLE);

        layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);

        ChannelItemDragHelperCallback callback = new ChannelItemDragHelperCallback();
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);

        adapter = new ChannelAdapter(this, helper, myChannelItems, unselectedItems);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            // Rebinds every item after a configuration change.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView creates the views and adapter that initEvent wires up, and
        // initData starts the request whose callbacks use both.
        setContentView(R.layout.activity_zaker_channel_manage_root);
        initView();
        initEvent();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press saves and exits; repeats from a held key go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            saveAndExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only logged-out users get a local cache; a logged-in user's selection is only sent by
        // saveAndExit.
        if (!AccountProvider.getInstance().isLogin()) {
            if (adapter != null) {
                ChannelController.getInstance().saveAddCacheList(adapter.getMyChannelItems());
            }
        }
    }
}
