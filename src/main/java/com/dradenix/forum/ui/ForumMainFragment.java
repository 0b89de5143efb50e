/*
 * Hosts the forum home screen: a banner carousel, a paged grid of coteries, a list of tabloid
 * topics and four post tabs in a view pager under a shared scroll header. Pull-to-refresh and the
 * retry button both run loadData, which fetches the home info until one fetch succeeds and
 * afterwards refreshes only the post list of the current tab. Two flags link these steps: a
 * successful home info response sets infoLoaded and clears topicListPending. Child post lists
 * report back through onEnd, which ends the refresh indicator only once home info is in place.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.base.MJFragment;
import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.forum.R;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.forum.view.FormHeaderData;
import com.dradenix.forum.view.ForumScrollView;
import com.dradenix.forum.view.FromCycleSlipPagerAdapter;
import com.dradenix.forum.view.PostViewPager;
import com.dradenix.http.mqn.HomeInfoRequest;
import com.dradenix.http.mqn.entity.Coterie;
import com.dradenix.http.mqn.entity.HomeInfoResp;
import com.dradenix.http.mqn.entity.TopicBanner;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.viewpager.CycleSlipViewPager;
import com.dradenix.webview.BrowserActivity;

import java.util.ArrayList;
import java.util.List;

public class ForumMainFragment extends MJFragment implements View.OnClickListener, PostListFragment.OnRefreshListener {
    /**
     * Set in onDestroy so that HTTP callbacks that arrive late return before touching views.
     */
    protected boolean isDestroy;
    protected long mDate;
    public ArrayList<Coterie> mCoterieList = new ArrayList<>();
    private ViewPager coteriePager;
    private CityIndexControlView coterieIndexControl;
    private CoteriePagerAdapter coterieAdapter;
    private TextView recommendTab;
    private TextView hotTab;
    private TextView squareTab;
    private TextView islandTab;
    private PostViewPager postViewPager;
    private PostTabPagerAdapter postTabAdapter;
    private ForumScrollView scrollView;
    private View headerView;
    private LinearLayout emptyTabloidHeader;
    private View topicBannerHeader;
    private CycleSlipViewPager bannerViewPager;
    private CityIndexControlView bannerIndexControl;
    private FromCycleSlipPagerAdapter bannerAdapter;
    /**
     * Banner pages shared by reference with bannerAdapter, which is built over this same list in
     * initView; addBanners appends to it and never clears it.
     */
    private final List<FormHeaderData> headerDataList = new ArrayList<>();
    private LinearLayout tabloidContainer;
    /**
     * Becomes true after the first non-null home info response, and loadData never requests home
     * info again after that.
     */
    private boolean infoLoaded;
    /**
     * Starts true so that the first refresh loads only home info; once that succeeds, later
     * refreshes reload the current tab's post list.
     */
    private boolean topicListPending = true;
    private FragmentActivity activity;
    /**
     * Keyed by post tab index 0..3, the same index selectTab passes to postViewPager;
     * ForumScrollView and the tab adapter also read this map.
     */
    private final ArrayMap<Integer, PostListFragment> postFragments = new ArrayMap<>();
    private PullToFreshContainer pullToFreshContainer;
    private MJMultipleStatusLayout statusLayout;

    private void initData() {
        // Each list gets this fragment as its refresh listener, so its onEnd can end the shared
        // pull-to-refresh.
        postFragments.put(0, PostListFragment.newInstance(3, this));
        postFragments.put(1, PostListFragment.newInstance(4, this));
        postFragments.put(2, PostListFragment.newInstance(5, this));
        // IslandFragment is stored in a PostListFragment map, so loadTopicList can call
        // refreshList on it like the other three tabs.
        postFragments.put(3, new IslandFragment());

        // The adapter is set only after the map holds all four fragments, so the pager sees every
        // page when it first reads the count.
        postViewPager.setAdapter(postTabAdapter);

        statusLayout.showLoadingView();
        pullToFreshContainer.doRefresh();
    }


    /**
     * 刷新首页topic数据
     */
    private void loadData() {
        // Offline: if content is already showing, only a toast appears and the spinner stops; on a
        // first load the full-screen no-network view takes over.
        if (!DeviceTool.isConnected()) {
            if (infoLoaded) {
                ToastTool.showToast(R.string.no_network);
                pullToFreshContainer.onComplete();
                MJLogger.i("lijf", "mLoadInfoSuccess:  don't reload");
            } else {
                statusLayout.showNoNetworkView();
            }
            return;
        }
        if (!infoLoaded) {
            requestHomeInfo();
        }
        // Skipped on the first pass, because topicListPending is still true until home info
        // succeeds.
        if (!topicListPending) {
            MJLogger.e("lijf", "onContainerRefresh:  loadtopiclist");
            loadTopicList();
        }
    }

    private void addBanners(List<TopicBanner.Banner> data) {
        // Both branches append one page to headerDataList per banner, keeping the input order.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).type == 3) {//广场类型banner
                final TopicBanner.Banner b = data.get(i);
                RelativeLayout squareItem = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.topic_square_banner, null);
                ImageView bannerIv = (ImageView) squareItem.findViewById(R.id.iv_topic_square_bg);
                TextView btn = (TextView) squareItem.findViewById(R.id.tv_topic_square_button);
                TextView titleTv = (TextView) squareItem.findViewById(R.id.tv_topic_square_title);
                TextView memberNumTv = (TextView) squareItem.findViewById(R.id.tv_topic_square_join_num);
                ForumUtil.loadImage(bannerIv, b.img_path, getDefaultDrawable());
                titleTv.setText(b.square_name);
                memberNumTv.setText(b.square_show_count + DeviceTool.getStringById(R.string.square_people_join));
                btn.setText(b.square_show_name);
                GradientDrawable drawable = (GradientDrawable) btn.getBackground();
                int btnBgColor;
                try {
                    // The colour field is parsed as hex RGB and the alpha is forced to opaque,
                    // e.g. "FF8800" gives 0xFFFF8800. Null text, text that is not hex, or eight
                    // digits above 7FFFFFFF all throw, and the button falls back to white.
                    btnBgColor = 0XFF000000 | Integer.parseInt(b.square_color, 16);
                } catch (Exception e) {
                    btnBgColor = 0XFFFFFFFF;
                    MJLogger.e("ForumMainFragment", e);

                }
                drawable.setColor(btnBgColor);
                int titleColor;
                try {
                    titleColor = 0XFF000000 | Integer.parseInt(b.square_show_name_color, 16);
                } catch (Exception e) {
                    titleColor = 0XFFFFFFFF;
                    MJLogger.e("ForumMainFragment", e);

                }
                btn.setTextColor(titleColor);
                FormHeaderData headerData = new FormHeaderData(squareItem);
                headerDataList.add(headerData);

                // Copied into a final local so the listener reports the 1-based banner position,
                // e.g. the first banner sends "1".
                final int a = i;
                bannerIv.setTag(i);
                bannerIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.CIRCLE_BANNER_CLICK, String.valueOf(a + 1));
                        Intent intent = new Intent(activity, TopicSquareActivity.class);
                        EventManager.getInstance().notifEvent(EVENT_TAG.THEME_ENTER);
                        intent.putExtra("square_id", b.square_id);
                        startActivity(intent);
                    }
                });
            } else {
                ImageView bannerIv = new ImageView(activity);
                bannerIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                TopicBanner.Banner banner = data.get(i);
                // The untagged setTag holds the Banner that the click handler reads back. The
                // position goes under a separate key so it does not overwrite the Banner.
                bannerIv.setTag(banner);
                bannerIv.setTag(R.id.iv_topic_square_bg, i);
                bannerIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (view.getTag() != null) {
                                TopicBanner.Banner banner = (TopicBanner.Banner) view.getTag();

                                // Type 1 opens a topic by id. Type 2 opens the web page through
                                // SecurityDialogActivity rather than starting the browser
                                // directly. Any other type does nothing on click.
                                if (banner.type == 1) {
                                    Intent intent = new Intent(activity, TopicActivity.class);
                                    intent.putExtra("topic_id", String.valueOf(banner.topic_id));
                                    startActivity(intent);
                                } else if (banner.type == 2) {
                                    Intent mIntent = new Intent(activity, BrowserActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("target_url", banner.web_path);
                                    bundle.putString("title", banner.title);
                                    mIntent.putExtras(bundle);
                                    SecurityDialogActivity.open(activity, mIntent);
                                }
                            }
                        } catch (Exception e) {
                        }

                    }
                });

                ForumUtil.loadImage(bannerIv, banner.img_path, getDefaultDrawable());
                FormHeaderData headerData = new FormHeaderData(bannerIv);
                headerDataList.add(headerData);
            }

        }
    }

    private void requestHomeInfo() {
        new HomeInfoRequest(String.valueOf(ForumUtil.getForumId())).execute(new MJHttpCallback<HomeInfoResp>() {
            @Override
            public void onSuccess(HomeInfoResp homeInfo) {

                // The status view is hidden before the isDestroy check and the null check, so a
                // null response replaces it with the error view just below.
                statusLayout.hideStatusView();
                if (isDestroy) {
                    return;
                }
                if (homeInfo == null) {
                    pullToFreshContainer.onComplete();
                    statusLayout.showErrorView(DeviceTool.getStringById(R.string.server_error));
                    return;
                }
                // Both flags are set only on a non-null response, so a failed or empty response
                // leaves the next refresh to request home info again.
                topicListPending = false;
                infoLoaded = true;
                if (homeInfo.banner_list != null) {
                    addBanners(homeInfo.banner_list);
                    // The indicator is bound to the real banner count before any duplication
                    // below.
                    bannerIndexControl.bindScrollIndexView(headerDataList.size(), 0);
                    // With exactly two banners the pages are appended a second time, making four
                    // pages. The adapter is told the index count is 2, so the indicator still
                    // reflects two banners.
                    if (headerDataList.size() == 2) {
                        bannerAdapter.setIndexCount(2);
                        addBanners(homeInfo.banner_list);
                    }
                    bannerAdapter.notifyDataSetChanged();
                    if (headerDataList.size() > 1) {
                        bannerIndexControl.setVisibility(View.VISIBLE);
                        // Starts far from page 0 at a multiple of the page count, e.g. 3 banners
                        // give item 3000, without animating there.
                        bannerViewPager.setCurrentItem(headerDataList.size() * 1000, false);
                    } else {
                        bannerIndexControl.setVisibility(View.GONE);
                    }
                    if (headerDataList.size() > 0) {
                        topicBannerHeader.setVisibility(View.VISIBLE);
                    } else {
                        topicBannerHeader.setVisibility(View.GONE);
                    }
                    bannerAdapter.start(8000);
                }

                if (homeInfo.coterie_list != null) {
                    mCoterieList = homeInfo.coterie_list;
                    // Coteries are shown eight per page, so the page count is size/8 rounded up,
                    // e.g. 17 coteries give 3 pages.
                    coterieIndexControl.bindScrollIndexView((int) Math.ceil(mCoterieList.size() / 8.0d), 0);
                    coterieAdapter.updateData(homeInfo.coterie_list);
                }
                if (homeInfo.tabloid_list != null && !homeInfo.tabloid_list.isEmpty()) {
                    tabloidContainer.setVisibility(View.VISIBLE);
                    tabloidContainer.removeAllViews();
                    int size = homeInfo.tabloid_list.size();
                    for (int i = 0; i < size; i++) {
                        LinearLayout tabloidItem = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_tabloid, null);
                        ImageView tabloidIcon = (ImageView) tabloidItem.findViewById(R.id.iv_tabloid);
                        TextView topicTitle = (TextView) tabloidItem.findViewById(R.id.tv_tabloid_title);
                        // This local shadows the field of the same name; it is the clickable row
                        // inside one item. Items are added to the field below through
                        // ForumMainFragment.this.
                        LinearLayout tabloidContainer = (LinearLayout) tabloidItem.findViewById(R.id.ll_tabloid);
                        HomeInfoResp.Tabloid tabloid = homeInfo.tabloid_list.get(i);
                        // Items with no icon keep the icon view as the layout defines it; only
                        // items with an icon are loaded and made visible.
                        if (!TextUtils.isEmpty(tabloid.icon)) {
                            ForumUtil.loadImage(tabloidIcon, tabloid.icon, R.drawable.default_coterie_icon);
                            tabloidIcon.setVisibility(View.VISIBLE);
                        }
                        topicTitle.setText(tabloid.name);
                        // Only the last tabloid item hides its divider.
                        if (i == size - 1) {
                            tabloidItem.findViewById(R.id.iv_tabloid_divider).setVisibility(View.GONE);
                        }
                        // The tabloid id is stored on the clickable row so that onClick can open
                        // that topic, with this fragment as the shared click handler.
                        tabloidContainer.setTag(tabloid.id);
                        tabloidContainer.setOnClickListener(ForumMainFragment.this);
                        ForumMainFragment.this.tabloidContainer.addView(tabloidItem);
                    }
                } else {
                    tabloidContainer.setVisibility(View.GONE);
                }


                pullToFreshContainer.onComplete();

            }


            @Override
            protected void onFailed(MJException exception) {
                if (isDestroy) {
                    return;
                }
                pullToFreshContainer.onComplete();
                statusLayout.showErrorView(DeviceTool.getStringById(R.string.server_error));
            }
        });

    }

    /**
     * 刷新当前tab的帖子列表
     */

    private void loadTopicList() {
        // Uses the pager's current index as the key into postFragments. The fragment then reports
        // back through onEnd.
        postFragments.get(postViewPager.getCurrentItem()).refreshList(this);
    }

    /**
     * 切换tab
     */
    private void selectTab(int id) {
        // All tabs are deselected first, so exactly one stays selected after a known id. For an
        // unknown id, all tabs end up deselected and the pager stays where it is.
        clearTabSelection();
        if (id == R.id.tab_recommend) {
            // Event labels are 1-based ("1".."4"), while pager indices are 0-based (0..3).
            EventManager.getInstance().notifEvent(EVENT_TAG.MOTAB_CLICK, "1");
            recommendTab.setSelected(true);
            postViewPager.setCurrentItem(0);
        } else if (id == R.id.tab_hot) {
            EventManager.getInstance().notifEvent(EVENT_TAG.MOTAB_CLICK, "2");
            hotTab.setSelected(true);
            postViewPager.setCurrentItem(1);

        } else if (id == R.id.tab_square) {
            EventManager.getInstance().notifEvent(EVENT_TAG.MOTAB_CLICK, "3");
            squareTab.setSelected(true);
            postViewPager.setCurrentItem(2);

        } else if (id == R.id.tab_island) {
            EventManager.getInstance().notifEvent(EVENT_TAG.MOTAB_CLICK, "4");
            islandTab.setSelected(true);
            postViewPager.setCurrentItem(3);
        }
    }

    /**
     * 清除所有tab的选中状态
     */
    private void clearTabSelection() {
        recommendTab.setSelected(false);
        hotTab.setSelected(false);
        squareTab.setSelected(false);
        islandTab.setSelected(false);
    }

    private ColorDrawable defaultDrawable;

    /**
     * Created lazily once and shared as the placeholder for every banner image load.
     */
    public Drawable getDefaultDrawable() {
        if (defaultDrawable == null) {
            defaultDrawable = new ColorDrawable(0XFFF2F4F8);
        }
        return defaultDrawable;
    }

    protected void initView(View view) {
        statusLayout = (MJMultipleStatusLayout) view.findViewById(R.id.status_layout);
        topicBannerHeader = view.findViewById(R.id.topic_banner_header);
        bannerViewPager = (CycleSlipViewPager) topicBannerHeader.findViewById(R.id.banner_viewpager);
        // Set on the banner pager so that its horizontal swipes are not taken over by the
        // enclosing scroll and refresh views.
        bannerViewPager.setDisIntercept(true);
        bannerIndexControl = (CityIndexControlView) topicBannerHeader.findViewById(R.id.topic_banner_index_control);
        // The adapter holds headerDataList itself, which is why addBanners must be followed by
        // notifyDataSetChanged.
        bannerAdapter = new FromCycleSlipPagerAdapter(headerDataList, bannerViewPager, bannerIndexControl);
        bannerViewPager.setAdapter(bannerAdapter);
        coteriePager = (ViewPager) view.findViewById(R.id.coterie_viewpager);
        coterieIndexControl = (CityIndexControlView) view.findViewById(R.id.index_control);
        coterieAdapter = new CoteriePagerAdapter(getActivity());
        coteriePager.setAdapter(coterieAdapter);
        coterieIndexControl.setIndicatorIcon(R.drawable.coterie_normal, R.drawable.coterie_selected);
        emptyTabloidHeader = (LinearLayout) view.findViewById(R.id.header_empty_tabloid);
        tabloidContainer = (LinearLayout) emptyTabloidHeader.findViewById(R.id.ll_tabloid_content);
        tabloidContainer.setVisibility(View.GONE);
        pullToFreshContainer = (PullToFreshContainer) view.findViewById(R.id.pulltofresh);
        recommendTab = (TextView) view.findViewById(R.id.tab_recommend);
        hotTab = (TextView) view.findViewById(R.id.tab_hot);
        squareTab = (TextView) view.findViewById(R.id.tab_square);
        islandTab = (TextView) view.findViewById(R.id.tab_island);
        recommendTab.setOnClickListener(this);
        hotTab.setOnClickListener(this);
        squareTab.setOnClickListener(this);
        islandTab.setOnClickListener(this);
        // The recommend tab starts selected to match pager item 0, without going through
        // selectTab; the matching MOTAB_CLICK "1" event is sent further down.
        recommendTab.setSelected(true);
        postViewPager = (PostViewPager) view.findViewById(R.id.viewpager);
        // A limit of 4 keeps all four tab pages alive when the user switches tabs.
        postViewPager.setOffscreenPageLimit(4);
        // The adapter is created here but attached in initData, after postFragments is filled.
        postTabAdapter = new PostTabPagerAdapter(getChildFragmentManager(), postFragments);
        headerView = view.findViewById(R.id.header);
        scrollView = (ForumScrollView) view.findViewById(R.id.scroll_view);
        scrollView.setHeader(headerView);
        scrollView.setData(postViewPager, postFragments);
        pullToFreshContainer.setOnRefreshListener(new PullRefresher.OnContainerRefreshListener() {
            @Override
            public void onContainerRefresh() {
                loadData();
            }

            @Override
            public void onRefreshComplete() {

            }
        });
        // Keeps the coterie indicator in step with the page and reports a show event for each
        // coterie on the newly selected page.
        coteriePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mCoterieList == null || mCoterieList.isEmpty()) {
                    return;
                }
                int size = mCoterieList.size();
                if (coterieIndexControl != null) {
                    int coterieListSize = (int) Math.ceil(size / 8.0d);
                    // When there are several coteries, the indicator highlights position modulo
                    // the page count. With a single coterie, the page count (1) is passed as the
                    // selected index.
                    if (size > 1) {
                        coterieIndexControl.bindScrollIndexView(coterieListSize, position % coterieListSize);
                    } else {
                        coterieIndexControl.bindScrollIndexView(coterieListSize, coterieListSize);
                    }
                }
                // position << 3 is position * 8, so page 2 covers indices 16..23, stopped at the
                // list size.
                for (int i = position << 3; i < (position << 3) + 8 && i < size; i++) {
                    Coterie coterie = mCoterieList.get(i);
                    // A coterie with an id is reported as a plate. Otherwise one with a square_id
                    // is reported as a circle, and a coterie with neither is skipped.
                    if (!TextUtils.isEmpty(coterie.id)) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.PLATE_SHOW, coterie.id);
                    } else if (!TextUtils.isEmpty(coterie.square_id)) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.CIRCLE_SHOW, coterie.square_id);
                    }
                }
            }

            @Override
            public void onPageScrolled(int positionOffset, float position, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
        // Reports the default recommend tab as shown, using the same event and label as a click on
        // it.
        EventManager.getInstance().notifEvent(EVENT_TAG.MOTAB_CLICK, "1");
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Tab clicks switch the post pager. Tabloid rows carry their topic id as a tag and open
        // that topic, which cannot be deleted from there.
        if (id == R.id.tab_recommend || id == R.id.tab_hot || id == R.id.tab_square || id == R.id.tab_island) {
            selectTab(view.getId());
        } else if (id == R.id.ll_tabloid) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWS_CLICK, String.valueOf(view.getTag()));
            Intent intent = new Intent(activity, TopicActivity.class);
            intent.putExtra("topic_id", "" + view.getTag());
            intent.putExtra("can_not_delete", true);
            startActivity(intent);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Inflated with no parent, so the container argument is not used.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_forum_main, null);
        // initView must run first, because initData uses the pager, the adapter and the refresh
        // container that initView assigns.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        if (bannerAdapter != null) {
            // Stops the banner auto-scroll started with bannerAdapter.start after home info loads.
            bannerAdapter.stop();
        }
    }

    @Override
    public void onEnd(int entity) {
        if (infoLoaded) {
            pullToFreshContainer.onComplete();
        }
    }
}
