/*
 * Builds the personal "me" tab: it inflates a layout, fills three containers with views made by
 * header, header-action and cache-clearing controllers, and wires menu rows to activity launches
 * and analytics events. A DragTopLayout holds the collapsible header above a scroll view. The
 * scroll view's touch and scroll callbacks decide when the header may be dragged and tell the
 * header controller where to place its elements. Login state and VIP status are read from the
 * account provider on resume, on the login callback and on bus events. They pick the collapse
 * offset and the header backgrounds. The view must be inflated in onCreateView before
 * onActivityCreated builds the controllers and binds views, and the bus registration made there is
 * undone in onDestroyView.
 */
package com.dradenix.mjweather;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.forum.ui.ForumMainActivity;
import com.dradenix.mjad.common.view.MyAdView;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.tab.BlockingViewCreater;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjad.tab.db.BlockingDbManager;
import com.dradenix.mjweather.assshop.activity.AssistShopActivity;
import com.dradenix.mjweather.assshop.view.DragTopLayout;
import com.dradenix.mjweather.me.control.MeClearCacheViewControl;
import com.dradenix.mjweather.me.control.MeHeadActionControl;
import com.dradenix.mjweather.me.control.MeHeadViewControl;
import com.dradenix.mjweather.weathercorrect.CurrentWeatherType;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.scrollview.ScrollViewWithListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.webview.test.WebTestActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import moji.com.mjweather.R;

/**
 * 我的tab
 */

public class TabPropertyFragment extends TabFragment implements View.OnClickListener, MeHeadViewControl.LoginSuccessListener {
    /**
     * Root view inflated in onCreateView; onActivityCreated passes it to initViews to bind every
     * child, so it must already be set by then.
     */
    private View contentView;

    /**
     * Controllers that create the header, header action and cache sections; this fragment forwards
     * its lifecycle calls (onCreate, onResume, onDestroy) to them.
     */
    private MeHeadViewControl headViewControl;
    private MeHeadActionControl headActionControl;
    private MeClearCacheViewControl clearCacheViewControl;

    private LinearLayout headContainer;
    private LinearLayout actionContainer;
    private LinearLayout clearContainer;

    private TextView circleView;
    private TextView skinShopView;
    private TextView activityCenterView;
    private TextView assistShopView;
    private TextView lifeServiceView;
    private TextView settingView;
    private TextView webTestView;
    private View circleBottomLine;//社区下划线
    private View activityBottomLine;// 活动下划线
    private DragTopLayout dragTopLayout;

    private MyAdView adView;
    /**
     * Wall-clock time of the last banner reload; it starts at 0, so the first reload after the
     * initial skipped call is never throttled.
     */
    private long lastAdLoadTime;
    /**
     * True until the first updateAdData call, which only clears it and loads nothing.
     */
    private boolean firstAdLoad = true;

