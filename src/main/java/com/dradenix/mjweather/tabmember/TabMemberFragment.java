/*
 * Member tab screen: once its view exists it binds a title bar, a RecyclerView backed by
 * MemberHomeAdapter and a status overlay, shows loading, and fetches the tab data for the located
 * or selected city. Results switch the overlay between empty, error and no-network states or hide
 * it to reveal the list. A separate operation-event request may pop up a blocking image dialog
 * once per picture. EventBus events for purchase, login, logout, city and subscription changes
 * reload the data, and the title bar darkens once the list scrolls past a small threshold.
 */
package com.dradenix.mjweather.tabmember;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.member.MemberTabRequest;
import com.dradenix.http.member.entity.MemberTabResult;
import com.dradenix.iapi.member.EventBusSubscribeCityChange;
import com.dradenix.mjweather.TabFragment;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberPrefer;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.newmember.home.ui.MemberHomeAdapter;
import com.dradenix.newmember.order.presenter.BuyMemberSuccessEvent;
import com.dradenix.newmember.personal.event.EventBusFunctionMove;
import com.dradenix.newmember.personal.event.EventBusShowIndexChanged;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.garvenia.area.event.AddCityEvent;
import com.garvenia.area.event.ChangeCityEvent;
import com.garvenia.area.event.DeleteAreaEvent;
import com.squareup.picasso.Picasso;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabMemberFragment extends TabFragment {

    private MemberHomeAdapter adapter;
    private MJTitleBar titleBar;
    private RecyclerView recyclerView;
    private FrameLayout statusContainer;
    private MJMultipleStatusLayout statusLayout;

    /**
     * Loading is shown before the request so the overlay stays up until loadData's callback
     * replaces it; the blocking-dialog request runs independently of the tab data.
     */
    private void initData() {
        showLoading();
        loadData();
        loadBlockingEvent();
    }

    private void initEvent() {
        titleBar.setTitleText(R.string.tab_member_title);
        // Retry repeats only the tab data request, not the blocking-event request.
        statusLayout.setOnRetryClickListener(v -> {
            showLoading();
            loadData();
        });
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void initView(View root) {
        Context context = root.getContext();
        titleBar = root.findViewById(R.id.title_bar);
        titleBar.hideBackView();
        recyclerView = root.findViewById(R.id.rv);
        statusContainer = root.findViewById(R.id.fl_status);
        statusLayout = root.findViewById(R.id.mj_status_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MemberHomeAdapter(context, 30);
        recyclerView.setAdapter(adapter);
    }

    private void loadBlockingEvent() {
        final AreaInfo area = MJAreaManager.getCurrentArea();
        OperationEventManager.getInstance().requestEventUpdate(area,
                OperationEventPage.P_MEMBER.getPageStr(), new OperationEventUpdateListener() {
                    @Override
                    public void onSuccess() {
                        // The callback can arrive after the fragment is detached, when there is no
                        // context to build the dialog.
                        if (getContext() == null) {
                            return;
                        }
                        // Looks up the event for the member-tab block region of the same city the
                        // request was made for.
                        OperationEvent event = OperationEventManager.getInstance().getEventByPosition(new OperationEventPosition(area.cityId, OperationEventPage.P_MEMBER, OperationEventRegion.R_VIP_MEMBER_TAB_BLOCK));
                        if (event == null || TextUtils.isEmpty(event.picture_path)) {
                            return;
                        }
                        // The last shown picture URL is stored so the same picture pops up only
                        // once; a different URL shows the dialog again.
                        String tabBlockingUrl = MemberPrefer.getInstance().getTabBlockingUrl();
                        if (event.picture_path.equals(tabBlockingUrl)) {
                            return;
                        }
                        showBlockingDialog(event);
                        MemberPrefer.getInstance().setTabBlockingUrl(event.picture_path);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    /**
     * 展示阻断弹框
     */
    private void showBlockingDialog(OperationEvent operationEvent) {
        final Dialog dialog = new Dialog(getContext(), R.style.Theme_alarm_alert);
        // Outside touches don't close the dialog; it closes through the close button or other
        // dismiss paths such as back, each reported by the dismiss listener.
        dialog.setCanceledOnTouchOutside(false);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_member_blocking, null);
        ImageView blockingImage = contentView.findViewById(R.id.iv_blocking);
        View close = contentView.findViewById(R.id.iv_close);
        // Picasso center-crops the picture to the ImageView's size and decodes it as RGB_565,
        // which uses two bytes per pixel instead of four.
        Picasso.get().load(operationEvent.picture_path).centerCrop().
                fit().config(Bitmap.Config.RGB_565).into(blockingImage);
        // Tapping the image runs the event's jump and reports code 1 without dismissing the
        // dialog; dismissal reports code 2.
        blockingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventJumpTool.processJump(operationEvent.link_type, operationEvent.link_sub_type, operationEvent.link_param);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_BLOCKING_CK, "1");
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_BLOCKING_CK, "2");
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog is 100 dp narrower than the screen, for example 1080 - 300 = 780 px at 3x
        // density; its height wraps the image.
        params.width = DeviceTool.getScreenWidth() - DeviceTool.dp2px(100F);
        dialog.setContentView(contentView, params);
        dialog.show();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_BLOCKING_SW);
    }

    private void showNoNetwork() {
        // Every status helper checks statusContainer, so calls made before initView has run change
        // nothing.
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
            statusLayout.showNoNetworkView();
        }
    }

    private void loadData() {
        // Without a connection no request is made and the no-network view is shown instead.
        if (!DeviceTool.isConnected()) {
            showNoNetwork();
            return;
        }

        // positionId comes from the located city and selectId from the selected city, each 0 when
        // absent; the name, provider city id and coordinates come from the located city when there
        // is one and otherwise from the selected one.
        AreaInfo location = MJAreaManager.getLocationArea();

        int positionId = location == null ? 0 : location.cityId;
        AreaInfo selectArea = MJAreaManager.getCurrentArea();
        int selectId = selectArea == null ? 0 : selectArea.cityId;
        String positionName = "";
        long positionProviderCityId = 0;
        double lon = 0.0;
        double lat = 0.0;
        AreaInfo area = location == null ? selectArea : location;
        if (area != null) {
            positionName = area.cityName;
            Weather weather = WeatherProvider.getInstance().getWeather(area);
            // Without cached weather details the provider city id and coordinates stay 0.
            if (weather != null && weather.mDetail != null) {
                positionProviderCityId = weather.mDetail.pCityId;
                lon = weather.mDetail.lon;
                lat = weather.mDetail.lat;
            }
        }
        MemberTabRequest request = new MemberTabRequest(positionName, positionId, selectId, positionProviderCityId, lon, lat);
        request.execute(new MJSimpleCallback<MemberTabResult>() {
            @Override
            protected void onSuccess(MemberTabResult data) {
                // A null result shows the empty view; otherwise the overlay is hidden and the
                // whole adapter is rebound.
                if (data != null) {
                    showContentView();
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                } else {
                    showEmptyView();
                }
            }

            @Override
            protected void onFailed(int code, @NonNull String msg) {
                // 198 and 1001 are treated as network failures
                if (code == 198 || code == 1001) {
                    showNoNetwork();
                } else {
                    showErrorState(msg);
                }
            }
        });
    }

    private void showErrorState(String message) {
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
            statusLayout.showErrorView(message);
        }
    }

    private void reportVipStatus() {
        // Reports the home-page show event with the current VIP status; called on creation and on
        // each onShow.
        int vipStatus = MemberUtils.getVipStatus();
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_HOME_PAGE_SW, String.valueOf(vipStatus),30,MemberUtils.convertSource(30));
    }

    private void showContentView() {
        if (statusContainer != null) {
            statusContainer.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
            statusLayout.showEmptyView();
        }
    }

    private void showLoading() {
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
            statusLayout.showLoadingView();
        }
    }

    /**
     * Purchase, login and logout each reload the tab data so the member state shown matches the
     * account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buyMemberSuccess(BuyMemberSuccessEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LogoutSuccessEvent event) {
        loadData();
    }

    /**
     * Changing, adding or deleting a city can change the located or selected area that loadData
     * reads, so each reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainCityChange(ChangeCityEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainCityChange(AddCityEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainCityChange(DeleteAreaEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void myFunctionMove(EventBusFunctionMove event) {
        if (adapter != null) {
            adapter.onMyFunctionMove(event.mList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showIndexChanged(EventBusShowIndexChanged event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeCityChange(EventBusSubscribeCityChange event) {
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports the tab page show event with the VIP status, then the home-page show event
        // through reportVipStatus.
        int vipStatus = MemberUtils.getVipStatus();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_PAGE_SW, "" + vipStatus);
        reportVipStatus();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_member, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
        // initView runs before initEvent and initData, which use the views and adapter it creates;
        // registration comes last so event handlers never reach views that are not yet bound.
        initData();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering together with the view keeps reloads from reaching status views of a
        // destroyed view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.onPause();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != adapter) {
            // Rebinds every item so the rows can pick up resources for the new configuration.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onShow() {
        reportVipStatus();
    }

    @Override
    protected void onHide() {
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // 20 dp in pixels, e.g. 60 px at 3x density; scrolling at least this far from the top
        // darkens the title bar.
        private final int threshold = DeviceTool.dp2px(20);
        // Tracks the current title style so the background and status-bar mask change only when
        // the threshold is crossed, not on every scroll callback.
        private boolean titleDark = false;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Uses the list's total scroll offset rather than dy, so the style follows the
            // absolute position whichever way the user scrolls.
            int offset = recyclerView.computeVerticalScrollOffset();
            if (offset >= threshold) {
                setTitleDark();
            } else {
                setTitleTransparent();
            }
        }

        private void setTitleTransparent() {
            if (titleDark) {
                titleDark = false;
                titleBar.setBackground(DeviceTool.getDrawableByID(R.drawable.transparent));
                titleBar.setStatusBarMaskBgColor(0);
            }
        }

        private void setTitleDark() {
            if (!titleDark) {
                titleDark = true;
                titleBar.setBackground(DeviceTool.getDrawableByID(R.drawable.d_2A292E));
                titleBar.setStatusBarMaskBgColor(DeviceTool.getColorById(R.color.c_2A292E));
            }
        }
    };


    public void onTabClick() {

    }

}
