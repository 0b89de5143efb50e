/*
 * Shows the member home screen as a RecyclerView list of sections with a bottom buy button, and
 * puts a status overlay (loading, empty, error, no-network) over the list until content arrives.
 * onCreate must run initArgs, initView, initEvent, initData in that order: the adapter needs
 * source, and the later steps use the views found in initView. loadData checks connectivity, then
 * runs MemberHomeRequest; a result goes to both the adapter and the bottom button, and a failure
 * picks an overlay state. In parallel, requestBlockingEvent may show a one-time image dialog.
 * Purchase, login and logout bus events reload the data, and a scroll listener recolors the title
 * bar.
 */
package com.dradenix.newmember.home.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.member.MemberHomeRequest;
import com.dradenix.http.member.entity.MemberHomeResult;
import com.dradenix.member.R;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberPrefer;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.newmember.home.view.BottomBuyButtonView;
import com.dradenix.newmember.order.presenter.BuyMemberSuccessEvent;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(path = "member/main")
public class MemberHomeActivity extends MJActivity {
    private MJTitleBar titleBar;
    private RecyclerView recyclerView;
    private MemberHomeAdapter adapter;
    private BottomBuyButtonView bottomBuyButton;
    private FrameLayout statusFrame;
    private MJMultipleStatusLayout statusLayout;
    /**
     * Holds the dialog from showBlockingDialog so onDestroy can dismiss it if it is still showing.
     */
    private Dialog blockingDialog;
    /**
     * Read from the "source" intent extra, or -1 when the extra is absent. Passed to the adapter,
     * the bottom button and the page-show statistics.
     */
    private int source = -1;