    private View headerBottomView;//个人信息的底部颜色，从tab可以滑动部分
    private UserInfo userInfo;
    /**
     * VIP flag derived from the current user in onResume and loginSuccess; a missing user counts
     * as non-VIP. It selects the header backgrounds.
     */
    private boolean isVipUser;

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

    }

    private void onLayoutReady() {

    }

    private void addClearCacheView(LinearLayout clearContainer) {
        clearContainer.addView(clearCacheViewControl.createView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void addHeadActionView(LinearLayout actionContainer) {
        actionContainer.addView(headActionControl.createView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Unlike the other two sections, the header view fills its container in both directions.
     */
    private void addHeadView(LinearLayout headContainer) {
        headContainer.addView(headViewControl.createView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Collapsed header offset depends on login: 90dp when logged in, 125dp otherwise.
     * closeTopView(true) is then called so the top view is closed against the new offset.
     */
    private void resetCollapseOffset() {
        if (AccountProvider.getInstance().isLogin()) {
            dragTopLayout.setCollapseOffset(DeviceTool.dp2px(90f));
        } else {
            dragTopLayout.setCollapseOffset(DeviceTool.dp2px(125f));
        }
        dragTopLayout.closeTopView(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The controllers must exist before initViews, which adds their views to the containers;
        // the header controller gets this fragment as its login-success listener.
        headViewControl = new MeHeadViewControl(getActivity(), this);
        headActionControl = new MeHeadActionControl(getActivity());
        clearCacheViewControl = new MeClearCacheViewControl(getActivity(), 2);
        if (headViewControl != null && headActionControl != null) {
            headViewControl.attachBrother(headActionControl);
        }
        initViews(contentView);

        if (headViewControl != null) {
            // onCreate is forwarded only after initViews has added the controllers' views to the
            // layout.
            headViewControl.onCreate(savedInstanceState);
        }
        if (headActionControl != null) {
            headActionControl.onCreate(savedInstanceState);
        }
    }

    /**
     * Gives a menu row its left icon and routes its clicks to onClick, which dispatches on the
     * view id.
     */
    private void setupMenuItem(TextView textView, @DrawableRes int drawableRes) {
        MeHeadViewControl.setMeItemLeftDrawable(getActivity(), textView, drawableRes);
        textView.setOnClickListener(this);
    }

    private void initViews(View view) {

        // 设置拖动控件的默认状态
        dragTopLayout = view.findViewById(R.id.dragtoplayout);
        dragTopLayout.setAutoRefresh(true);
        dragTopLayout.setOverDrag(false);
        // Applied once at binding time and again in every onResume, so the offset follows the
        // current login state.
        resetCollapseOffset();

        final ScrollViewWithListener scrollView = (ScrollViewWithListener) view.findViewById(R.id.scrollview);
        //滚动到顶部时打开DragTopLayout的触摸，以便DragTopLayout拦截滑动事件。
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging the header is enabled only while the scroll view sits at its top
                // (scrollY 0). Returning false leaves the touch for the scroll view itself to
                // handle.
                if (scrollView.getScrollY() > 0) {
                    dragTopLayout.setTouchMode(false);
                } else {
                    dragTopLayout.setTouchMode(true);
                }
                return false;
            }
        });
        scrollView.setOnScrollListener(new ScrollViewWithListener.OnScrollListener() {
            @Override
            public void onScroll(int currentY) {
                // Each scroll position goes to the header controller so its elements track the
                // scroll offset.
                headViewControl.setElementPosition(currentY);
            }
        });

        adView = (MyAdView) view.findViewById(R.id.mav_me_ad);

        headerBottomView = view.findViewById(R.id.me_header_bottom);
        headContainer = (LinearLayout) view.findViewById(R.id.ll_container_head);
        actionContainer = (LinearLayout) view.findViewById(R.id.ll_container_action);
        clearContainer = (LinearLayout) view.findViewById(R.id.clear_container);

        // When DeviceTool.isSDKHigh4_4() returns false, the settings group gap is forced to a 10dp
        // height.
        if (!DeviceTool.isSDKHigh4_4()) {
            View view_SettingGroupGap = view.findViewById(R.id.view_SettingGroupGap);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view_SettingGroupGap.getLayoutParams();
            params.height = DeviceTool.dp2px(10);
            view_SettingGroupGap.setLayoutParams(params);
        }

        circleView = (TextView) view.findViewById(R.id.tv_me_circle);
        activityCenterView = (TextView) view.findViewById(R.id.tv_me_activity_center);
        skinShopView = (TextView) view.findViewById(R.id.tv_me_skin_shop);
        assistShopView = (TextView) view.findViewById(R.id.tv_me_assist_shop);
        lifeServiceView = (TextView) view.findViewById(R.id.tv_me_life_service);
        settingView = (TextView) view.findViewById(R.id.tv_me_setting);
        webTestView = view.findViewById(R.id.tv_web_test);
        circleBottomLine = view.findViewById(R.id.bottom_line_me_circle);
        activityBottomLine = view.findViewById(R.id.bottom_line_me_activity_center);

        headContainer.setOnClickListener(this);

        // Section views are added only after all three containers have been found.
        addHeadView(headContainer);
        addHeadActionView(actionContainer);
        addClearCacheView(clearContainer);

        setupMenuItem(circleView, R.drawable.icon_me_circle);
        setupMenuItem(skinShopView, R.drawable.icon_me_skin_shop);
        setupMenuItem(activityCenterView, R.drawable.icon_me_activity_center);
        setupMenuItem(assistShopView, R.drawable.icon_me_assist_shop);
        setupMenuItem(lifeServiceView, R.drawable.icon_me_live_service);
        setupMenuItem(settingView, R.drawable.icon_me_setting);
        setupMenuItem(webTestView, R.drawable.icon_me_setting);

        updateMeItemVisibility();
        onLayoutReady();
    }

    /**
     *由于社区，活动中心存在英文和繁体时候不显示的情况需要隐藏相关的view
     */
    private void updateMeItemVisibility() {
        // Only the CN language shows the community and activity center rows with their divider
        // lines. Any other language hides all four with GONE, so they take no space.
        boolean isCN = SettingCenter.getInstance().getCurrentLanguage().equals(ELanguage.CN);
        if (isCN) {
            circleView.setVisibility(View.VISIBLE);
            activityCenterView.setVisibility(View.VISIBLE);
            circleBottomLine.setVisibility(View.VISIBLE);
            activityBottomLine.setVisibility(View.VISIBLE);
        } else {
            circleView.setVisibility(View.GONE);
            activityCenterView.setVisibility(View.GONE);
            circleBottomLine.setVisibility(View.GONE);
            activityBottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread. The header is refilled only when the event's payload is a
     * UserInfo; a null event or any other payload is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent loginSuccessEvent) {
        MJLogger.d("TabPropertyFragment", "eventLoginSuccess: update UserHeadInfo");
        if (headViewControl != null && loginSuccessEvent != null && loginSuccessEvent.data instanceof UserInfo) {
            headViewControl.fillUserHeadInfo((UserInfo) loginSuccessEvent.data);
        }
    }

    @Override
    public void loginSuccess() {
        userInfo = AccountProvider.getInstance().getCurrentUserInfo();
        if (userInfo != null) {
            isVipUser = userInfo.isVip();
        } else {
            isVipUser = false;
        }

        if (dragTopLayout != null) {
            if (isVipUser) {
                // VIP: the drag layout gets a drawable and the strip below the header gets a VIP
                // color. Non-VIP: both get me_head_color.
                dragTopLayout.setBackgroundDrawable(ContextCompat.getDrawable(AppDelegate.getAppContext(), R.drawable.login_vip_back_trad));
            } else {
                dragTopLayout.setBackgroundColor(ContextCompat.getColor(AppDelegate.getAppContext(), R.color.me_head_color));
            }
        }
        if (headerBottomView != null) {
            if (isVipUser) {
                headerBottomView.setBackgroundColor(ContextCompat.getColor(AppDelegate.getAppContext(), R.color.me_head_color_v_other));
            } else {
                headerBottomView.setBackgroundColor(ContextCompat.getColor(AppDelegate.getAppContext(), R.color.me_head_color));
            }
        }


    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id. The life service row is wired but does nothing, and the activity
        // center and web test rows launch without an analytics event.
        int id = v.getId();
        if (id == R.id.tv_me_life_service) {
            //暂无生活服务页面，点击不做处理
        } else if (id == R.id.tv_me_skin_shop) {
            NavigationManager.gotoSettingSKinShop(getActivity());
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_SKIN);
        } else if (id == R.id.tv_me_setting) {
            NavigationManager.gotoSettingActivity(getContext());
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_SET_CLICK);
        } else if (id == R.id.tv_me_circle) {
            EventManager.getInstance().notifEvent(EVENT_TAG.CIRCLECITY_CLICK);
            ForumMainActivity.startMe(getContext(), -1);
        } else if (id == R.id.tv_me_assist_shop) {
            Intent intent = new Intent(getContext(), AssistShopActivity.class);
            // Opens the shop on item index 1 and records the event tagged ME_AVATAR.
            intent.putExtra("ITEM_INDEX", 1);
            startActivity(intent);
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_AVATAR);
        } else if (id == R.id.tv_me_activity_center) {
            NavigationManager.gotoActivityCenterActivity(getContext());
        } else if (id == R.id.tv_web_test) {
            getActivity().startActivity(new Intent(getActivity(), WebTestActivity.class));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(R.layout.fragment_me_tab, container, false);
        // Registered together with inflation and unregistered in onDestroyView, so bus events
        // arrive only while this view exists.
        EventBus.getDefault().register(this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        headViewControl.onDestroy();
        headActionControl.onDestroy();
        clearCacheViewControl.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        headViewControl.onResume();
        clearCacheViewControl.onResume();

        // dragTopLayout is null only before initViews has run.
        if (dragTopLayout != null) {
            resetCollapseOffset();
        }
        // ME_SHOW is recorded on every resume, including the ones triggered by onVipLoginEvent.
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_SHOW);

        userInfo = AccountProvider.getInstance().getCurrentUserInfo();
        if (userInfo != null) {
            isVipUser = userInfo.isVip();
        } else {
            isVipUser = false;
        }

        if (dragTopLayout != null) {
            if (isVipUser) {
                dragTopLayout.setBackgroundDrawable(ContextCompat.getDrawable(AppDelegate.getAppContext(), R.drawable.login_vip_back_trad));
            } else {
                dragTopLayout.setBackgroundColor(ContextCompat.getColor(AppDelegate.getAppContext(), R.color.me_head_color));
            }
        }

        if (headerBottomView != null) {
            if (isVipUser) {
                headerBottomView.setBackgroundColor(ContextCompat.getColor(AppDelegate.getAppContext(), R.color.me_head_color_v_other));
            } else {
                headerBottomView.setBackgroundColor(ContextCompat.getColor(AppDelegate.getAppContext(), R.color.me_head_color));
            }
        }
    }

    /**
     * vip登录成功之后 重新执行onResume刷新头部背景
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipLoginEvent(VipUserLoginEvent event) {
        // Only a VIP login re-runs onResume. That rereads the user and repaints the backgrounds,
        // and it also forwards onResume to the controllers again and records another ME_SHOW.
        if (event.mIsVip) {
            onResume();
        }
    }

    /**
     * Shows an ad blocking dialog on this tab. It returns early when there is no context, when no
     * view can be built from the blocking data, or when CurrentWeatherType reports another tab.
     * Otherwise it shows the dialog, records the show, saves frequency data and marks the ad as
     * shown in the blocking database.
     */
    public void showAdBlocking(final AdBlocking blocking) {
        if (getContext() == null) {
            return;
        }
        final BlockingViewCreater.BlockingView blocingView = BlockingViewCreater.create(getContext(), blocking);
        if (blocingView == null) {
            return;
        }
        final Dialog dialog = BlockingViewCreater.create_dialog(getContext(), blocingView.view);
        if (!CurrentWeatherType.INSTANCE.checkIsTabMe()) {
            MJLogger.d("mojiad", " 当前tab非我页面，不展示广告弹窗");
            return;
        }
        dialog.show();
        if (blocking.mBlockingControl != null) {
            blocking.mBlockingControl.recordShow(blocingView.blocking);
        }
        if (blocking != null && blocking.adBlockingFrequencyInfo != null) {

            MJLogger.d("AdTabLoad", "get Params =" + blocking.adBlockingFrequencyInfo.toString());
            // 频控存储
            new MojiAdPreference().saveMeBlockingFrequency(blocking.adBlockingFrequencyInfo);
        }
        new BlockingDbManager(getContext()).setBlockingMeShow(blocking.adId);
        blocingView.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // Tapping the ad content reports a click before dismissing; the close button only
        // dismisses.
        blocingView.blocking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blocking.mBlockingControl != null) {
                    blocking.mBlockingControl.setClick();
                }
                dialog.dismiss();


            }
        });
    }

    /**
     * Reloads banner ads at most once per minute and never on the first call. Example: the first
     * call only clears firstAdLoad. A second call loads at once, since lastAdLoadTime is 0. A
     * third call 30 s later finds 30000 ms elapsed, not above 60000, and skips.
     */
    public void updateAdData() {
        if (adView != null) {
            if (firstAdLoad) {
                firstAdLoad = false;
            } else {
                if ((System.currentTimeMillis() - lastAdLoadTime) > 60 * 1000) {
                    lastAdLoadTime = System.currentTimeMillis();
                    adView.loadAllAd();
                }
            }
        }
    }

}
