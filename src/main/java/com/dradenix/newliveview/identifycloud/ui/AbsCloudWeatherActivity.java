/*
 * Shows a two-column staggered grid of cloud pictures under a banner that the user can pull to
 * zoom, loading the data page by page through CloudWeatherPresenter callbacks. onCreate runs init,
 * initView and initEvent, applies the opaque title bar and then calls loadContent(true).
 * Subclasses supply the adapter, the banner height, the page request and the click reporting. The
 * requesting flag blocks overlapping requests until onLoadSuccess or onLoadFailure clears it.
 * currentPagePast tells the first page from later ones, and so decides whether a result or error
 * shows a full-screen status view or only changes the list footer.
 */
package com.dradenix.newliveview.identifycloud.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.base.MJActivity;
import com.dradenix.http.snsforum.entity.CloudWeatherBanner;
import com.dradenix.http.snsforum.entity.CloudWeatherHomeResult;
import com.dradenix.http.snsforum.entity.CloudWeatherPicture;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.view.WaterFallItemDecoration;
import com.dradenix.newliveview.identifycloud.adapter.AbsCloudWeatherAdapter;
import com.dradenix.newliveview.identifycloud.presenter.CloudWeatherPresenter;
import com.dradenix.pullzoom.OnReadyPullListener;
import com.dradenix.pullzoom.PullZoomLayout;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;

import java.util.List;

public abstract class AbsCloudWeatherActivity extends MJActivity implements CloudWeatherPresenter.CloudWeatherCallback {

    protected CloudWeatherPresenter cloudWeatherPresenter;

    protected MJTitleBar mjTitleBar;
    private MJMultipleStatusLayout statusLayout;
    private RecyclerView recyclerView;
    private PullZoomLayout pullZoomLayout;
    private ImageView bannerView;
    private String bannerUrl;
    private String shareUrl;
    private StaggeredGridLayoutManager layoutManager;
    private AbsCloudWeatherAdapter adapter;

    /**
     * Starts at 0 and is set to 1 once a non-empty page reports has_more. While it is 0, errors
     * and empty results replace the whole screen; once it is 1, only the footer changes.
     * Subclasses also pass it to the presenter.
     */
    protected int currentPagePast = 0;
    public static final int PAGE_LENGTH = 20;
    /**
     * Cursor taken from the last non-empty page result and sent with the next page request.
     */
    protected String mPageCursor;
    /**
     * Set just before loadPage and cleared in loadSuccess and loadFailed. While it is true,
     * loadContent can still switch status views but sends no second request.
     */
    private boolean requesting = false;
    private int bannerHeight;

    /**
     * Banner offset (88dp) past which the title bar turns opaque. It is also the scroll distance
     * over which refreshHeaderColor fades the bar.
     */
    private static final int scrollThreshold = DeviceTool.dp2px(88);

    protected String mTitle = "";
    /**
     * True while the opaque title style is applied. The two title-bar style methods are the only
     * places that set it, apart from the offline refresh path.
     */
    private boolean titleNormal = true;