    /**
     * Changes the title bar from transparent to a dark solid fill once the list has scrolled 20dp.
     * isTitleBarDark makes each change run only when the state actually flips, so repeated
     * onScrolled calls don't reset the drawable on every frame.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private final int spacing = DeviceTool.dp2px(20);
        private boolean isTitleBarDark = false;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 标题栏响应滚动
            int offsetY = recyclerView.computeVerticalScrollOffset();
            // computeVerticalScrollOffset is the total distance from the top, not the per-call dy,
            // so scrolling back above 20dp always restores the transparent bar.
            if (offsetY >= spacing) {
                darkenTitleBar();

            } else {
                restoreTitleBar();
            }
        }

        private void restoreTitleBar() {
            if (isTitleBarDark) {
                isTitleBarDark = false;
                titleBar.setBackground(DeviceTool.getDrawableByID(R.drawable.transparent));
                // A color of 0 is fully transparent, so the status bar mask matches the
                // transparent title bar.
                titleBar.setStatusBarMaskBgColor(0);
            }
        }

        private void darkenTitleBar() {
            if (!isTitleBarDark) {
                isTitleBarDark = true;
                titleBar.setBackground(DeviceTool.getDrawableByID(R.drawable.d_2A292E));
                titleBar.setStatusBarMaskBgColor(DeviceTool.getColorById(R.color.c_2A292E));
            }
        }
    };

    /**
     * Refreshes operation events for the current area and member page, then looks up the event for
     * the member-home block region in the area's city. The dialog shows only when that event has a
     * picture whose URL differs from the one stored in MemberPrefer, so each distinct picture is
     * shown once across launches. A failed request is ignored.
     */
    private void requestBlockingEvent() {
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        OperationEventManager.getInstance().requestEventUpdate(areaInfo, OperationEventPage.P_MEMBER.getPageStr(), new OperationEventUpdateListener() {
            @Override
            public void onSuccess() {
                // This callback can arrive after the user has left, which is why the activity
                // checks isFinishing and isDestroyed before showing the dialog.
                OperationEvent eventByPosition = OperationEventManager.getInstance().getEventByPosition(new OperationEventPosition(areaInfo.cityId, OperationEventPage.P_MEMBER, OperationEventRegion.R_VIP_MEMBER_HOME_BLOCK));
                if (eventByPosition != null && !TextUtils.isEmpty(eventByPosition.picture_path)) {
                    String blockingUrl = MemberPrefer.getInstance().getHomeBlockingUrl();
                    // 遮罩 URL 不一样，才会展示
                    if (!eventByPosition.picture_path.equals(blockingUrl)
                            && !MemberHomeActivity.this.isFinishing() && !MemberHomeActivity.this.isDestroyed()) {
                        showBlockingDialog(eventByPosition);
                        // The URL is stored only after the dialog is shown, so an event skipped
                        // because the activity was closing still appears on a later visit.
                        MemberPrefer.getInstance().setHomeBlockingUrl(eventByPosition.picture_path);
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Builds a dialog that does not close on an outside touch. Tapping the image follows the
     * event's link and logs click code "1" without closing the dialog; only the close button, back
     * or a programmatic dismiss close it.
     */
    private void showBlockingDialog(final OperationEvent operationEvent) {
        final Dialog dialog = new Dialog(this, R.style.Theme_alarm_alert);
        dialog.setCanceledOnTouchOutside(false);

        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_member_blocking, null);
        ImageView ivBlocking = contentView.findViewById(R.id.iv_blocking);
        View ivClose = contentView.findViewById(R.id.iv_close);
        // fit() with centerCrop scales the picture to fill the ImageView bounds. RGB_565 uses 2
        // bytes per pixel instead of 4, with no alpha channel.
        Picasso.get().load(operationEvent.picture_path).centerCrop().fit().config(Bitmap.Config.RGB_565).into(ivBlocking);
        ivBlocking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventJumpTool.processJump(operationEvent.link_type, operationEvent.link_sub_type, operationEvent.link_param);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_HOME_BLOCKING_CK, "1");
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Logs click code "2" on every dismissal. onDestroy clears this listener first, so closing
        // together with the activity is not counted.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_HOME_BLOCKING_CK, "2");
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width leaves 50dp on each side. For example, a 1080px screen at 3x density gives
        // 1080 - 300 = 780px.
        params.width = DeviceTool.getScreenWidth() - DeviceTool.dp2px(100);
        dialog.setContentView(contentView, params);

        blockingDialog = dialog;
        dialog.show();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_HOME_BLOCKING_SW);
    }

    /**
     * statusFrame is null until initView runs, so this and the other status helpers do nothing
     * before then.
     */
    private void showNoNetwork() {
        if (null != statusFrame) {
            statusFrame.setVisibility(View.VISIBLE);
            statusLayout.showNoNetworkView();
        }
    }

    private void showError(String text) {
        if (null != statusFrame) {
            statusFrame.setVisibility(View.VISIBLE);
            statusLayout.showErrorView(text);
        }
    }

    private void initArgs() {
        Intent argsIntent = getIntent();
        if (null != argsIntent) {
            source = argsIntent.getIntExtra("source", -1);
        }
    }

    /**
     * Shows the loading overlay before the request starts, so the empty list is never visible. The
     * block-dialog request runs independently of the content request.
     */
    private void initData() {
        showLoading();
        loadData();

        requestBlockingEvent();
    }

    private void initEvent() {
        titleBar.setTitleText("墨卡会员");
        // Retry goes back through loading and loadData, so a repeated failure shows the same error
        // or no-network overlay again.
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadData();
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void initView() {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        bottomBuyButton = findViewById(R.id.view_bottom);
        statusFrame = findViewById(R.id.fl_status);
        statusLayout = findViewById(R.id.mj_status_layout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Needs source already set by initArgs, because the adapter and its presenters receive the
        // int at construction.
        adapter = new MemberHomeAdapter(this, source);
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        // With no connection no request is made, and the no-network overlay offers retry.
        if(!DeviceTool.isConnected()) {
            showNoNetwork();
            return;
        }
        new MemberHomeRequest().execute(new MJSimpleCallback<MemberHomeResult>() {
            @Override
            protected void onSuccess(MemberHomeResult result) {
                // A null result shows the empty overlay and leaves any earlier content in the
                // adapter.
                if (null == result) {
                    showEmptyView();
                } else {
                    showContentView();
                    adapter.setData(result);
                    // setData rebuilds the whole section list, so a full notifyDataSetChanged is
                    // needed instead of per-item updates.
                    adapter.notifyDataSetChanged();
                    bottomBuyButton.refreshData(result, source);
                }
            }

            @Override
            protected void onFailed(int code, @NonNull String msg) {
                // Codes 1001 and 198 both show the no-network overlay; any other code shows the
                // server message in the error overlay.
                switch (code) {
                    case 1001:
                    case 198:
                        showNoNetwork();
                        break;
                    default:
                        showError(msg);
                        break;
                }
            }
        });
    }

    private void showContentView() {
        if (null != statusFrame) {
            statusFrame.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        if (null != statusFrame) {
            statusFrame.setVisibility(View.VISIBLE);
            statusLayout.showEmptyView();
        }
    }

    private void showLoading() {
        if (null != statusFrame) {
            statusFrame.setVisibility(View.VISIBLE);
            statusLayout.showLoadingView();
        }
    }

    /**
     * Buying, logging in and logging out all change membership state, so each one reloads.
     * loadData does not show the loading overlay first, so the current content stays visible until
     * the reply arrives.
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
    public void logoutSuccess(BusEventCommon.LogoutSuccessEvent event) {
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmember_home);
        initArgs();
        initView();
        initEvent();
        initData();
        // The page-show event carries the VIP status as a string together with the launch source.
        int status = MemberUtils.getVipStatus();
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_HOME_PAGE_SW, String.valueOf(status), source);
    }

    @Override
    protected void onDestroy() {
        // The dismiss listener is removed before dismissing, so tearing the activity down does not
        // log a user close. Dismissing here also keeps the dialog window from outliving the
        // activity.
        if (blockingDialog != null && blockingDialog.isShowing()) {
            blockingDialog.setOnDismissListener(null);
            blockingDialog.dismiss();
        }
        blockingDialog = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the adapter's header presenter reacts to pause and resume.
        if(adapter != null){
            adapter.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adapter!=null){
            adapter.onResume();
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
