/*
 * Shows a two-column grid of short videos fetched page by page with VideoListRequest, first
 * filling it from a JSON copy of the last response if that copy is at most a minute old.
 * loadVideoList is the single entry for every fetch and takes a mode (0 reload, 1 append at the
 * bottom, 2 prepend on refresh). applyListResult merges each result into videoList, the list the
 * adapter shows, and updates pageCursor and hasMore. The loading flag allows one request at a
 * time, and statusLayout switches between loading, content, error and no-network views depending
 * on whether any videos are already held. EventBus comment and like events patch single items in
 * place, and most user actions report a statistics event whose value names the load mode, with 3
 * for retry.
 */
package com.dradenix.tab.video.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dradenix.base.MJFragment;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.videotab.VideoListRequest;
import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.http.videotab.entity.VideoPraiseEvent;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tab.video.R;
import com.dradenix.tab.video.VideoManager;
import com.dradenix.tab.video.adapter.RootListAdapter;
import com.dradenix.tab.video.event.TabVideoPrefer;
import com.dradenix.tab.video.event.VideoCommentEvent;
import com.dradenix.tab.video.view.TipView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @description: 主界面视频列表
 */
public class RootListFragment extends MJFragment {

    /**
     * Argument key read by readArguments; when true the fragment reports the tab variants of its
     * statistics events and moves its tip view down by an extra 40dp.
     */
    public static final String EXTRA_DATA_FROM_TAB = "extra_data_from_tab";
    private Context context;
    private View rootView;
    private boolean fromTab;
    private Fragment parentFragment;
    private MJMultipleStatusLayout statusLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private RootListAdapter adapter;
    /**
     * Set before a request starts and cleared in both onSuccess and onFailed; while it is set,
     * loadVideoList returns at once, so overlapping scroll, refresh and retry requests are dropped
     * rather than queued.
     */
    private boolean loading;
    /**
     * Starts true so the first load is allowed; applyListResult sets it from has_more, and mode 0
     * resets it to true so a list that ran out can still be reloaded.
     */
    private boolean hasMore = true;
    /**
     * Cursor sent with the next request; null asks for the first page, and each applied result
     * replaces it with its page_cursor.
     */
    private String pageCursor;
    /**
     * Created by applyListResult on first use; null or empty means no videos are on screen, which
     * decides whether a failure shows a full-page state or just a toast.
     */
    private ArrayList<VideoListResult.VideoItem> videoList;
    private TipView tipView;
    /**
     * Sum of vertical scroll deltas since the last jump to the top; onTabClick treats any positive
     * value as scrolled away from the top.
     */
    private int scrollOffset;
    /**
     * Zero until onResume records a visible start; onPause subtracts it to get the viewing time.
     */
    private long resumeTime;