    private OnReadyPullListener readyPullListener = new OnReadyPullListener() {
        @Override
        public boolean isReadyPull() {
            // Pull-zoom on the banner is allowed only when the list cannot scroll further up, that
            // is, when it sits at its top.
            return !recyclerView.canScrollVertically(-1);
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        boolean pendingTagLoad = false;

        // Buffer reused on every scroll event for the first visible position of each of the two
        // spans created in initView.
        int[] firstVisiblePositions = new int[2];

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) AbsCloudWeatherActivity.this.recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // When scrolling stops, the larger of the two spans' last fully visible
                    // positions is checked. If that is the adapter's last item and the adapter
                    // reports more data, the next page is requested as a non-refresh load.
                    int[] lastVisiblePositions = layoutManager.findLastCompletelyVisibleItemPositions(new int[2]);
                    int lastPosition = Math.max(lastVisiblePositions[0], lastVisiblePositions[1]);
                    if (lastPosition >= adapter.getItemCount() - 1) {
                        if (adapter.hasMore()) {
                            loadContent(false);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            layoutManager.findFirstVisibleItemPositions(firstVisiblePositions);
            int scrollY = AbsCloudWeatherActivity.this.recyclerView.computeVerticalScrollOffset();
            float bannerTranslationY = bannerView.getTranslationY();
            // The banner follows the list only while either column still shows position 0. For
            // example, scrollY 120 gives a banner translation of -120.
            if (Math.min(firstVisiblePositions[0], firstVisiblePositions[1]) <= 0) {
                bannerView.setTranslationY(-scrollY);
            }

            // reload the banner once it scrolls back into view
            if (bannerTranslationY < 0 && Math.abs(bannerTranslationY) > bannerHeight) {
                // Offset is read before the update above, so this reacts one event late: once the
                // banner has moved more than its full height off screen, it is marked for a
                // reload.
                pendingTagLoad = true;
            }
            // When a banner that was fully hidden comes back within its own height, its image is
            // reloaded from the URL that bindBanner stored as the view tag.
            if (pendingTagLoad && bannerTranslationY < 0 && Math.abs(bannerTranslationY) <= bannerHeight) {
                String url = (String) bannerView.getTag();
                ImageUtils.loadImage(AbsCloudWeatherActivity.this,
                        url,
                        bannerView,
                        DeviceTool.getScreenWidth(),
                        bannerHeight,
                        ImageUtils.getDefaultDrawableRes());
                pendingTagLoad = false;
            }

            // Near the top, scrolling upward (dy < 0) switches an opaque bar to transparent. Past
            // the threshold, a transparent bar switches back to opaque.
            if (Math.abs(bannerTranslationY) <= scrollThreshold) {
                if (titleNormal && dy < 0) {
                    applyTransparentTitleBar();
                }
            } else {
                if (!titleNormal) {
                    applyOpaqueTitleBar();
                }
            }
            // While the bar is transparent and the list is within the threshold, the background
            // alpha follows scrollY.
            if (!titleNormal && scrollY <= scrollThreshold) {
                refreshHeaderColor(scrollY);
            }
        }
    };

    /**
     * Base color whose alpha refreshHeaderColor varies.
     */
    int titleBarColor = Color.WHITE;

    /**
     * Called once from initView; the result is kept as the only adapter.
     */
    abstract AbsCloudWeatherAdapter createAdapter();

    private View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!Utils.canClick()) {
                return;
            }
            loadContent(true);
        }
    };

    private AbsCloudWeatherAdapter.OnUserHandleListener userHandleListener = new AbsCloudWeatherAdapter.OnUserHandleListener() {
        @Override
        public void onLoadMore() {
            // Puts the footer into state 1 and then requests the next page through the same
            // guarded path as scrolling.
            adapter.refreshFooterStatus(1);
            loadContent(false);
        }

        @Override
        public void onItemClick(View view, int position) {
            // Checks both the list and the item at that position before reporting the click and
            // opening the detail screen with the picture id.
            if (adapter.getData() != null && adapter.getData().get(position) != null) {
                reportPictureClick(adapter.getData().get(position).id);
                Intent intent = new Intent(AbsCloudWeatherActivity.this, CloudWeatherDetailActivity.class);
                intent.putExtra("pictureId", adapter.getData().get(position).id);
                startActivity(intent);
            }
        }

        @Override
        public void changeStatusLayoutBackground(boolean isCategory) {
            // isCategory selects the background color of the status layout.
            statusLayout.setBackgroundColor(DeviceTool.getColorById(isCategory ? R.color.background : R.color.white));
        }
    };

    abstract void reportPictureClick(long pictureId);

    abstract void reportShareClick();

    /**
     * Both title-bar styles rebuild this action with their own icon. shareUrl and bannerUrl are
     * set only in loadSuccess, so they are null until a first page with data arrives.
     */
    private MJTitleBar.ActionIcon createShareAction(@DrawableRes int iconRes) {
        return new MJTitleBar.ActionIcon(iconRes) {
            @Override
            public void performAction(View view) {
                if (DeviceTool.isConnected()) {
                    reportShareClick();
                    cloudWeatherPresenter.share(shareUrl, bannerUrl, AbsCloudWeatherActivity.this);
                } else {
                    ToastTool.showToast(R.string.network_connect_fail);
                }
            }
        };
    }

    abstract void init();

    abstract int calculateBannerHeight();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_weather);
        cloudWeatherPresenter = new CloudWeatherPresenter(this);
        init();
        initView();
        initEvent();
        applyOpaqueTitleBar();
        loadContent(true);
    }

    private void initEvent() {
        mjTitleBar.setBackIconResource(R.drawable.ic_cloud_white_back);
        mjTitleBar.removeAllActions();
        mjTitleBar.addAction(createShareAction(R.drawable.ic_cloud_white_share));
        pullZoomLayout.setReadyPullListener(readyPullListener);
        recyclerView.addOnScrollListener(scrollListener);
        statusLayout.setOnRetryClickListener(retryClickListener);
        adapter.setOnUserHandleListener(userHandleListener);
    }

    void loadContent(boolean isRefresh) {
        if (!DeviceTool.isConnected()) {
            // Offline on the first page: show the no-network view and, on refresh, post the opaque
            // style to the title bar's queue so it runs after the current pass.
            if (currentPagePast == 0) {
                statusLayout.showNoNetworkView();
                if (isRefresh) {
                    titleNormal = true;
                    mjTitleBar.post(new Runnable() {
                        @Override
                        public void run() {
                            applyOpaqueTitleBar();
                        }
                    });
                }

            } else if (currentPagePast == 1) {
                // Offline while paging: keep the content and set footer state 5 instead of
                // replacing the screen.
                statusLayout.showContentView();
                adapter.refreshFooterStatus(5);
            }
        } else {
            // Online on the first page, the loading view is shown even if a request is already in
            // flight. The flag below only stops the duplicate request.
            if (currentPagePast == 0) {
                statusLayout.showLoadingView();
            }
            if (!requesting) {
                requesting = true;
                loadPage(isRefresh);
            }
        }
    }

    abstract void loadPage(boolean trendNetData);

    /**
     * Views must be found before the adapter, banner height and pull-zoom header/content pairing
     * are set. A subclass that overrides this calls super first.
     */
    void initView() {
        mjTitleBar = (MJTitleBar) findViewById(R.id.title_bar);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.view_status_layout);
        pullZoomLayout = (PullZoomLayout) findViewById(R.id.pull_zoom_layout);
        bannerView = (ImageView) findViewById(R.id.iv_banner);

        recyclerView = (RecyclerView) findViewById(R.id.rv_cloud_weather);
        recyclerView.addItemDecoration(new WaterFallItemDecoration(DeviceTool.dp2px(5)));
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        bannerHeight = calculateBannerHeight();

        // The computed height is written into the banner's existing FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
        layoutParams.height = bannerHeight;
        pullZoomLayout.setHeaderView(bannerView);
        pullZoomLayout.setIntegralView(recyclerView);
    }

    protected void loadFailed(int errorCode, String error, boolean isRefresh) {
        // First page: error code 601 shows the empty view and any other code shows the error view,
        // and a refresh restores the opaque bar. Later pages only set footer state 2.
        if (currentPagePast == 0) {
            if (errorCode == 601) {
                statusLayout.showEmptyView();
            } else {
                statusLayout.showErrorView();
            }
            if (isRefresh) {
                applyOpaqueTitleBar();
            }
        } else {
            adapter.refreshFooter(2);
        }
        requesting = false;
    }


    @Override
    public void onLoadFailure(int errorCode, @NonNull String error, boolean isRefresh) {
        loadFailed(errorCode, error, isRefresh);
    }

    @Override
    public void onLoadSuccess(CloudWeatherHomeResult data, boolean isRefresh) {
        loadSuccess(data, isRefresh);
    }


    /**
     * Non-empty list: store the cursor; the first page replaces banners, categories and pictures,
     * while later pages append. An empty first page shows the empty view if data is null or has
     * neither banners nor categories, and otherwise keeps those with footer 4 and a no-data text.
     * An empty later page sets footer 4.
     */
    protected void loadSuccess(CloudWeatherHomeResult data, boolean isRefresh) {
        statusLayout.showContentView();
        if (isRefresh) {
            // A successful refresh starts with the banner fully visible, so the title bar goes
            // transparent.
            applyTransparentTitleBar();
        }

        if (data != null && data.picture_list != null && data.picture_list.size() > 0) {
            mPageCursor = data.page_cursor;
            boolean hasMore = data.has_more > 0;
            if (currentPagePast == 0) {
                shareUrl = data.share_h5_url;
                if (data.banner_list != null && !data.banner_list.isEmpty() && data.banner_list.get(0) != null) {
                    bannerUrl = data.banner_list.get(0).url;
                }
                adapter.refreshData(data.banner_list, data.category_list, data.picture_list, hasMore);
            } else {
                adapter.addData(data.picture_list, hasMore);
            }
            if (hasMore) {
                currentPagePast = 1;
            }
        } else if (currentPagePast == 0 && data == null) {
            statusLayout.showEmptyView();
        } else if (currentPagePast == 0) {
            shareUrl = data.share_h5_url;
            if (data.banner_list != null && !data.banner_list.isEmpty() && data.banner_list.get(0) != null) {
                bannerUrl = data.banner_list.get(0).url;
            }
            if (data.banner_list == null && data.category_list == null) {
                statusLayout.showEmptyView();
            } else {
                adapter.refreshData(data.banner_list, data.category_list, data.picture_list, false);
                adapter.refreshFooter(4, R.string.cloud_weather_no_data);
            }
        } else {
            adapter.refreshFooter(4);
        }
        // The banner is rebound for every non-null result, later pages included.
        if (data != null) {
            bindBanner(data.banner_list);
        }
        requesting = false;
    }

    private void bindBanner(List<CloudWeatherBanner> bannerList) {
        // A null or empty list shows the default drawable. Otherwise the first banner loads at
        // screen width by bannerHeight, its URL is tagged for the scroll reload, and its non-empty
        // title becomes mTitle for the opaque bar.
        if (bannerList == null || bannerList.size() <= 0) {
            bannerView.setImageResource(ImageUtils.getDefaultDrawableRes());
        } else {
            ImageUtils.loadImage(AbsCloudWeatherActivity.this,
                    bannerList.get(0).url,
                    bannerView,
                    DeviceTool.getScreenWidth(),
                    bannerHeight,
                    ImageUtils.getDefaultDrawableRes());
            bannerView.setTag(bannerList.get(0).url);
            String title = bannerList.get(0).title;
            if (!TextUtils.isEmpty(title)) {
                mTitle = title;
            }
        }
    }

    /**
     * Opaque style: white background, black icons, title text and bottom line.
     */
    private void applyOpaqueTitleBar() {
        titleNormal = true;
        mjTitleBar.setTitleText(mTitle);
        mjTitleBar.setBackground(DeviceTool.getDrawableByID(R.drawable.white));
        mjTitleBar.setStatusBarMaskDefaultBgColor();
        mjTitleBar.setBackIconResource(R.drawable.ic_cloud_black_back);
        mjTitleBar.removeAllActions();
        mjTitleBar.addAction(createShareAction(R.drawable.ic_cloud_black_share));
        mjTitleBar.showBottomLine();
    }

    /**
     * Transparent style over the banner: no title, white icons, transparent background and status
     * mask, no bottom line.
     */
    private void applyTransparentTitleBar() {
        titleNormal = false;
        mjTitleBar.setTitleText("");
        mjTitleBar.setBackIconResource(R.drawable.ic_cloud_white_back);
        mjTitleBar.removeAllActions();
        mjTitleBar.addAction(createShareAction(R.drawable.ic_cloud_white_share));
        mjTitleBar.setBackground(DeviceTool.getDrawableByID(R.drawable.transparent));
        mjTitleBar.setStatusBarMaskBgColor(Color.TRANSPARENT);
        mjTitleBar.hideBottomLine();
        mjTitleBar.invalidate();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            adapter.setNeedBindCloudCategory(true);
            adapter.notifyDataSetChanged();
            adapter.onConfigurationChanged();
        }
        if (bannerView != null) {
            bannerHeight = calculateBannerHeight();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
            layoutParams.height = bannerHeight;
        }
    }

    protected void refreshHeaderColor(int scrollY) {
        // alpha = 255 × clamp(scrollY × 0.6 / threshold, 0, 1). Callers pass only scrollY ≤
        // threshold, so at scrollY = threshold the alpha is 255 × 0.6 = 153, and at 0 it is fully
        // clear.
        float scaleH = scrollY * 0.6f / scrollThreshold;
        if (scaleH >= 1) {
            scaleH = 1;
        } else if (scaleH <= 0) {
            scaleH = 0;
        }
        mjTitleBar.setBackgroundColor(ColorUtils.setAlphaComponent(titleBarColor, (int) (255 * scaleH)));
    }
}
