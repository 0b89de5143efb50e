/*
 * Shows the avatar shop: a banner carousel above two tabbed fragment pages, inside a layout whose
 * top panel can be dragged. onCreate reads the starting tab and builds the views. It then wires
 * the listeners and calls initData, which adds the tabs, registers a banner listener with the
 * AssistShopManager singleton and posts the network request. A successful result fills the
 * carousel and shows content, while a failure picks an error view in the status layout. The
 * TabHost, ViewPager, radio buttons and ScrollerControl indicator are kept in step, and mPosition
 * records the current page for the drag-panel listener.
 */
package com.dradenix.mjweather.assshop.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.FragmentTabsAdapter;
import com.dradenix.base.MJActivity;
import com.dradenix.mjad.avatar.data.AVATAR_STATUS;
import com.dradenix.mjad.avatar.data.AssistBanner;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.assshop.adapter.AssistSlipPagerAdapter;
import com.dradenix.mjweather.assshop.control.AvatarStateControl;
import com.dradenix.mjweather.assshop.data.AssistHeaderData;
import com.dradenix.mjweather.assshop.fragment.AvatarMoFragment;
import com.dradenix.mjweather.assshop.fragment.AvatarStarFragment;
import com.dradenix.mjweather.assshop.view.AssistIndexControlView;
import com.dradenix.mjweather.assshop.view.AssistSlipViewPager;
import com.dradenix.mjweather.assshop.view.DragTopLayout;
import com.dradenix.mjweather.assshop.weather.WeatherAvatarUtil;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.push.PushType;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.router.annotation.Router;
import com.dradenix.scrollview.ScrollerControl;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.webview.BrowserActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import moji.com.mjweather.R;

@Router(path = "avatar/shop")
public class AssistShopActivity extends MJActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {


    /**
     * Banner page views shared with bannerAdapter; addBanners appends to it, and only the retry
     * button clears it.
     */
    private final List<AssistHeaderData> headerDataList = new ArrayList<AssistHeaderData>();
    public static final String ITEM_INDEX = "ITEM_INDEX";
    public HashMap<String, Integer> mTrailDownloading = new HashMap<String, Integer>();
    public int mPosition;
    public DragTopLayout mDragLayout;
    private RadioGroup moveRadioGroup;
    private TabHost tabHost;
    private ViewPager viewPager;
    private FragmentTabsAdapter tabsAdapter;
    private MJTitleBar titleBar;
    private MJMultipleStatusLayout statusLayout;
    /**
     * Overwritten in onCreate by the ITEM_INDEX extra, which defaults to 0 when absent, so the
     * initial 1 is never used.
     */
    private int tabIndex = 1;
    private ColorDrawable defaultDrawable;
    private RadioButton recommendRadio;
    private RadioButton starRadio;
    private ScrollerControl scrollerControl;
    private RelativeLayout bannerHeaderLayout;
    private AssistSlipViewPager bannerViewPager;
    private AssistIndexControlView bannerIndexControl;
    private AssistSlipPagerAdapter bannerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabIndex = getIntent().getIntExtra(ITEM_INDEX, 0);
        this.initWindow();
        this.initView();
        this.initEvent();
        this.initData();
    }

    @Override
    protected String getPageTag() {
        return "cartoon_assistant";
    }

    /**
     * Builds one banner view per non-null banner and appends it to headerDataList; null entries
     * are skipped, so the list can end up shorter than banners. Each view loads bannerUrl through
     * Picasso, with the lazily created default drawable as the error image.
     */
    private void addBanners(List<AssistBanner> banners) {
        for (int i = 0; i < banners.size(); i++) {
            final AssistBanner banner = banners.get(i);
            if (banner != null ) {
                if (banner.avatarData != null) {
                    if(TextUtils.isEmpty(banner.avatarData.prefix)){
                        // The prefix falls back to the avatar id as text, e.g. id 12 gives "12".
                        banner.avatarData.prefix = String.valueOf(banner.avatarData.id);
                    }
                    // Runs before any click, so the status tested in the click handler has already
                    // been set for this avatar.
                    new AvatarStateControl(banner.avatarData,AssistShopActivity.this).setAvatarStatus();
                }
                RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.banner_avatar_shop, null);
                ImageView bannerImage = (ImageView) view.findViewById(R.id.iv_avs_banner);
                Picasso.get().load(banner.bannerUrl).error(getDefaultDrawable()).into(bannerImage);
                headerDataList.add(new AssistHeaderData(view));
                bannerImage.setTag(Integer.valueOf(i));
                bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no jump URL the banner opens the avatar dialog, but only if a card
                        // URL exists and the avatar is not downloading. Any exception from
                        // building or starting that dialog is logged rather than thrown.
                        if (TextUtils.isEmpty(banner.jumpUrl)) {
                            try {
                                if (banner.avatarData != null && !TextUtils.isEmpty(banner.avatarData.cardurl) && banner.avatarData.status != AVATAR_STATUS.AVATAR_STATE_DOWNLOADING) {
                                    Intent intent = new Intent(AssistShopActivity.this, AvatarDialogActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The avatar is wrapped in a Bundle stored under the same key,
                                    // so the dialog must read the Bundle first and then the
                                    // serializable inside it.
                                    bundle.putSerializable("avatar_dialog_data", banner.avatarData);
                                    intent.putExtra("avatar_dialog_data", bundle);
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                MJLogger.e("AssistShopActivity", e);
                            }
                        } else {
                            // jumpType 0 opens the URL in the in-app browser through
                            // SecurityDialogActivity, and 1 hands it to any app that can view it;
                            // any other value does nothing on click.
                            if (banner.jumpType == 0) {
                                Intent intent = new Intent(AssistShopActivity.this, BrowserActivity.class);
                                intent.putExtra("title", "");
                                intent.putExtra("target_url", banner.jumpUrl);
                                SecurityDialogActivity.open(AssistShopActivity.this, intent);
                            } else if (banner.jumpType == 1) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                intent.setData(Uri.parse(banner.jumpUrl.trim()));
                                // Checking resolveActivity first avoids starting an intent that no
                                // installed app can handle, showing a toast instead.
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                } else {
                                    ToastTool.showToast(R.string.about_activity_no_web_tips);
                                }
                            }
                        }

                    }
                });
            }
        }
    }


    /**
     * When offline, the no-network view is shown and no request is made, so no listener callback
     * follows.
     */
    private void loadAvatarAssist() {
        if (!DeviceTool.isConnected()) {
            statusLayout.showNetworkUnaviable();
            return;
        }
        AssistShopManager.getInstance().requestAvatarAssist();
    }

    /**
     * A null or empty list hides the whole header. Exactly two banners are added twice, giving
     * four views, while the index control was already bound to two and the adapter's index count
     * is set to 2. For example, banners A and B become views A, B, A, B with a two-dot indicator.
     */
    private void showBanners(List<AssistBanner> banner) {
        if (banner != null && banner.size() > 0) {
            bannerHeaderLayout.setVisibility(View.VISIBLE);
            addBanners(banner);
            bannerIndexControl.bindScrollIndexView(headerDataList.size(), 0);
            if (headerDataList.size() == 2) {
                bannerAdapter.setIndexCount(2);
                addBanners(banner);
            }
            bannerAdapter.notifyDataSetChanged();
            if (headerDataList.size() > 1) {
                bannerIndexControl.setVisibility(View.VISIBLE);
                // The pager jumps without animation to the view count times 1000, e.g. 3 views
                // give item 3000, a multiple of the count; with a single view it stays put and the
                // dots are hidden.
                bannerViewPager.setCurrentItem(headerDataList.size() * 1000, false);
            } else {
                bannerIndexControl.setVisibility(View.GONE);
            }

            if (headerDataList.size() > 0) {
                bannerHeaderLayout.setVisibility(View.VISIBLE);
            } else {
                bannerHeaderLayout.setVisibility(View.GONE);
            }
            bannerAdapter.start(8 * 1000);
        } else {
            bannerHeaderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Radio clicks, page changes and the drag panel are wired here; initView must already have
     * found every view used.
     */
    private void initEvent() {
        mDragLayout.listener(new DragTopLayout.PanelListener() {
            @Override
            public void onSliding(float ratio) {
            }

            @Override
            public void onPanelStateChanged(DragTopLayout.PanelState panelState) {
                // The panel state goes only to the fragment of the current page. The casts rely on
                // page 0 being AvatarMoFragment and page 1 AvatarStarFragment, the order initData
                // adds them; any change also stops avatar playback.
                if (tabsAdapter != null && tabsAdapter.getCount() > 1) {
                    if (mPosition == 0) {
                        if (tabsAdapter.getFragment(0) != null) {
                            ((AvatarMoFragment) tabsAdapter.getFragment(0)).panelState = panelState;
                        }
                    } else if (mPosition == 1) {
                        if (tabsAdapter.getFragment(1) != null) {
                            ((AvatarStarFragment) tabsAdapter.getFragment(1)).panelState = panelState;
                        }
                    }
                    WeatherAvatarUtil.getInstance().stopPlay();
                }
            }

            @Override
            public void onRefresh() {
            }
        });

        recommendRadio.setOnClickListener(this);
        starRadio.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        titleBar.addAction(new MJTitleBar.ActionText(R.string.avatar_shop_company) {
            @Override
            public void performAction(View view) {
                NavigationManager.gotoAssistShopSettingFrag(AssistShopActivity.this);
                EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_MANAGE_USEING);
            }
        });
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusLayout.showLoadingView();
                // Clearing first means the reload rebuilds the banner views instead of appending
                // them to the previous ones.
                headerDataList.clear();
                loadAvatarAssist();
            }
        });
    }

    private void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.assist_title_bar);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        mDragLayout = (DragTopLayout) findViewById(R.id.drag_layout);
        mDragLayout.setOverDrag(false);
        tabHost = (TabHost) findViewById(R.id.tabhost_move);
        tabHost.setup();
        viewPager = (ViewPager) findViewById(R.id.vp_avatar_shop);
        scrollerControl = (ScrollerControl) findViewById(R.id.sc_scrollercontrol_move);
        // Two indicator pages, matching the two tabs added in initData.
        scrollerControl.setNumPages(2);
        recommendRadio = (RadioButton) findViewById(R.id.rb_mo_recommend_move);
        starRadio = (RadioButton) findViewById(R.id.rb_star_figure_move);
        moveRadioGroup = (RadioGroup) findViewById(R.id.rg_move);
        moveRadioGroup.check(R.id.rb_mo_recommend_move);
        bannerHeaderLayout = (RelativeLayout) findViewById(R.id.rl_banner_header);
        bannerViewPager = (AssistSlipViewPager) findViewById(R.id.banner_viewpager);
        bannerIndexControl = (AssistIndexControlView) findViewById(R.id.as_banner_index_control);
        // The adapter is handed headerDataList itself; showBanners fills that list and then calls
        // notifyDataSetChanged.
        bannerAdapter = new AssistSlipPagerAdapter(headerDataList, bannerViewPager, bannerIndexControl);
        bannerViewPager.setAdapter(bannerAdapter);
        if (getIntent() != null) {
            String fromPush = getIntent().getStringExtra("where");
            // A push open is counted only when the "where" extra equals "push".
            if (!TextUtils.isEmpty(fromPush) && "push".equals(fromPush)) {
                EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, PushType.AVATAR_SHOP.getTag());
            }
        }
    }

    private void initWindow() {
        setContentView(R.layout.activity_assist_shop);
    }

    /**
     * Created on first use and then reused for every banner's error image; it is a single opaque
     * ARGB colour.
     */
    public Drawable getDefaultDrawable() {
        if (defaultDrawable == null) {
            defaultDrawable = new ColorDrawable(0xfff2f4f8);
        }
        return defaultDrawable;
    }

    /**
     * Tabs must be added before setCurrentTab(tabIndex) can select one. The banner listener is
     * registered before the request is posted, so the manager has somewhere to deliver the result.
     */
    protected void initData() {
        tabsAdapter = new FragmentTabsAdapter(this, tabHost, viewPager);
        tabsAdapter.addTab(tabHost.newTabSpec("mo_recommend").setIndicator(DeviceTool.getStringById(R.string.avatar_mo_remmend)), AvatarMoFragment.class, null);
        tabsAdapter.addTab(tabHost.newTabSpec("star_figure").setIndicator(DeviceTool.getStringById(R.string.avatar_star_figure)), AvatarStarFragment.class, null);
        tabHost.setCurrentTab(tabIndex);
        scrollerControl.setCurrentPage(tabIndex);
        statusLayout.showLoadingView();
        AssistShopManager.getInstance().setAvatarBannerListener(new AssistShopManager.IAvatarBannerListener() {
            @Override
            public void onLoadSuccess(List<AssistBanner> assistBanners) {
                showBanners(assistBanners);
                statusLayout.showContentView();
            }

            @Override
            public void onLoadFail(ERROR_CODE error) {
                // NONET, TIMEOUT and SOCKET_FAIL all show the no-network view and NODATA shows the
                // server-error view. Any other code leaves the loading view on screen.
                switch (error) {
                    case NONET:
                        statusLayout.showNoNetworkView();
                        break;
                    case NODATA:
                        statusLayout.showServerErrorView();
                        break;
                    case TIMEOUT:
                    case SOCKET_FAIL:
                        statusLayout.showNoNetworkView();
                        break;
                }
            }
        });
        // The tabs' pages set their listeners when the pager first lays them out; asked before
        // that, a quick answer reached the banner alone and left the suits' grid empty.
        viewPager.post(this::loadAvatarAssist);
    }

    @Override
    public void onClick(View v) {
        // A radio click moves both the TabHost and the pager; the pager then reports
        // onPageSelected, which checks the matching radio.
        int id = v.getId();
        if (id == R.id.rb_mo_recommend_move) {
            tabHost.setCurrentTabByTag("mo_recommend");
            viewPager.setCurrentItem(0);
        } else if (id == R.id.rb_star_figure_move) {
            tabHost.setCurrentTabByTag("star_figure");
            viewPager.setCurrentItem(1);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the singleton's listeners stops later responses from reaching this destroyed
        // activity. It also clears the fragments' listeners, since the manager holds one of each
        // kind.
        WeatherAvatarUtil.getInstance().stopPlay();
        AssistShopManager.getInstance().unRegisterAvatarListener();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // only the in-page offset is clamped to half the control's width
        int offset = arg2 / 2;
        // arg0 is the page index and arg2 the pixel offset into it. For a 400 px control, page 0
        // with 300 px gives 0 + 150 = 150, and page 1 starts at base 200.
        int base = arg0 * (scrollerControl.getWidth()) / 2;
        if (offset > (scrollerControl.getWidth()) / 2) {
            offset = (scrollerControl.getWidth()) / 2;
        } else if (offset < 0) {
            offset = 0;
        }
        scrollerControl.setPosition(base + offset);
    }

    @Override
    public void onPageSelected(int arg0) {
        // Descendant focus is blocked while the tab changes, so switching tabs does not pull focus
        // into the tab widget; the previous focus setting is then restored.
        TabWidget widget = tabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabHost.setCurrentTab(arg0);
        widget.setDescendantFocusability(oldFocusability);
        mDragLayout.setTouchMode(true);
        this.mPosition = arg0;
        // Selecting a page marks that page's fragment as changed, checks its radio and stops
        // avatar playback; the fragment is skipped if the adapter has not created it yet.
        if (mPosition == 0) {
            tabHost.setCurrentTabByTag("mo_recommend");
            moveRadioGroup.check(R.id.rb_mo_recommend_move);
            if (tabsAdapter.getFragment(0) != null) {
                ((AvatarMoFragment) tabsAdapter.getFragment(0)).isChange = true;
            }
            WeatherAvatarUtil.getInstance().stopPlay();
        } else if (mPosition == 1) {
            tabHost.setCurrentTabByTag("star_figure");
            moveRadioGroup.check(R.id.rb_star_figure_move);
            if (tabsAdapter.getFragment(1) != null) {
                ((AvatarStarFragment) tabsAdapter.getFragment(1)).isChange = true;
            }
            WeatherAvatarUtil.getInstance().stopPlay();
        }
    }
}
