/*
 * Builds and refreshes the "me" tab: a header that switches between logged-out and logged-in
 * layouts, above a content column holding a tool grid, a service grid with a city picker, a banner
 * strip and a tabbed pager of menus. MePresenter reports results to MeCallbackImpl, which passes
 * full region lists to handleRegions; that method routes each region by its region_no to one
 * update method. The tool, service and banner methods inflate their view once and re-attach it
 * after contentContainer is cleared, while updateTabView inflates a fresh tab block on each call.
 * Scrolling fades the header color in over headScrollDistance. When scrolling, a request or paging
 * settles, exposure scans compare item screen positions with limits set in onCreate. EventBus
 * events received while the view exists, activity results and onResume trigger reloads through
 * updateData2, which requests either everything or only ads and second-level menus.
 */
package com.dradenix.mjweather.tabme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.account.data.event.UserInfoUpdateEvent;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.BadgeType;
import com.dradenix.badge.BadgeView;
import com.dradenix.badge.RedPointData;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.iapi.floatball.IFloatBallManager;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjad.base.data.MojiRecordData;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.event.MeOperateBannerAdCloseEvent;
import com.dradenix.mjad.tab.blocking.TabAdBlockFragment;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.TabFragment;
import com.dradenix.mjweather.me.control.MeHeadViewControlCN;
import com.dradenix.mjweather.me.dialog.LoginGiftDialogPrefer;
import com.dradenix.mjweather.me.dialog.MJLoginGiftDialog;
import com.dradenix.mjweather.me.dialog.MJLoginGiftResultDialog;
import com.dradenix.mjweather.receiver.ConnectivityChangeEvent;
import com.dradenix.mjweather.tabme.widget.ScrollViewMonitor;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.router.MJRouter;
import com.dradenix.scrollview.HorizontalScrollViewMonitor;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageTool;
import com.dradenix.tool.TextUtil;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.webview.JumpListener;
import com.garvenia.area.AddAreaActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabMeFragment extends TabFragment implements View.OnClickListener, TabAdBlockFragment.DialogDismissInterface {
    /**
     * When a result arrives with this request code and the account is logged in at that moment,
     * onActivityResult asks the head control to open its code page; any other result for this code
     * is ignored.
     */
    public static final int REQUEST_CODE_LOGIN_35 = 111;
    /**
     * City whose service region is shown. updateCityInfo, onActivityResult and startLocation3
     * overwrite it, and checkCityChange compares it with mCurCityId to decide whether the service
     * region has to be requested again.
     */
    public int mServiceCityId = -100;
    private FragmentActivity hostActivity;
    private View rootView;
    private Context appContext;
    private LinearLayout headContainer, contentContainer;
    // 离线导航栏
    private View offlineTab, loginButton, tabView;
    private ImageView offlinePermissionIcon, onlinePermissionIcon;
    @Nullable
    private BadgeView offlineSettingBadge;
    @Nullable
    private BadgeView settingBadge;
    private ScrollViewMonitor scrollView;
    //曝光统计的上下边界
    protected int mTopOfflineLimit, mBottomLimit, mTopOnlineLimit;
    //城市定位
    private View serviceView;
    private ImageView locationIcon;
    private TextView cityView;
    /**
     * Text put into cityView by updateCityText. For a location city it is prefixed with
     * locationText, so it is display text and not a plain city name.
     */
    private String cityName = "";
    private boolean isLocationCity;
    private String locationText;
    private UserInfo userInfo;
    private LoginGiftDialogPrefer loginGiftDialogPrefer;
    // 定位相关结束
    // 登陆后节点
    private View loginLayout;
    private TextView nickView;
    private View bottomPad;
    private View contentView;
    /**
     * Scroll distance in pixels over which updateHeaderAlpha takes the header from fully
     * transparent to fully opaque. The post-layout step of handleRegions also uses it to size
     * bottomPad.
     */
    private float headScrollDistance;
    private boolean loggedIn;
    private AccountProvider accountProvider;
    // 头头像控制
    private MeHeadViewControlCN headControl;
    private int offlineHeadHeight;
    private int onlineHeadHeight;
    private Resources resources;
    private int screenWidth;
    private int screenHeight;
    private int itemHeight;
    /**
     * Set by the VIP and free-ad events and read once in onResume, which then runs an ad-only
     * update and clears the flag. An event received while the tab is hidden is applied on the next
     * resume.
     */
    private boolean adUpdatePending = false;
    private Animation rotateAnimation;
    private LayoutInflater layoutInflater;
    /**
     * True after a page request fails and false again after one succeeds. While it is true,
     * regaining connectivity reloads the page and the ad-update path of updateData2 requests
     * everything again.
     */
    private boolean needRefresh;

    //切换顶部状态
    private final int headColorVip = DeviceTool.getColorById(R.color.me_head_color_v);
    private final int headColorNormal = DeviceTool.getColorById(R.color.me_head_color);
    /**
     * Opaque base color of the header. updateHeaderAlpha only changes its alpha, so whatever sets
     * this value must call updateHeaderAlpha afterwards for the change to show before the next
     * scroll.
     */
    private int currentHeadColor = headColorNormal;
    private boolean isVip;
    /**
     * onResume compares this with the current login state; on a change it scrolls back to the top
     * so the header fade starts again from transparent.
     */
    private boolean wasLoggedIn = false;//登陆状态改变：登陆返回
    private TabMePrefer tabMePrefer = new TabMePrefer();

    /**
     * Builds a small red dot anchored to the given view and returns it already hidden; only
     * updateSettingBadge shows it later. It is used for both the offline and the online setting
     * icons.
     */
    private BadgeView createSettingBadge(View parent) {
        return BadgeBuilder.context(parent.getContext()).style(12).circleSize(5).topMargin(9).rightMargin(13)
            .position(1).backgroundColor(ContextCompat.getColor(AppDelegate.getAppContext(), R.color.c_ff5c5c))
            .targetView(parent).build().hide();
    }

    /**
     * Appends the head view from headControl at full width. initViews calls it once, so
     * headControl must be constructed before initViews runs.
     */
    private void addHeadViewToContainer() {
        View headView = headControl.createView();
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        headContainer.addView(headView, headParams);
    }

    private int radioWidth;
    /**
     * setPagerHeight uses this sum of icon size, title height and the gap between them as the
     * height of one grid row.
     */
    private int tabItemWidth = (int) (DeviceTool.getDeminVal(R.dimen.me_item_icon_size)
        + DeviceTool.getDeminVal(R.dimen.me_item_title_h) + DeviceTool.getDeminVal(R.dimen.me_item_icon2title));// iconSize+title height
    /**
     * Holds the padding of both sides together, hence the factor of two; setPagerHeight adds it
     * once to the pager height.
     */
    private int gridPadding = (int) (DeviceTool.getDeminVal(R.dimen.me_grid_padding) * 2.0F);//横向的padding 2
    private int gridVerticalSpace = (int) DeviceTool.getDeminVal(R.dimen.me_grid_v_space);
    private int tabHeight;
    private GridView toolGrid, serviceGrid;
    /**
     * Backing list handed to the tool grid adapter when it is first built; later data reaches the
     * adapter through updateAdData rather than through this list.
     */
    ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> toolEntrances = new ArrayList<>();
    ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> serviceEntrances = new ArrayList<>();
    private ToolGridAdapter toolAdapter, serviceAdapter;
    private TextView serviceLabel;
    /**
     * Keys are region names and values are their entrance lists. A LinkedHashMap keeps the order
     * in which filterTabRegions inserted them, and that order becomes the page order of the pager.
     */
    private LinkedHashMap<String, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>> tabRegionMap = new LinkedHashMap<>();
    /**
     * Parallel to the map's keys: position i holds the title and region number of page i, and both
     * lists are rebuilt together in filterTabRegions.
     */
    private ArrayList<String> tabRegionTitles = new ArrayList<>();
    private ArrayList<String> tabRegionNos = new ArrayList<>();
    private ViewPager viewPager;
    // 曝光统计最外层的容器
    private ArrayList<ViewGroup> adapterContainers = new ArrayList<>();
    /**
     * Width of one banner item. statBanner uses it so that an item partly scrolled off the left
     * edge still counts as shown.
     */
    private float welfareWidth;
    /**
     * Repeating timer that wobbles the permission icon. checkPermissionGuide assigns a new one on
     * each resume that needs it, and onPause disposes it.
     */
    private Disposable permissionTimer;
    /**
     * Maps ad id to ad for the banner. updateBanner rebuilds it only when a non-empty ad list
     * arrives, so an empty list keeps the previous map, and statBanner uses it to tell ad items
     * from plain ones.
     */
    private Map<Long, AdCommon> adMap;
    // 数据存储
    private DefaultPrefer defaultPrefer;
    private MJLoginGiftDialog loginGiftDialog;
    private ProcessPrefer processPrefer;

    /**
     * The presenter is built with this fragment's callback at construction time, and mCurCityId
     * takes the presenter's city at that same moment; the ad-update path of updateData2 later
     * moves mCurCityId to a new city.
     */
    private MePresenter mePresenter = new MePresenter(new MeCallbackImpl());
    public int mCurCityId = mePresenter.getCityId();

    // 当前城市与服务区域的城市不一致时刷新服务区域
    private void checkCityChange() {
        if (mServiceCityId != mCurCityId) {
            mServiceCityId = mCurCityId;
            updateCityInfo();
            updateCityText();
            mePresenter.requestService(String.valueOf(mCurCityId));
        }
    }

    /**
     * Receives presenter results and applies them to the views; every method here touches views or
     * fragment state, so each one relies on views that exist once initViews has run.
     */
    class MeCallbackImpl implements MePresenter.MeCallback {

        /**
         * 数据请求结束
         */
        @Override
        public void onRequestFinish() {
            // Runs when a page request ends, successful or not. It first reports exposure, then
            // makes the service region follow the current city, and finally swaps any status view
            // for the content.
            statTool();
            checkCityChange();
            if (statusLayout != null) {
                statusLayout.showContentView();
            }
        }

        @Override
        public void onRequestSuccess(List<MeServiceEntity.EntranceRegionResListBean> regionResListBeans, Map<MojiAdPosition, List<AdCommon>> adMap) {
            // A fresh page replaces everything: the tab index returns to the first page and the
            // container is emptied so handleRegions rebuilds it. Clearing showingCache makes later
            // failures show a toast instead of the in-page status view.
            currentTabIndex = 0;
            contentContainer.removeAllViews();
            showingCache = false;
            needRefresh = false;
            // 第一个二级菜单区域单独请求其广告
            if (regionResListBeans != null) {

                try {
                    if (regionResListBeans.size() > 0) {
                        for (int ii = 0; ii < regionResListBeans.size(); ii++) {
                            MeServiceEntity.EntranceRegionResListBean reg = regionResListBeans
                                .get(ii);
                            if (reg != null && !TextUtils.isEmpty(reg.region_no)
                                && (OperationEventRegion.R_ME_TAB_P2.getRegionStr()
                                .equals(reg.region_no)
                                || OperationEventRegion.R_ME_TAB_P3.getRegionStr()
                                .equals(reg.region_no)
                                || OperationEventRegion.R_ME_TAB_P4.getRegionStr()
                                .equals(reg.region_no)
                                || OperationEventRegion.R_ME_TAB_P5.getRegionStr()
                                .equals(reg.region_no))) {
                                mePresenter.getAdMenuTwoByTabId(0, reg.region_no, true);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    MJLogger.v("admenu", " e  " + e.toString());
                }
            }

            if (regionResListBeans != null) {
                // Live data: not offline and not from cache, with the ad lists the presenter
                // grouped by ad position.
                handleRegions(regionResListBeans, false, adMap, false);
            }
            statTool();
        }


        @Override
        public void onRequestAdSuccess(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> beans, List<AdCommon> ads, String regionId) {
            // Ad results are routed by region number; an empty region id ends the call without
            // changes.
            if (TextUtils.isEmpty(regionId)) {
                return;
            }
            if (regionId.equals(OperationEventRegion.R_ME_TOOL.getRegionStr())) {
                if (toolAdapter != null) {
                    toolAdapter.updateAdData(beans, ads, true, true);
                }
            } else if (regionId.equals(OperationEventRegion.R_ME_SERVICE.getRegionStr())) {
                // If the service grid has not been built yet the result is dropped. The callback
                // hides the whole service block when the merged item list is empty and shows it
                // otherwise.
                if (serviceView == null || serviceAdapter == null) {
                    return;
                }
                serviceAdapter.updateAdDataWithCallBack(beans, ads, true, new IUpdateTabView() {
                    @Override
                    public void updateCurrentItems(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> items) {
                        serviceView.setVisibility((items == null || items.isEmpty()) ? View.GONE
                            : View.VISIBLE);
                    }
                }, false);
            } else if (regionId.equals(OperationEventRegion.R_ME_BANNER.getRegionStr())) {
                updateBanner(beans, ads);
            } else if (OperationEventRegion.R_ME_TAB_P2.getRegionStr().equals(regionId)
                || OperationEventRegion.R_ME_TAB_P3.getRegionStr().equals(regionId)
                || OperationEventRegion.R_ME_TAB_P4.getRegionStr().equals(regionId)
                || OperationEventRegion.R_ME_TAB_P5.getRegionStr().equals(regionId)) {
                // Tab-region ads reached through this path are applied to page 0. setPagerHeight
                // ignores the new height unless the first page is still selected.
                MJLogger.v("MenuTwo", "  ==========不该回调此方法============  ");
                if (pagerAdapter != null) {
                    pagerAdapter.setMenuTwo(
                        0, regionId, beans, ads,
                        currentItems -> setPagerHeight(
                            viewPager, currentItems == null || currentItems.isEmpty() ? 0
                                : currentItems.size(), 0));
                    if (viewPager != null) {
                        BaseAdapter gridAdapter = pagerAdapter.getToolGridAdapter(viewPager.getCurrentItem());
                        if (gridAdapter != null) {
                            gridAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        @Override
        public void onRequeMenu2ADSuccess(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> beans, List<AdCommon> ads, String regionId, final int curTabPosition) {
            if (pagerAdapter != null) {
                pagerAdapter.setMenuTwo(
                    curTabPosition, regionId, beans, ads,
                    currentItems -> setPagerHeight(
                        viewPager,
                        currentItems == null || currentItems.isEmpty() ? 0
                            : currentItems.size(), curTabPosition));
            }
        }

        @Override
        public void onServiceEmpty() {
            if (serviceView != null) {
                serviceView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPageFail(final int errorCode) {
            statTool();
            needRefresh = true;
            if (showingCache && statusLayout != null) {
                if (statusRetryRunnable == null) {
                    statusRetryRunnable = () -> {
                        // Error codes are grouped the same way as in showRequestError: 600 to 602
                        // get the server error view, 1001 and 1002 the network-unavailable view,
                        // and any other code the no-network view.
                        switch (errorCode) {
                            case 600:
                            case 601:
                            case 602:
                                statusLayout.showServerErrorView(view -> {
                                    statusLayout.showLoadingView();
                                    updateData2(false);
                                },0);
                                break;
                            case 1001:
                            case 1002:
                                statusLayout.showNetworkUnaviable(view -> {
                                    statusLayout.showLoadingView();
                                    updateData2(false);
                                });
                                break;
                            default:
                                statusLayout.showNoNetworkView(view -> {
                                    statusLayout.showLoadingView();
                                    updateData2(false);
                                });
                                break;
                        }
                    };
                }
                statusLayout.postDelayed(statusRetryRunnable, 1000);
            } else {
                showRequestError(errorCode);
            }
        }

        @Override
        public void onServiceFail(final int errorCode) {
            // Service-only failures never change the layout; they only show a toast.
            showRequestError(errorCode);
        }

        @Override
        public void onServiceSuccess(MeServiceEntity.EntranceRegionResListBean entranceRegionResListBean) {
            // A null or empty service list is ignored, leaving whatever service block is already
            // shown.
            if (entranceRegionResListBean != null && entranceRegionResListBean.entrance_res_list != null && entranceRegionResListBean.entrance_res_list.size() != 0) {
                updateServiceView(entranceRegionResListBean, null, false);
            }
        }

        @Override
        public void onShowCache(MeServiceEntity meServiceEntity, boolean isLocalData) {

            if (contentContainer == null) {
                return;
            }
            if (meServiceEntity != null && meServiceEntity.entrance_region_res_list != null) {
                contentContainer.removeAllViews();
                showingCache = isLocalData;
                if (isLocalData) {
                    updateToolView(meServiceEntity.entrance_region_res_list.get(2),
                        true,
                        null, false);
                    if (statusLayout == null) {
                        statusLayout = (MJMultipleStatusLayout) layoutInflater
                            .inflate(R.layout.layout_me_status, contentContainer, false);
                    }

                    // Posting waits for layout so both heights are measured. The status layout
                    // gets the leftover viewport height: with a scroll view 1600 px tall and
                    // content 1000 px tall it becomes 600 px high.
                    contentContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            int childHeight = contentView.getHeight();
                            int scrollViewHeight = scrollView.getHeight();
                            MJLogger.d("TabMeFragment",
                                "onShowCache: " + childHeight + "  " + scrollViewHeight + "  screen="
                                    + screenHeight);
                            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) statusLayout
                                .getLayoutParams();
                            params1.height = scrollViewHeight - childHeight;
                            statusLayout.setLayoutParams(params1);
                            contentContainer.addView(statusLayout);
                            statusLayout.showLoadingView();
                        }
                    });

                } else {
                    handleRegions(meServiceEntity.entrance_region_res_list, false, null, false);
                }
            }
        }
    }

    //////////////////////////////////////广告曝光统计///////////////////////////////////////////////
    //广告曝光
    private MJRunnable statRunnable = new MJRunnable(ThreadPriority.BACKGROUND) {
        @Override
        public void run() {
            int topLimit = getTopLimit();
            // Iterates over a copy of adapterContainers. This runs on the main thread, as
            // handleRegions does when it clears and refills the list.
            ArrayList<ViewGroup> containers = new ArrayList<>();
            containers.addAll(adapterContainers);
            ViewGroup gridView;
            int[] location = new int[2];
            View toolView;
            for (int ii = 0; ii < containers.size(); ii++) {
                gridView = containers.get(ii);
                if (gridView != null) {
                    int count = gridView.getChildCount();
                    for (int jj = 0; jj < count; jj++) {
                        toolView = gridView.getChildAt(jj);
                        if (toolView == null) {
                            break;
                        }
                        Object o = toolView.getTag(R.id.iv_tool);
                        if (o == null) {
                            continue;
                        }
                        MeServiceEntity.EntranceRegionResListBean.EntranceResListBean bean = (MeServiceEntity.EntranceRegionResListBean.EntranceResListBean) o;
                        toolView.getLocationOnScreen(location);
                        // Both bounds are strict: with a top limit of 300 and a bottom limit of
                        // 2200, a top edge at 300 is not counted and one at 301 is.
                        if (location[1] > topLimit && location[1] < mBottomLimit) {
                            MJLogger.d("TabMeStat", "statContent: " + bean.entrance_name);
                            EventManager.getInstance().notifEvent(EVENT_TAG.ME_CONTENT_SHOW, String.valueOf(bean.entrance_id));
                        }
                    }
                }
            }
            statBanner(adMap);
            statTab();
        }
    };

    /**
     * Set by onHide and onShow; connectivityChange reloads only while this is false.
     */
    private boolean hidden;

    /**
     * Called after requests finish and when the scroll view stops. It dereferences
     * contentContainer, so it may only be called after initViews has run.
     */
    public void statTool() {
        // Posting to the container first defers the scan until pending layout has run, so item
        // positions are current when the scan reads them on the main thread.
        contentContainer.post(new Runnable() {
            @Override
            public void run() {
                statRunnable.run();
            }
        });
    }

    private LinearLayout bannerContainer;//广告容器
    private View bannerView;
    private int indicatorExtraWidth;
    private int indicatorOffset;
    private int currentTabIndex = 0;
    /**
     * Adapter of the tab pager, assigned in updateTabView right after viewPager, so the two become
     * non-null together.
     */
    private TabPagerAdapter pagerAdapter;
    /**
     * The last banner ad view that updateBanner inflated; statBanner records the show on this
     * single view.
     */
    private CommonAdView commonAdView;

    /**
     * Scans only the grid of the currently selected pager page. Unlike statRunnable, a null child
     * ends the whole method rather than just one grid.
     */
    public void statTab() {
        if (viewPager == null || viewPager == null) {
            return;
        }
        ViewGroup container = pagerAdapter.getGridView(viewPager.getCurrentItem());
        if (container == null) {
            return;
        }
        int topLimit = getTopLimit();
        int[] location = new int[2];
        int count = container.getChildCount();
        for (int ii = 0; ii < count; ii++) {
            View toolView = container.getChildAt(ii);
            if (toolView == null) {
                return;
            }
            Object o = toolView.getTag(R.id.iv_tool);
            if (o == null) {
                continue;
            }
            MeServiceEntity.EntranceRegionResListBean.EntranceResListBean bean = (MeServiceEntity.EntranceRegionResListBean.EntranceResListBean) o;
            toolView.getLocationOnScreen(location);
            if (location[1] > topLimit && location[1] < mBottomLimit) {
                MJLogger.d("TabMeStat", "statContent: " + bean.entrance_name);
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_CONTENT_SHOW, String.valueOf(bean.entrance_id));
            }
        }

    }

    /**
     * Besides the vertical window, an item must also lie horizontally between minus one item width
     * and the screen width. With a welfareWidth of 300, a left edge at -250 counts and one at -300
     * does not.
     */
    public void statBanner(Map<Long, AdCommon> adMap) {
        if (bannerContainer == null) {
            return;
        }
        int topLimit = getTopLimit();
        int[] location = new int[2];
        ViewGroup container = bannerContainer;
        MJLogger.d("TabMeStat", "statBanner: " + container.getChildCount());
        int count = container.getChildCount();
        for (int ii = 0; ii < count; ii++) {
            View itemView = container.getChildAt(ii);
            if (itemView == null) {
                break;
            }
            Object o = itemView.getTag(R.id.iv_tool);
            if (o == null) {
                continue;
            }
            MeServiceEntity.EntranceRegionResListBean.EntranceResListBean bean = (MeServiceEntity.EntranceRegionResListBean.EntranceResListBean) o;
            itemView.getLocationOnScreen(location);
            if (location[1] > topLimit && location[1] < mBottomLimit && location[0] > -welfareWidth
                && location[0] < screenWidth) {
                // An item backed by a known ad records its show through commonAdView, and the
                // method returns right there, so later items in this pass are not counted. Ad
                // items receive their tag only once their ad becomes visible, so hidden ones are
                // skipped above.
                if (bean != null && bean.adId > 0 && adMap != null && !adMap.isEmpty()) {
                    AdCommon ad = adMap.get(bean.adId);
                    if (ad != null && commonAdView != null) {
                        commonAdView.recordShow(true, false);
                        MJLogger.d("me_banner_serve", "显示曝光 adId :    " + ad.id);
                        return;
                    }
                }
                MJLogger.d("TabMeStat", "statContent: " + bean.entrance_name);
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_CONTENT_SHOW, String.valueOf(bean.entrance_id));
            }
        }
    }

    //////////////////////////////////////广告曝光统计///////////////////////////////////////////////

    private boolean hasRegionNo(MeServiceEntity.EntranceRegionResListBean regionResListBean) {
        // Expects a non-null region; a null or empty region_no means the region cannot be routed
        // and is skipped by the callers.
        if (!TextUtils.isEmpty(regionResListBean.region_no)) {
            return true;
        }
        return false;
    }

    /**
     * The map is keyed by region name, so the list passed as tabRegionNos must hold the map's
     * keys; every caller passes tabRegionTitles. selectedIndex must be within that list, and an
     * empty key at that index leaves the height unchanged.
     */
    private void updateTabPagerHeight(ViewPager viewPager,
                                      LinkedHashMap<String, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>> tabRegionMap,
                                      ArrayList<String> tabRegionNos, int selectedIndex) {
        if (TextUtils.isEmpty(tabRegionNos.get(selectedIndex))) {
            return;
        }
        setPagerHeight(viewPager,
            tabRegionMap.get(tabRegionNos.get(selectedIndex)) == null ? 0 : tabRegionMap
                .get(tabRegionNos.get(selectedIndex)).size(), selectedIndex);
    }

    /**
     * Runs on each resume. With the guide preference off, both bulb icons are hidden. With no
     * context or float-ball manager, nothing changes. If new-message status, overlay permission,
     * float-ball display and the notification switch are all on, both icons are hidden; otherwise
     * the icon in the visible header is shown, wobbled, and wobbled again every ten seconds.
     */
    private void checkPermissionGuide() {
        if (defaultPrefer == null) {
            defaultPrefer = new DefaultPrefer();
        }
        boolean showTabmePermissionGuide = defaultPrefer.getShowTabmePermissionGuide();
        if (showTabmePermissionGuide == false) {
            offlinePermissionIcon.setVisibility(View.GONE);
            onlinePermissionIcon.setVisibility(View.GONE);
            return;
        }
        IFloatBallManager ballManager = APIManager.getLocal(IFloatBallManager.class);
        if (getContext() == null || ballManager == null) {
            return;
        }
        boolean newMessageStat = SettingNotificationPrefer.getInstance().getNewMessageStat();
        if (newMessageStat && ballManager.canDrawOverlays() && ballManager.hasFloatBallShown()
            && NotifyPreference.getInstance(getContext()).getNotifySwitch()) {
            offlinePermissionIcon.setVisibility(View.GONE);
            onlinePermissionIcon.setVisibility(View.GONE);
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_PERMISSION_ICON_SW);
            if (offlineTab.getVisibility() == View.VISIBLE) {
                offlinePermissionIcon.setVisibility(View.VISIBLE);
                startIconAnimation(offlinePermissionIcon);
            } else if (loginLayout.getVisibility() == View.VISIBLE) {
                onlinePermissionIcon.setVisibility(View.VISIBLE);
                startIconAnimation(onlinePermissionIcon);
            }
            // interval waits ten seconds before its first tick, counting on the io scheduler;
            // results are observed on the main thread, where the icons are animated. The header is
            // checked again on each tick, so after a login change the wobble follows the visible
            // header.
            permissionTimer = Observable.interval(10 * 1000, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (offlineTab.getVisibility() == View.VISIBLE) {
                        startIconAnimation(offlinePermissionIcon);
                    } else if (loginLayout.getVisibility() == View.VISIBLE) {
                        startIconAnimation(onlinePermissionIcon);
                    }
                });
        }
    }

    /**
     * Rebuilds the three tab collections from regions with style_type 3. For VIP users a region
     * also needs a non-empty entrance list; others get it even when that list is null or empty. In
     * both cases it needs a name and a number.
     */
    private void filterTabRegions(List<MeServiceEntity.EntranceRegionResListBean> regionResAddInList) {
        tabRegionMap.clear();
        tabRegionTitles.clear();
        tabRegionNos.clear();
        boolean isHasPosition3 = false;
        for (MeServiceEntity.EntranceRegionResListBean regionResListBean : regionResAddInList) {
            if (regionResListBean.style_type == 3) {
                if (processPrefer == null) {
                    processPrefer = new ProcessPrefer();
                }
                boolean isVip = processPrefer.getIsVip();
                if (isVip) {
                    if (!TextUtils.isEmpty(regionResListBean.region_name) && hasRegionNo(
                        regionResListBean)) {
                        if (regionResListBean.entrance_res_list != null && regionResListBean.entrance_res_list.size() > 0) {
                            tabRegionMap.put(regionResListBean.region_name, regionResListBean.entrance_res_list);
                            tabRegionTitles.add(regionResListBean.region_name);
                            tabRegionNos.add(regionResListBean.region_no);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(regionResListBean.region_name) && hasRegionNo(
                        regionResListBean)) {
                        tabRegionMap.put(regionResListBean.region_name, regionResListBean.entrance_res_list);
                        tabRegionTitles.add(regionResListBean.region_name);
                        tabRegionNos.add(regionResListBean.region_no);
                    }
                }
                // The first style 3 region with a number is renamed "tab_region" after its real
                // number has gone into tabRegionNos, so handleRegions builds the tab block once,
                // at that region's position. The rename happens even when the region itself was
                // not added.
                if (isHasPosition3 == false && hasRegionNo(regionResListBean)) {
                    isHasPosition3 = true;
                    regionResListBean.region_no = "tab_region";
                }
            }
        }
    }

    /**
     * Always appends at the end of contentContainer, so the on-screen order of blocks follows the
     * order in which handleRegions reaches their regions.
     */
    private View inflateAndAddView(@LayoutRes int resId) {
        View v = layoutInflater.inflate(resId, contentContainer, false);
        contentContainer.addView(v);
        return v;
    }

    /**
     * The first call inflates the block, builds its adapter and wires the city picker; later calls
     * only re-attach the block if a container clear detached it. It requires a non-null region,
     * which every caller in this class supplies.
     */
    private void updateServiceView(MeServiceEntity.EntranceRegionResListBean regionResListBean, List<AdCommon> adCommons,
                                   boolean isOffLine) {
        if (serviceView == null) {
            try {
                serviceView = (inflateAndAddView(R.layout.me_layout_servic));
            } catch (Exception e) {
                MJLogger.e("TabMeFrag", e.getMessage());
                return;
            }
            serviceLabel = serviceView.findViewById(R.id.label);
            serviceGrid = serviceView.findViewById(R.id.gridview);
            serviceAdapter =
                new ToolGridAdapter(this, serviceEntrances, adCommons, 12);
            serviceGrid.setAdapter(serviceAdapter);
            // The area view is looked up from the scroll view, not from serviceView. Tapping it
            // opens the area picker through onClick.
            View areaView = scrollView.findViewById(R.id.area);
            areaView.setOnClickListener(this);
            final int[] viewLocationOnScreen = new int[2];
            areaView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
                    areaView.getLocationOnScreen(viewLocationOnScreen);
                    float x = event.getRawX();
                    float y = event.getRawY();
                    // The pressed look applies only while the raw touch point lies strictly inside
                    // the area's screen bounds and the action is neither UP nor CANCEL, so sliding
                    // out restores normal colors. The text alpha byte 0xb3 is 179 of 255, about
                    // the same 0.7 as the icon.
                    boolean isView = x > viewLocationOnScreen[0]
                        && x < (viewLocationOnScreen[0] + areaView.getWidth())
                        && y > viewLocationOnScreen[1]
                        && y < (viewLocationOnScreen[1] + areaView.getHeight());
                    int action = event.getAction();
                    if (isView && action != MotionEvent.ACTION_UP
                        && action != MotionEvent.ACTION_CANCEL) {
                        locationIcon.setAlpha(.7f);
                        cityView.setTextColor(0xb3323232);
                    } else {
                        locationIcon.setAlpha(1f);
                        cityView.setTextColor(0xff323232);
                    }
                    // Returning false lets the click listener still receive the tap.
                    return false;
                }
            });
            // Assigned after the touch listener is set; the listener reads them only when a touch
            // arrives, by which time they are set.
            locationIcon = serviceView.findViewById(R.id.location_icon);
            cityView = serviceView.findViewById(R.id.city);
        } else {
            ViewParent serviceViewParent = serviceView.getParent();
            MJLogger.e("TabMeFragment", "updateService: parent is null");
            if (serviceViewParent == null) {
                contentContainer.addView(serviceView);
            }
        }
        // The tool and service grids are the only containers that statRunnable scans.
        if (!adapterContainers.contains(serviceGrid)) {
            adapterContainers.add(serviceGrid);
        }
        if (regionResListBean != null && regionResListBean.entrance_res_list != null && regionResListBean.entrance_res_list.size() != 0) {
            serviceView.setVisibility(View.VISIBLE);
        } else {
            serviceView.setVisibility(View.GONE);
        }
        serviceLabel.setText(regionResListBean.region_name);
        serviceAdapter.updateAdData(regionResListBean.entrance_res_list, adCommons, isOffLine, false);

    }

    /**
     * 更新城市信息
     */
    private void updateCityInfo() {
        int cityId = 0;
        List<AreaInfo> areaList = MJAreaManager.getAllAreas();
        if (areaList == null || areaList.isEmpty()) {
            ToastTool.showToast("城市列表为空");
            return;
        }
        AreaInfo areaInfo = areaList.get(0);
        cityId = areaInfo.cityId;
        if (areaInfo.isLocation) {
            cityId = MJAreaManager.getLocationAreaRealId();
            cityName = TextUtil.concat(locationText, areaInfo.cityName).toString();
            isLocationCity = true;
        } else {
            areaInfo = MJAreaManager.getCurrentArea();
            if (areaInfo != null) {
                cityId = areaInfo.cityId;
                if (!TextUtils.isEmpty(areaInfo.cityName)) {
                    cityName = areaInfo.cityName;
                }
            }
            isLocationCity = false;
        }
        mServiceCityId = cityId;
    }

    /**
     * True while a local cache is displayed with the status layout underneath; it decides whether
     * failures show the in-page error view.
     */
    private boolean showingCache;
    private MJMultipleStatusLayout statusLayout;
    private Runnable statusRetryRunnable;

    /**
     * The grid has four columns, so the row count rounds count / 4 up, and zero items still
     * reserve two rows. For example, 6 items give 1 + 1 = 2 rows, height = gridPadding + 2 *
     * tabItemWidth + gridVerticalSpace. Heights for pages other than the current one are ignored.
     */
    private void setPagerHeight(ViewPager viewPager, int count, int tabIndex) {
        if (viewPager != null && tabIndex == currentTabIndex) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            int lines = count >> 2;
            if (count % 4 != 0) {
                lines += 1;
            }
            if (lines == 0) {
                lines = 2;
            }
            params.height = gridPadding + lines * tabItemWidth + (lines - 1) * gridVerticalSpace;
            viewPager.setLayoutParams(params);
        }
    }

    /**
     * Stored version number, 0 when none is saved; the setting badge compares it with the version
     * recorded when the setting icon was last clicked.
     */
    private int getStoredVersion() {
        if (processPrefer == null) {
            processPrefer = new ProcessPrefer();
        }
        return processPrefer.getInt(ProcessPrefer.KeyConstant.VERSION, 0);
    }

    /**
     * Finds every header and content view and wires click, scroll and touch handling. headControl
     * must already exist because the head view comes from it, and several fields used later,
     * including contentContainer, scrollView and bottomPad, are assigned only here.
     */
    private void initViews(View rootView) {
        loginLayout = rootView.findViewById(R.id.rl_online);
        nickView = rootView.findViewById(R.id.tv_nick);
        nickView.setAlpha(0f);
        nickView.setOnClickListener(this);
        mDragFloatButton = rootView.findViewById(R.id.dfb_me_button);
        mDragFloatButton.setBottomDistance((int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height));
        mDragFloatButton.setDistanceXY(false);
        headContainer = rootView.findViewById(R.id.ll_container_head);
        contentContainer = rootView.findViewById(R.id.ll_container_content);
        offlineTab = rootView.findViewById(R.id.rl_offline_tab);
        offlineTab.setClickable(true);
        View offlineSetting = rootView.findViewById(R.id.offline_setting);
        offlineSettingBadge = createSettingBadge(offlineSetting);
        offlineSetting.setOnClickListener(this);
        onlinePermissionIcon = rootView.findViewById(R.id.login_me_bulb);
        onlinePermissionIcon.setOnClickListener(this);
        ImageView settingIcon = rootView.findViewById(R.id.iv_setting);
        settingBadge = createSettingBadge(settingIcon);
        settingIcon.setOnClickListener(this);
        ImageView xiaomoIcon = rootView.findViewById(R.id.iv_me_mo_message);
        offlinePermissionIcon = rootView.findViewById(R.id.iv_me_bulb);
        offlinePermissionIcon.setOnClickListener(this);
        xiaomoIcon.setOnClickListener(this);
        BadgeView mBadgeView = BadgeBuilder.context(getContext()).margins(0, 5, 40, 0).position(1).style(11)
            .type(BadgeType.MESSAGE_XIAOMO_COUNT).targetView(xiaomoIcon).build();
        mBadgeView.show();
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_BULLETIN_SHOW);
        loginButton = rootView.findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        addHeadViewToContainer();
        // Starts fully transparent; the header text only appears as the user scrolls.
        View offlineTextView = offlineTab.findViewById(R.id.login);
        offlineTextView.setAlpha(0f);
        bottomPad = rootView.findViewById(R.id.bottom_pad);
        contentView = rootView.findViewById(R.id.content);
        scrollView = rootView.findViewById(R.id.scrollview);
        // Scroll position drives the header fade continuously, while exposure is reported only
        // after scrolling stops.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateHeaderAlpha(scrollY);
            }
        });
        scrollView.setOnScrollStop(() -> {
            statTool();
        });
        // On finger lift, startScrollerTask is called on the scroll view; the listener returns
        // false so normal scrolling continues.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //判断是否为ACTION_UP
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.startScrollerTask();
                }
                return false;
            }
        });
    }

    /**
     * The animation is built once and shared by both icons. It rotates between 0 and 20 degrees
     * around the icon's center; CycleInterpolator(2) swings it twice per run, and a repeat count
     * of 2 gives three runs of 1000 ms each, about three seconds in all.
     */
    private void startIconAnimation(ImageView icon) {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(
                0f,
                20f,
                Animation.RELATIVE_TO_SELF,//pivotXType
                0.5f,//pivotXValue
                Animation.RELATIVE_TO_SELF,//pivotYType
                0.5f//pivotYValue
            );
            rotateAnimation.setInterpolator(new CycleInterpolator(2));
            rotateAnimation.setRepeatCount(2);
            rotateAnimation.setDuration(1000);
        }
        icon.startAnimation(rotateAnimation);
    }

    /**
     * Maps error codes to toasts: 1001 and 1002 to the network-unavailable message, 600 to 602 to
     * the update-failure message, and anything else to the network-exception message.
     */
    private void showRequestError(final int code) {
        switch (code) {
            case 1001:
            case 1002:
                ToastTool.showToast(R.string.network_unaviable);
                break;
            case 600:
            case 601:
            case 602:
                ToastTool.showToast(R.string.weather_update_fail);
                break;
            default:
                ToastTool.showToast(R.string.network_exception);
                break;
        }
    }

    /**
     * The request code is also passed through onActivityResult's check for 17, so the two must
     * stay equal. The slide-in transition is skipped when no activity is attached.
     */
    private void openAddArea(int requestCode) {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, AddAreaActivity.class);
        intent.putExtra("request_from", 17);
        startActivityForResult(intent, requestCode);
        if (activity != null) {
            activity.overridePendingTransition(com.garvenia.area.R.anim.open_activity_bottom_in,
                com.garvenia.area.R.anim.anim_empty_instead);
        }
    }

    /**
     * Rebuilds the banner strip. The first call inflates it and hooks scroll stop to statBanner;
     * later calls re-attach it and clear its items. An empty list hides the strip. Each entry
     * becomes a plain item when it has no ad id or no ads are known, otherwise an ad item that is
     * added only if its ad is in adMap.
     */
    private void updateBanner(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> beans,
                              List<AdCommon> adCommons) {
        if (!(adCommons == null || adCommons.isEmpty())) {
            if (adMap == null) {
                adMap = new HashMap<>();
            }
            adMap.clear();
            for (MojiRecordData ad : adCommons) {
                adMap.put(ad.id, (AdCommon) ad);
            }
        }
        if (bannerView == null) {
            bannerView = inflateAndAddView(R.layout.me_layout_banner);
            bannerContainer = bannerView.findViewById(R.id.tab_me_welfare_scroll);
            HorizontalScrollViewMonitor horizontalScrollView = bannerView.findViewById(R.id.horizontal_scroll_view);
            horizontalScrollView.setOnScrollStopListener(new HorizontalScrollViewMonitor.OnScrollStopListener() {

                @Override
                public void onScrollStopped() {
                    statBanner(adMap);
                }
            });
        } else {
            if (bannerView.getParent() == null) {
                contentContainer.addView(bannerView);
            }
            bannerContainer.removeAllViews();
        }
        if (beans == null || beans.size() == 0) {
            bannerView.setVisibility(View.GONE);
            return;
        } else {
            bannerView.setVisibility(View.VISIBLE);
        }

        for (int ii = 0; ii < beans.size(); ii++) {
            final MeServiceEntity.EntranceRegionResListBean.EntranceResListBean bean = beans.get(ii);
            // Entries with exactly this name are never shown and never counted.
            if ("卡通助手".equals(bean.entrance_name)) {
                continue;
            }
            MJLogger.d("me_banner_serve", "显示数据 adId :    " + bean.adId);
            // Plain items get their bean tag at once so the exposure scans find them; a tap runs
            // JumpListener's handling first and then logs a click event with the entry id.
            if (bean.adId <= 0 || adMap == null || adMap.isEmpty()) {
                View v = layoutInflater.inflate(R.layout.me_banner_item, bannerContainer, false);
                v.setTag(R.id.iv_tool, bean);
                ImageView welfareIv = v.findViewById(R.id.tab_me_welfare_iv);
                View mask = v.findViewById(R.id.mask);
                ImageTool.loadImage(welfareIv, bean.picture_path);
                MeData meData = new MeData(bean, String.valueOf(mCurCityId));
                mask.setOnClickListener(new JumpListener(meData) {
                    @Override
                    public void onClick(View v1) {
                        super.onClick(v1);
                        EventManager.getInstance()
                            .notifEvent(EVENT_TAG.ME_CONTENT_CLICK, String.valueOf(meData.getId()));
                    }
                });
                bannerContainer.addView(v);
            } else {
                AdCommon ad = adMap.get(bean.adId);
                final View v = layoutInflater.inflate(R.layout.me_banner_ad_item, bannerContainer, false);
                final CommonAdView adView = v.findViewById(R.id.ad_view);
                // Assigned before the ad lookup, so commonAdView ends up pointing at the last ad
                // item inflated, even when that item's ad was missing and the item was never
                // added.
                commonAdView = adView;
                if (ad != null) {
                    //需要显示则再添加
                    bannerContainer.addView(v);
                    // Ad items join the exposure scans only once visible, when they get their tag
                    // and record a show; when the ad goes away the item removes itself from the
                    // strip.
                    adView.loadAdData(ad, new AbsCommonViewVisibleListenerImpl(adView) {
                        @Override
                        public void onAdCommonViewGone(MojiAdGoneType type) {
                            adView.setVisibility(View.GONE);
                            //隐藏的时候移除
                            bannerContainer.removeView(v);
                        }

                        @Override
                        public void onAdCommonViewVisible() {
                            adView.setVisibility(View.VISIBLE);
                            v.setTag(R.id.iv_tool, bean);
                            adView.recordShow(true, false);
                        }
                    }, ad.sessionId);
                }
            }

        }
    }

    /**
     * The first entrance carries a header color in entrance_name. It is used only for non-stored
     * data with a non-empty picture path and a seven-character value containing '#', such as
     * "#3a7bd5"; otherwise the VIP or normal color applies. The alpha is then reapplied at the
     * current scroll.
     */
    private void updateHeadColor(MeServiceEntity.EntranceRegionResListBean tabRegionResListBean, boolean isStored) {
        if (tabRegionResListBean == null || tabRegionResListBean.entrance_res_list == null || tabRegionResListBean.entrance_res_list.size() <= 0) {
            return;
        }
        MeServiceEntity.EntranceRegionResListBean.EntranceResListBean bean = tabRegionResListBean.entrance_res_list.get(0);
        String startColor = bean.entrance_name;
        String picturePath = bean.picture_path;
        isVip = new ProcessPrefer().getIsVip();
        if (!TextUtils.isEmpty(picturePath) && !TextUtils.isEmpty(startColor) && startColor.contains("#")
            && startColor.length() == 7 && isStored == false) {
            currentHeadColor = Color.parseColor(startColor);
        } else {
            if (isVip) {
                currentHeadColor = headColorVip;
            } else {
                currentHeadColor = headColorNormal;
            }
        }
        updateHeaderAlpha(scrollView.getScrollY());
    }

    /**
     * Order matters: filterTabRegions must run first so the tab collections are ready when the
     * renamed "tab_region" entry is reached, and the grid list is cleared before the update
     * methods add their grids back. Regions without a number are skipped, and each branch takes
     * its ad list from the ad position of that region.
     */
    private void handleRegions(List<MeServiceEntity.EntranceRegionResListBean> regionResAddInList, boolean isOffLine,
                               Map<MojiAdPosition, List<AdCommon>> adMap, boolean isFromCache) {

        filterTabRegions(regionResAddInList);
        adapterContainers.clear();
        for (int ii = 0; ii < regionResAddInList.size(); ii++) {
            MeServiceEntity.EntranceRegionResListBean regionResListBean = regionResAddInList.get(ii);
            if (!hasRegionNo(regionResListBean)) {
                continue;
            }
            String regionNo = regionResListBean.region_no;
            if (OperationEventRegion.R_ME_TOOL.getRegionStr()
                .equals(regionNo)) {
                updateToolView(regionResListBean, isOffLine,
                    adMap == null ? null : adMap.get(MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU), isFromCache);
            } else if (OperationEventRegion.R_ME_BANNER.getRegionStr()
                .equals(regionNo)) {
                updateBanner(regionResListBean.entrance_res_list,
                    adMap == null ? null : adMap.get(MojiAdPosition.POS_MY_PAGE_OPERATE_BANNER));
            } else if (OperationEventRegion.R_ME_SERVICE.getRegionStr()
                .equals(regionNo)) {
                updateServiceView(regionResListBean,
                    adMap == null ? null : adMap.get(MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_LOCAL), isFromCache);
                updateCityText();
            } else if (OperationEventRegion.R_ME_BACKGROUND.getRegionStr()
                .equals(regionNo)) {
                // isOffLine doubles as the stored flag for updateHeadColor, so offline data always
                // falls back to the VIP or normal color.
                headControl.setHeadBackground(regionResListBean, isOffLine);
                updateHeadColor(regionResListBean, isOffLine);
            } else if (regionNo.equals("tab_region")) {
                updateTabView(tabRegionMap, tabRegionTitles, tabRegionNos,
                    adMap == null ? null : adMap.get(MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO));
            } else if (OperationEventRegion.R_ME_35.getRegionStr().equals(regionNo)) {
                headControl.update35IconView(regionResListBean.entrance_res_list);
            } else if (OperationEventRegion.R_ME_SETTINGS_BADGE.getRegionStr().equals(regionNo)) {
                updateSettingBadge(true);
            } else if (OperationEventRegion.R_ME_BULB.getRegionStr().equals(regionNo)) {
                mePresenter.updateGuideState(regionResListBean);
            }
        }
        // After 300 ms, when layout has settled, bottomPad is sized from the content overflow.
        // Content that fits gets no pad, and an overflow of at least headScrollDistance gets none
        // either; otherwise the pad is the difference. For example, with a distance of 200,
        // content 1900 and viewport 1800, the overflow is 100 and the pad is 100.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int childHeight = contentView.getHeight();
                int scrollViewHeight = scrollView.getHeight();
                MJLogger.d("TabMeFragment",
                    "onLayoutChange: " + childHeight + "  " + scrollViewHeight + "  screen="
                        + screenHeight);
                if (childHeight <= scrollViewHeight) {
                    setHeadHeight(0);
                } else {
                    int delta = childHeight - scrollViewHeight;
                    MJLogger.d("TabMeFragment", "onLayoutChange22: " + delta
                        + "   "
                        + headScrollDistance);
                    if (delta >= headScrollDistance) {
                        setHeadHeight(0);
                    } else {
                        setHeadHeight((int) (headScrollDistance - delta));
                    }
                }
            }
        }, 300);
    }

    /**
     * Tolerates a null badge, since both setting badges are nullable fields.
     */
    private void setBadgeVisible(@Nullable BadgeView badgeView, boolean isVisible) {
        if (badgeView == null) {
            return;
        }
        if (isVisible) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    /**
     * A true argument shows both setting badges unless the icon was already clicked at the current
     * stored version or the float ball has been shown; a false argument hides both. handleRegions
     * passes true, and onClick passes false after a click.
     */
    private void updateSettingBadge(boolean isOffline) {
        IFloatBallManager ballManager = APIManager.getLocal(IFloatBallManager.class);
        if (isOffline && (tabMePrefer.getSettingIconClickedVersion() == getStoredVersion()
            || (ballManager != null && ballManager.hasFloatBallShown()))) {
            setBadgeVisible(offlineSettingBadge, false);
            setBadgeVisible(settingBadge, false);
        } else {
            setBadgeVisible(offlineSettingBadge, isOffline);
            setBadgeVisible(settingBadge, isOffline);
        }
    }

    /**
     * Depends on the login state at call time, because the logged-in header has a different height
     * from the logged-out one.
     */
    private int getTopLimit() {
        return AccountProvider.getInstance().isLogin() ? mTopOnlineLimit : mTopOfflineLimit;
    }

    /**
     * Builds a new tab block on each call, or nothing when the map is empty. Radio buttons get ids
     * 0 to n-1, so a checked id doubles as a page index, and the pager keeps up to three offscreen
     * pages. A single tab gets a quarter of the screen width and no indicator.
     */
    private void updateTabView(LinkedHashMap<String, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>> tabRegionMap,
                               ArrayList<String> tabRegionTitles, ArrayList<String> tabRegionNos, List<AdCommon> adCommons) {
        Iterator<String> iterator = tabRegionMap.keySet().iterator();
        if (!iterator.hasNext()) {
            return;
        }
        tabView = inflateAndAddView(R.layout.me_layout_tab);
        viewPager = tabView.findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new TabPagerAdapter(this, tabRegionMap, tabRegionTitles, tabRegionNos,
            adCommons);
        viewPager.setAdapter(pagerAdapter);
        updateTabPagerHeight(viewPager, tabRegionMap, tabRegionTitles, 0);
        final int count = tabRegionMap.keySet().size();
        RadioGroup radioGroup = tabView.findViewById(R.id.title_container);
        int lastTitleLength = 0;
        int ii = 0;
        for (String tabTitle : tabRegionMap.keySet()) {
            RadioButton radioButton = (RadioButton) layoutInflater
                .inflate(R.layout.me_item_tab, radioGroup, false);
            if (tabRegionMap.keySet().size() == 1) {
                RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) radioButton.getLayoutParams();
                layoutParams.width = screenWidth / 4;
                layoutParams.weight = 0;
                radioButton.setLayoutParams(layoutParams);
            }
            radioButton.setId(ii++);
            radioButton.setText(tabTitle);
            lastTitleLength = tabTitle.length();
            radioGroup.addView(radioButton);
        }
        final View indicator = tabView.findViewById(R.id.indicator);
        indicator.setVisibility(tabRegionMap.keySet().size() == 1 ? View.GONE : View.VISIBLE);
        // The indicator width follows the last title's length. With a 1080 px screen, 90 px for
        // the 30 dp margin and 3 tabs, itemWidth is 330. With a 4-character title, radioWidth 40
        // and extra width 24, the indicator is 184 px, and startX = ((330 - 184 + 24) >> 1) - 12 =
        // 73.
        int itemWidth = (screenWidth - DeviceTool.dp2px(30)) / count;
        int indicatorWidth = lastTitleLength * radioWidth + indicatorExtraWidth;
        final int startX = ((itemWidth - indicatorWidth + indicatorExtraWidth) >> 1)
            - indicatorOffset;
        ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
        layoutParams.width = indicatorWidth;
        indicator.setLayoutParams(layoutParams);
        radioGroup.check(0);
        final int finalItemWidth = itemWidth;
        final ArrayList<String> finalTabRegionTitles = tabRegionTitles;
        final ArrayList<String> finalTabRegionNos = tabRegionNos;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the indicator one item width per page, interpolated by the scroll
                // fraction, so it slides in step with the swipe.
                indicator.setTranslationX(startX + position * finalItemWidth + positionOffset
                    * finalItemWidth);
            }

            @Override
            public void onPageSelected(int position) {
                // currentTabIndex must change before the height update, because setPagerHeight
                // applies only heights for the current index. Each page selection also reports
                // exposure for the new page and requests that page's second-level menu ads.
                currentTabIndex = position;
                updateTabPagerHeight(viewPager, tabRegionMap, finalTabRegionTitles, position);
                radioGroup.check(position);
                statTab();

                if (mePresenter != null && finalTabRegionNos != null
                    && !TextUtils.isEmpty(finalTabRegionNos.get(position))) {
                    mePresenter
                        .getAdMenuTwoByTabId(position, finalTabRegionNos.get(position), true);
                }
            }
        });
        // The radio group and the pager drive each other. Checking a button moves the pager, and
        // the resulting page selection checks the same button again, which leaves it unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                viewPager.setCurrentItem(checkedId);
            }
        });
    }

    /**
     * The first call inflates the grid and creates its adapter with the offline flag; later calls
     * only re-attach the grid after a container clear. The region must be non-null because its
     * entrance list is read unconditionally.
     */
    private void updateToolView(MeServiceEntity.EntranceRegionResListBean regionResListBean, boolean isOffline,
                                List<AdCommon> adCommons, boolean isFromCache) {
        if (toolGrid == null) {
            toolGrid = (GridView) inflateAndAddView(R.layout.me_layout_tool);
            toolAdapter = new ToolGridAdapter(this,
                toolEntrances, adCommons, isOffline);
            toolGrid.setAdapter(toolAdapter);
        } else {
            if (toolGrid.getParent() == null) {
                contentContainer.addView(toolGrid);
            }
        }
        toolAdapter.setShowDefault(isOffline);
        //曝光统计的容器
        if (!adapterContainers.contains(toolGrid)) {
            adapterContainers.add(toolGrid);
        }
        // 数据放到适配器内
        toolAdapter.updateAdData(regionResListBean.entrance_res_list, adCommons, isFromCache, true);
    }

    /**
     * Despite the name, this sets the height of bottomPad, the spacer under the content.
     */
    private void setHeadHeight(int height) {
        ViewGroup.LayoutParams params = bottomPad.getLayoutParams();
        params.height = height;
        bottomPad.setLayoutParams(params);
    }

    /**
     * Does nothing until the service block has been built and cityView exists; the location icon
     * is shown only for a location city.
     */
    private void updateCityText() {
        if (cityView == null) {
            return;
        }
        cityView.setText(cityName);
        if (isLocationCity) {
            locationIcon.setVisibility(View.VISIBLE);
        } else {
            locationIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The alpha is scrollY / headScrollDistance, clamped to 0..1. With a distance of 200 and a
     * scroll of 50 it is 0.25, giving a background alpha of 63. Only the header matching loggedIn
     * changes, and the nickname becomes clickable above 0.2.
     */
    private void updateHeaderAlpha(int scrollY) {
        float alpha = scrollY / headScrollDistance;
        if (alpha >= 1) {
            alpha = 1;
        } else if (alpha <= 0) {
            alpha = 0;
        }
        if (!loggedIn) {
            loginButton.setAlpha(alpha);
            offlineTab.setBackgroundColor(ColorUtils.setAlphaComponent(currentHeadColor, (int) (255 * alpha)));
        } else {
            nickView.setAlpha(alpha);
            nickView.setClickable(alpha > .2f);
            loginLayout.setBackgroundColor(ColorUtils.setAlphaComponent(currentHeadColor, (int) (255 * alpha)));
        }
    }

    /**
     * Called when the ad-block dialog closes, so the login gift prompt can appear after it.
     */
    @Override
    public void dialogDismiss() {
        showLoginGiftDialog();
    }

    /**
     * Falls back from the activity to the context and then the app context, so resources are
     * available even when the fragment is detached. The top limits subtract one item height, so an
     * itemHeight-tall item still counts while any part of it is below the header, and mBottomLimit
     * stops at the bottom tab bar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();
        if (context == null) {
            context = getContext();
        }
        if (context == null) {
            context = AppDelegate.getAppContext();
        }
        resources = context.getResources();
        layoutInflater = LayoutInflater.from(context);
        screenWidth = DeviceTool.getScreenWidth();
        radioWidth = (int) resources.getDimension(R.dimen.me_tab_radio);
        tabHeight = (int) resources.getDimension(R.dimen.main_fragment_tab_height);
        headScrollDistance = resources.getDimension(R.dimen.me_head_scroll);
        offlineHeadHeight = (int) resources.getDimension(R.dimen.me_offline_head);
        onlineHeadHeight = (int) resources.getDimension(R.dimen.me_onlinehead_height);
        itemHeight = (int) resources.getDimension(R.dimen.me_item_height);

        mBottomLimit = DeviceTool.getScreenHeight() - tabHeight;
        mTopOfflineLimit = offlineHeadHeight + DeviceTool.getStatusBarHeight() - itemHeight;
        mTopOnlineLimit = onlineHeadHeight + DeviceTool.getStatusBarHeight() - itemHeight;
        welfareWidth = resources.getDimension(R.dimen.me_welfare_width);
        indicatorExtraWidth = DeviceTool.dp2px(8);
        indicatorOffset = indicatorExtraWidth >> 1;
        isVip = new ProcessPrefer().getIsVip();
        currentHeadColor = isVip ? headColorVip : headColorNormal;
        setDialogDismissInterface(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        appContext = AppDelegate.getAppContext();
        locationText = resources.getString(R.string.me_location_city);
        accountProvider = AccountProvider.getInstance();
        wasLoggedIn = accountProvider.isLogin();
        screenHeight = DeviceTool.getScreenHeight();
        rootView = inflater.inflate(R.layout.fragment_tab_me, container, false);
        updateCityInfo();
        hostActivity = getActivity();
        headControl = new MeHeadViewControlCN(this);
        initViews(rootView);
        headControl.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        updateData2(false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered in onDestroyView and registered in onCreateView, so events are only handled
        // while the view exists.
        EventBus.getDefault().unregister(this);
        headControl.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipLoginEvent(VipUserLoginEvent userLoginEvent) {
        boolean isVip = userLoginEvent.mIsVip;
        MJLogger.i("TabMeFragment", "onVipLoginEvent: " + isVip);
        currentHeadColor = isVip ? headColorVip : headColorNormal;
        if (isVip) {
            updateData2(false, true);
        }
        adUpdatePending = true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeAdStateChangedEvent(FreeAdUserLoginEvent loginEvent) {
        boolean isFreeAd = new ProcessPrefer().getIsFreeAd();
        boolean isVip = new ProcessPrefer().getIsVip();
        currentHeadColor = isVip ? headColorVip : headColorNormal;
        if (isFreeAd) {
            updateData2(false, true);
        }
        adUpdatePending = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(BusEventCommon.LogoutSuccessEvent event) {
        updateData2(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        headControl.onResume();
        loggedIn = accountProvider.isLogin();
        userInfo = headControl.getUserInfo();
        if (loggedIn != wasLoggedIn) {
            scrollView.scrollTo(0, 0);
        }
        if (loggedIn && userInfo != null) {
            MJLogger.i("TabMeFragment", "" + userInfo.isVip());
            isVip = userInfo.isVip();
            offlineTab.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            nickView.setText(userInfo.nick);
        } else {
            isVip = false;
            offlineTab.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        }
        wasLoggedIn = loggedIn;
        if (adUpdatePending) {
            updateData2(true, true);
        }
        adUpdatePending = false;
        if (loggedIn) {
            // If the login gift dialog was still open when the user came back logged in, it is
            // replaced by a result dialog. A result of 1 gives type 2; a result of 0 gives type 3
            // unless firstLogin is 1, which leaves 0; any other result also leaves 0.
            if (loginGiftDialog != null && loginGiftDialog.isShowing()) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_LOGIN_LOGPAGE_SUCCESS_ST);
                loginGiftDialog.dismiss();
                LoginGiftDialogPrefer giftPrefer = LoginGiftDialogPrefer.getInstance();
                giftPrefer.saveLoginGiftDialogShow(true);
                int firstLogin = giftPrefer.getFirstLogin();
                int giftType = 0;
                int result = giftPrefer.getGiftResult();
                if (result == 0) {
                    if (firstLogin != 1) {
                        giftType = 3;
                    }
                } else if (result == 1) {
                    giftType = 2;
                }
                MJLoginGiftResultDialog dialog = new MJLoginGiftResultDialog(getContext(), giftType, giftPrefer.getMallRedirect());
                dialog.show();
            }
        }
        // Runs last, after the header visibility above is settled, because it picks which bulb
        // icon to show from that visibility.
        checkPermissionGuide();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdBlockDialog != null && mAdBlockDialog.isShowing()) {
            mAdBlockDialog.cancel();
        }
        if (permissionTimer != null && !permissionTimer.isDisposed()) {
            permissionTimer.dispose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17 && data != null) {
            AreaInfo info = data.getParcelableExtra("area_info");
            if (info != null && mServiceCityId != info.cityId) {
                if (info.isLocation) {
                    startLocation3();
                } else if (info.cityId > 0) {
                    isLocationCity = false;
                    cityName = TextUtils.isEmpty(info.cityName) ? "" : info.cityName;
                    mServiceCityId = info.cityId;
                    updateCityText();
                    mePresenter.requestService(String.valueOf(mServiceCityId));
                }
            }
        } else if (requestCode == REQUEST_CODE_LOGIN_35 && AccountProvider.getInstance().isLogin()) {
            if (headControl != null) {
                headControl.openMyCodePage();
            }
        }
    }

    /**
     * A new location manager is used on each call. On success the name joins the location prefix,
     * city and district, and the located city's service region is requested. Errors and a null
     * location leave everything unchanged.
     */
    private void startLocation3() {
        MJLocationManager locationManager = new MJLocationManager();
        locationManager.startLocation(getContext(), MJLocationSource.MOJI_LOCATION, new MJLocationListener() {
            @Override
            public void onLocateSuccess(MJLocation location) {
                if (location != null) {
                    cityName = TextUtil.concat(locationText, location.getCity(), location.getDistrict()).toString();
                    mServiceCityId = location.getMJCityID();
                    isLocationCity = true;
                    updateCityText();
                    MJLogger.d("TabMeStat", "onLocateSuccess: " + cityName);
                    mePresenter.requestService(String.valueOf(mServiceCityId));
                } else {
                    onLocateError(location);
                }
            }

            @Override
            public void onOtherDataReady(MJLocation location) {

            }

            @Override
            public void onLocateError(MJLocation mjLocation) {
            }
        });
    }

    @Override
    protected void onHide() {
        hidden = true;
    }

    @Override
    protected void onShow() {
        hidden = false;
    }

    /**
     * The host must be a MainActivity whenever it is non-null, because of the cast.
     */
    private void requestAllData() {
        if (hostActivity != null) {
            ((MainActivity) hostActivity).setPressedBG(false);
        }
        this.mePresenter.requestAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectivityChange(ConnectivityChangeEvent connectivityChangeEvent) {
        if (DeviceTool.isConnected() && needRefresh && !hidden) {
            updateData2(false);
        }
    }

    public void updateData2(boolean isAdUpdate) {
        updateData2(isAdUpdate, false);
    }

    /**
     * A full update shows loading over a cached page when online and requests everything. An ad
     * update requests everything only if the presenter's city changed or the last load failed,
     * then lets checkCityChange align the service city. Both request ads, and an ad update also
     * refreshes the current page's second-level menu when the index is valid.
     */
    public void updateData2(boolean isAdUpdate, boolean removeInsertAdIfNeed) {
        MJLogger.i("TabMeFragment", "updateData2: " + isAdUpdate);
        if (!isAdUpdate) {
            if (DeviceTool.isConnected() && showingCache) {
                if (statusLayout != null) {
                    statusLayout.showLoadingView();
                }
            }
            if (hostActivity != null) {
                ((MainActivity) hostActivity).setPressedBG(false);
            }
            requestAllData();
        } else {
            int newCityId = this.mePresenter.getCityId();
            boolean isCityChanged = mCurCityId != newCityId;
            if (isCityChanged || needRefresh) {
                if (isCityChanged) {
                    updateCityInfo();
                    updateCityText();
                }
                mCurCityId = newCityId;
                requestAllData();
            }
            checkCityChange();
        }

        this.mePresenter.requestAd(isAdUpdate, removeInsertAdIfNeed);
        // 请求二级菜单
        if (isAdUpdate) {
            if (viewPager != null && tabRegionNos != null) {
                if (viewPager.getCurrentItem() >= tabRegionNos.size()) {
                    return;
                }
                String regionNo = tabRegionNos.get(viewPager.getCurrentItem());
                if (TextUtils.isEmpty(regionNo)) {
                    return;
                }
                mePresenter.getAdMenuTwoByTabId(viewPager.getCurrentItem(), regionNo, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.area) {
            openAddArea(17);
        } else if (id == R.id.iv_setting || id == R.id.offline_setting) {
            boolean hasClick = false;
            if (settingBadge != null && settingBadge.isShown()) {
                hasClick = true;
            } else if (offlineSettingBadge != null && offlineSettingBadge.isShown()) {
                hasClick = true;
            }
            // Recording the current stored version keeps updateSettingBadge(true) from showing the
            // badge again until that version changes.
            if (hasClick) {
                tabMePrefer.setSettingIconClickedVersion(getStoredVersion());
                updateSettingBadge(false);
            }
            NavigationManager.gotoSettingActivity(getContext());
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_SET_CLICK);
        } else if (id == R.id.iv_me_mo_message) {
            NavigationManager.gotoMoMessage(getContext());
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_BULLETIN_CLICK);
            EventManager.getInstance().notifEvent(EVENT_TAG.NOTLOGGED_NEWS_CLICK);
            RedPointData.getInstance().clearReadedMessage(BadgeType.MESSAGE_XIAOMO_COUNT);
        } else if (id == R.id.iv_me_bulb || id == R.id.login_me_bulb) {
            // 去设置权限页面
            MJRouter.getInstance().build("permission/guide").start();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_PERMISSION_ICON_CK);
        } else if (id == R.id.login) {
            AccountProvider.getInstance().loginDynamicWithSource(v.getContext(), 9);
        } else if (id == R.id.tv_nick) {
            // A non-numeric id makes parseLong throw; the exception is only logged and no page
            // opens.
            try {
                long snsId = Long.parseLong(AccountProvider.getInstance().getSnsId());
                AccountProvider.getInstance().openUserCenterActivity(getContext(), snsId);
            } catch (Exception e) {
                MJLogger.i("TabMeFragment", e.getMessage());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoUpdateEvent(UserInfoUpdateEvent updateEvent) {
        if (headControl != null) {
            headControl.fillUserHeadInfo(updateEvent.getUserInfo());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent event) {
        // 用户登录成功后填充头部用户信息
        MJLogger.d("TabMeFragment", "eventLoginSuccess: update UserHeadInfo");
        if (headControl != null && event != null && event.data instanceof UserInfo) {
            headControl.fillUserHeadInfo((UserInfo) event.data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(MeOperateBannerAdCloseEvent event) {
        MJLogger.i("TabMeFragment", "banner广告关闭更新ui");
        updateData2(true);
    }

    /**
     * Shown only to logged-out users who have not seen it and only after the stored show time. The
     * baseline is the later of first install and last update, and more than seven days must have
     * passed: 8 days gives 691200000 ms, which beats 604800000. If the package lookup fails, the
     * baseline becomes now and the dialog is not shown.
     */
    public void showLoginGiftDialog() {
        if (getContext() == null) {
            return;
        }
        loginGiftDialogPrefer = LoginGiftDialogPrefer.getInstance();
        boolean dialogShow = loginGiftDialogPrefer.getLoginGiftDialogShow();
        long showTime = loginGiftDialogPrefer.getLGDialogShowTime();
        long currentTime = System.currentTimeMillis();
        if (!AccountProvider.getInstance().isLogin() && !dialogShow && currentTime >= showTime) {
            long firstInstallTime = 0;
            try {
                PackageManager packageManager = getContext().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 16384);
                long lastInstallTime = packageInfo.firstInstallTime;
                long lastUpdateTime = packageInfo.lastUpdateTime;
                firstInstallTime = Math.max(lastInstallTime, lastUpdateTime);
            } catch (Exception e) {
                e.printStackTrace();
                firstInstallTime = currentTime;
            }
            long seven = currentTime - firstInstallTime;
            // 安装或更新超过7天
            boolean more7Days = seven > 604800000L;
            if (more7Days) {
                // The dialog instance is reused across calls, which lets onResume find it still
                // showing after a login and replace it with the result dialog.
                if (loginGiftDialog == null) {
                    loginGiftDialog = new MJLoginGiftDialog(getContext());
                }
                if (!loginGiftDialog.isShowing()) {
                    loginGiftDialog.show();
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_LOGIN_ME_WINDOW_SW);
                }
            }
        }
    }
}