    /**
     * 初始化数据
     */
    private void initData() {
        // The loading view goes up first; restoreCachedList may switch straight to content from a
        // fresh cached copy, and the mode 0 load below then replaces that content.
        statusLayout.showLoadingView();
        restoreCachedList();
        loadVideoList(0, 50);
        if (fromTab) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_LIST_HOMEPAGE_LOAD, "0");
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_HOMEPAGE_LOAD, "0");
        }
    }

    /**
     * 初始化View事件
     */
    private void initEvent() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Each column gets 1dp on its inner side only, so the two cells sit 2dp apart with no
            // outer padding; every cell also gets 2dp below it.
            private int sideGap = DeviceTool.dp2px(1);

            private int bottomGap = DeviceTool.dp2px(2);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                if (layoutParams != null) {
                    if (layoutParams.getSpanIndex() == 0) {
                        outRect.right = sideGap;

                    } else {

                        outRect.left = sideGap;
                    }

                    outRect.top = 0;
                    outRect.bottom = bottomGap;
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set by onScrolled when the last item is visible, e.g. position 49 of 50 items; read
            // when scrolling stops or settles to decide whether to fetch the next page.
            private boolean atBottom;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Accepting SETTLING as well lets a fling that has already reached the end start
                // the next page before the list comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (atBottom && hasMore) {
                        loadVideoList(1, 50);
                        if (fromTab) {
                            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_LIST_HOMEPAGE_LOAD, "1");
                        } else {
                            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_HOMEPAGE_LOAD, "1");
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                scrollOffset += dy;
                // findLastVisibleItemPosition gives -1 when nothing is laid out, so an adapter
                // with 0 items compares -1 >= -1 and counts as being at the bottom.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                    atBottom = true;
                } else {
                    atBottom = false;
                }
            }
        });
        adapter.setOnItemClickListener(new RootListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, VideoListResult.VideoItem item, ArrayList<VideoListResult.VideoItem> data) {
                Intent intent = new Intent(context, VideoWatchActivity.class);
                // Only a window of up to 101 items around the tapped one is passed on, so the
                // position extra is looked up again inside that window, where it differs from the
                // grid position once earlier items are cut off.
                ArrayList<VideoListResult.VideoItem> list = subListAround(data, data.indexOf(item));
                intent.putParcelableArrayListExtra("extra_data_video_list", list);
                intent.putExtra("extra_data_position", list.indexOf(item));
                context.startActivity(intent);
                if (fromTab) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_TOP_LIST_CLICK, item.video_id + "");
                } else {
                    EventManager.getInstance().notifEventWithProperty(EVENT_TAG.SMALL_VIDEO_HOMEPAGE_CLICK, "", item.video_id);
                }
            }
        });
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts from the first page, clearing the cursor, with the loading view
                // covering the error or no-network view.
                statusLayout.showLoadingView();
                loadVideoList(0, 50);
                if (fromTab) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_LIST_HOMEPAGE_LOAD, "3");
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_HOMEPAGE_LOAD, "3");
                }
            }
        });
    }

    private void initView(View view) {
        statusLayout = view.findViewById(R.id.status_layout);
        recyclerView = view.findViewById(R.id.id_recyclerview);
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RootListAdapter(context);
        recyclerView.setAdapter(adapter);
        // Kept for onResume and onPause, which skip duration tracking when there is no parent
        // fragment or the parent is hidden.
        parentFragment = getParentFragment();
    }

    /**
     * @param mode     0 初始化加载  1 下提加载  2 上提刷新
     */
    private void loadVideoList(final int mode, int pageSize) {
        // Offline calls return before any state changes, so a mode 0 call made offline keeps the
        // old cursor and hasMore; only an empty list switches to the no-network view.
        if (!DeviceTool.isConnected()) {
            if (videoList == null || videoList.isEmpty()) {
                statusLayout.showNoNetworkView();
            }
            return;
        }
        // The reset comes before the hasMore check so reloads go through even after the last page;
        // modes 1 and 2 send the current cursor.
        if (mode == 0) {
            pageCursor = null;
            hasMore = true;
        }
        if (!hasMore) {
            //没有更多数据 不需要再次请求了
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        new VideoListRequest(pageSize, pageCursor).execute(new MJSimpleCallback<VideoListResult>() {

            @Override
            protected void onConvertNotUI(VideoListResult result) throws PackageManager.NameNotFoundException {
                // Every successful response with a video list is saved as JSON with the current
                // time, whatever the mode, so the cache holds the most recently received page for
                // restoreCachedList.
                super.onConvertNotUI(result);
                if (result != null && result.OK() && result.video_list != null) {
                    Gson gson = new GsonBuilder().create();
                    String response = gson.toJson(result);
                    TabVideoPrefer prefer = TabVideoPrefer.getInstance();
                    prefer.setListResponseData(response);
                    prefer.setListResponseTime(System.currentTimeMillis());
                    prefer.setRootTagType(result.tab_flag);
                }
            }

            @Override
            protected void onSuccess(VideoListResult r) {
                loading = false;
                // This local hides the field, so the field is reached through
                // RootListFragment.this to check whether anything is already shown.
                ArrayList<VideoListResult.VideoItem> videoList = r.video_list;
                // An empty page shows the error view only when nothing is on screen; otherwise the
                // list stays with a 'latest' tip, and cursor, hasMore and footer are left as they
                // were because applyListResult is skipped.
                if (videoList == null || videoList.isEmpty()) {
                    if (RootListFragment.this.videoList == null || RootListFragment.this.videoList.isEmpty()) {
                        statusLayout.showErrorView();
                    } else {
                        statusLayout.showContentView();
                        showTip(DeviceTool.getStringById(R.string.video_is_latest));
                    }
                    return;
                }
                statusLayout.showContentView();
                applyListResult(mode, r);
                // Only first loads and refreshes announce a count, e.g. 50 returned items give the
                // updata_n_videos text filled with 50; appended pages show no tip.
                if (mode == 2 || mode == 0) {
                    int count = r.video_list.size();
                    String content = DeviceTool.getStringById(R.string.updata_n_videos, count);
                    showTip(content);
                }
            }

            @Override
            protected void onFailed(int code, @NonNull String error) {
                loading = false;
                // Here videoList is the field: with nothing shown, the full-page state follows
                // connectivity at failure time; with content, the list stays and the error text is
                // toasted.
                if (videoList == null || videoList.isEmpty()) {
                    if (DeviceTool.isConnected()) {
                        statusLayout.showErrorView();
                    } else {
                        statusLayout.showNoNetworkView();
                    }
                } else {
                    statusLayout.showContentView();
                    ToastTool.showToast(error);
                }

            }
        });
    }

    /**
     * 恢复上次的缓存列表
     */
    private void restoreCachedList() {
        long time = TabVideoPrefer.getInstance().getListResponseTime();
        long delta = System.currentTimeMillis() - time;
        // A clock set back gives a negative delta and an old save exceeds 60000 ms, so only a copy
        // saved within the last minute is used.
        if (delta >= 0 && delta <= 60000L) {
            String json = TabVideoPrefer.getInstance().getListResponseData();
            if (TextUtils.isEmpty(json)) {
                return;
            }
            Gson gson = new GsonBuilder().create();
            VideoListResult result = null;
            try {
                // Malformed JSON leaves result null, and the cache is then ignored.
                result = gson.fromJson(json, VideoListResult.class);
            } catch (JsonSyntaxException e) {
                // do nothing
            }
            if (result == null || !result.OK() || result.video_list == null) {
                return;
            }
            // Forced to 1 so the restored page keeps hasMore true and the loading-more footer; its
            // saved cursor is then cleared by the mode 0 load in initData unless the device is
            // offline.
            result.has_more = 1;
            statusLayout.showContentView();
            applyListResult(0, result);
        }
    }

    private void applyListResult(int mode, VideoListResult result) {
        // Cursor, hasMore, the attention-button setting and the footer text are updated before the
        // list changes, even for a mode outside 0 to 2, which changes no items.
        pageCursor = result.page_cursor;
        hasMore = result.has_more == 1;
        VideoManager.getInstance().setShowAttentionButton(result.show_at_button == 1);
        if(hasMore){
            adapter.setFooterText(R.string.loading_more);
        }else{
            adapter.setFooterText(R.string.no_more_video);
        }
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        switch (mode) {
            // Mode 0 replaces the contents and hands the list to the adapter; modes 1 and 2 only
            // change videoList afterwards and notify, without calling setData again.
            case 0:
                //update
                videoList.clear();
                videoList.addAll(result.video_list);
                adapter.setData(videoList);
                adapter.notifyDataSetChanged();
                break;
            case 1:
                //load more
                int oldSize = videoList.size();
                videoList.addAll(result.video_list);
                // Only the new range is announced, e.g. 50 items added after 50 existing ones
                // inserts positions 50 to 99.
                adapter.notifyItemRangeInserted(oldSize, result.video_list.size());
                break;
            case 2:
                // Refresh results go in front of the existing items, so earlier videos are kept
                // and shifted down; every position moves, so the whole set is redrawn.
                videoList.addAll(0, result.video_list);
                adapter.notifyDataSetChanged();
                //refresh
                break;
        }
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments fromTab stays false.
            fromTab = arguments.getBoolean(EXTRA_DATA_FROM_TAB);
        }
    }

    /**
     * 截取点击位置前后的视频列表
     */
    private ArrayList<VideoListResult.VideoItem> subListAround(ArrayList<VideoListResult.VideoItem> data, int position) {
        // An empty or null source gives null rather than an empty list.
        if (data == null || data.isEmpty()) {
            return null;
        }
        ArrayList<VideoListResult.VideoItem> subList = new ArrayList<>();
        int size = data.size();
        int gap = 50;
        // The first loop adds up to 50 items before the position in ascending order, the second
        // the item itself and up to 50 after it, skipping indexes outside the list; position 60 of
        // 200 yields indexes 10 to 110, with the tapped item at 50.
        for (int i = gap; i > 0; i--) {
            int nextPosition = position - i;
            if (nextPosition < 0 || nextPosition >= size) {
                continue;
            }
            subList.add(data.get(nextPosition));
        }
        for (int i = 0; i <= gap; i++) {
            int nextPosition = position + i;
            if (nextPosition < 0 || nextPosition >= size) {
                continue;
            }
            subList.add(data.get(nextPosition));
        }
        return subList;
    }

    /**
     * 显示提示
     */
    private void showTip(String content) {
        // The TipView is built and set up only on the first call; later calls reuse it with the
        // content passed each time as its text.
        if (tipView == null) {
            tipView = new TipView(context);
            tipView.setBackgroundResource(R.drawable.bg_filled_ellipse_blue);
            // The slide distance is the status bar height, read from the root window insets on
            // Android M and later, plus 40dp when the fragment sits in the tab.
            int maxStatusHeight = DeviceTool.getStatusBarHeight();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                maxStatusHeight = DeviceTool.getMaxStatusHeight(statusLayout.getRootWindowInsets());
            }
            maxStatusHeight += (fromTab ? DeviceTool.dp2px(40) : 0);
            tipView.setTranslationDis(maxStatusHeight);
            tipView.setCustomHeight(DeviceTool.dp2px(32));
            tipView.setAnimDuration(700);
            tipView.setShowTime(3500);
        }
        tipView.setText(content);
        tipView.show(statusLayout);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Pairs with the unregister in onDetach, so the subscriber methods receive events for the
        // whole time the fragment is attached, even while its view is off screen.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onCommentEvent(VideoCommentEvent event) {
        if (videoList == null) {
            return;
        }
        int loc = -1;
        int size = videoList.size();
        // Only the first item with a matching video_id is updated and only that row is rebound; a
        // video not in the list changes nothing.
        for (int i = 0; i < size; i++) {
            VideoListResult.VideoItem item = videoList.get(i);
            if (event.videoId == item.video_id) {
                item.comment_num = event.commentNum;
                loc = i;
                break;
            }
        }
        if (loc != -1) {
            adapter.notifyItemChanged(loc);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every row after a configuration change; adapter is still null if no view was
        // ever created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept for the fragment's lifetime, so setup, listeners and the first
        // load run once, and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mjvideotab_fragment_root_list, container, false);
            readArguments();
            initView(rootView);
            initEvent();
            initData();
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Subscribe
    public void onLoginSuccess(BusEventCommon.LoginSuccessEvent event) {
        //登录成功直接刷新
        loadVideoList(0, 50);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (parentFragment == null) {
            return;
        }
        if (parentFragment.isHidden()) {
            return;
        }
        // Duration is reported only for the tab variant, and only after onResume has recorded a
        // start time.
        if (resumeTime != 0 && fromTab) {
            long time = System.currentTimeMillis() - resumeTime;
            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_LIST_HOMEPAGE_DURATION, "", time);
        }
    }

    @Subscribe
    public void onPraiseEvent(VideoPraiseEvent event) {
        if (videoList == null) {
            return;
        }
        int loc = -1;
        int size = videoList.size();
        for (int i = 0; i < size; i++) {
            VideoListResult.VideoItem item = videoList.get(i);
            if (event.videoId == item.video_id) {
                // A praise event marks the item as praised and copies the new count; lookup and
                // rebind work as in onCommentEvent.
                item.is_praise = true;
                item.praise_num = event.praiseNum;
                loc = i;
                break;
            }
        }
        if (loc != -1) {
            adapter.notifyItemChanged(loc);
        }
    }

    public void onRefresh() {
        // Mode 2 sends the current cursor, prepends the returned items and shows a count tip.
        loadVideoList(2, 50);
        if (fromTab) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_LIST_HOMEPAGE_LOAD, "2");
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_HOMEPAGE_LOAD, "2");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (parentFragment == null) {
            return;
        }
        if (parentFragment.isHidden()) {
            return;
        }
        if (fromTab) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_TOP_LIST_SHOW);
        }
        // Recorded only when the parent fragment is visible, so onPause measures from the last
        // visible resume.
        resumeTime = System.currentTimeMillis();
    }

    public boolean onTabClick() {
        if (recyclerView == null) {
            return false;
        }
        // A tap while scrolled away from the top only jumps back to position 0 and returns false;
        // a tap already at the top runs the same refresh as onRefresh and returns true.
        if (scrollOffset > 0) {
            recyclerView.scrollToPosition(0);
            scrollOffset = 0;
            return false;
        }
        loadVideoList(2, 50);
        if (fromTab) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_LIST_HOMEPAGE_LOAD, "2");
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_HOMEPAGE_LOAD, "2");
        }
        return true;
    }
}
