/*
 * Screen for closing the account. onCreate builds the presenter, wires the views and listeners,
 * then loads the information list, which arrives through the CloseAccountCallBack methods.
 * statusLayout switches between loading, content, no-network and server-error states, and its
 * retry button reruns initData. The close button opens a confirm dialog whose positive action
 * shows a loading dialog and sends the close request. closeSuccess then either shows the failure
 * layout or shows a success dialog; dismissing that dialog logs the user out, clears the stored
 * login type and finishes with CLOSEACCOUNT_RESULTCODE.
 */
package com.dradenix.mjweather.me.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.api.APIManager;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.mjweather.me.presenter.CloseAccountPresenter;
import com.dradenix.mjweather.setting.LoginTypeKey;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.newliveview.dynamic.base.CustomRecyclerAdapter;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.push.info.PushInfoSynchronous;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import moji.com.mjweather.R;

/**
 * @description: 注销账号首页
 */
public class CloseAccountActivity extends MJActivity implements CloseAccountPresenter.CloseAccountCallBack {
    /**
     * Passed to setResult just before finish, once the success dialog is dismissed.
     */
    public final static int CLOSEACCOUNT_RESULTCODE = 201;

    private MJMultipleStatusLayout statusLayout;
    private ScrollView scrollHintView;
    private ViewStub failStub;

    private RecyclerView closeInfoList;
    private CustomRecyclerAdapter recyclerAdapter;
    private CloseAccountPresenter presenter;
    private MJDialog confirmDialog;
    private MJDialog loadingDialog;
    private MJDialog successDialog;
    private ProcessPrefer processPrefer;
    @Nullable
    private ICreditApi creditApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_account);
        // The presenter must exist before initData runs, because initData calls it straight away.
        presenter = new CloseAccountPresenter(this);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        statusLayout = findViewById(R.id.view_status_layout);
        scrollHintView = findViewById(R.id.sv_hint);
        closeInfoList = findViewById(R.id.rv_close_info);
        closeInfoList.setLayoutManager(getLayoutManager());
        recyclerAdapter = new CustomRecyclerAdapter();
        closeInfoList.setAdapter(recyclerAdapter);
        failStub = findViewById(R.id.vs_fail);
    }

    private void initEvent() {
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        findViewById(R.id.tv_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_SET_ACCOUNT_CANCEL_DETAIL_CLICK);
                // ProcessPrefer is created on the first tap and reused afterwards.
                if (processPrefer == null) {
                    processPrefer = new ProcessPrefer();
                }
                String hintText = getString(processPrefer.getIsVip() ? R.string.close_account_dialog_vip_title
                        : R.string.close_account_dialog_title);
                // The dialog is built only once, so its text reflects the VIP state read at the
                // first tap, and later taps reuse that text.
                if (confirmDialog == null) {
                    confirmDialog = new MJDialogDefaultControl.Builder(CloseAccountActivity.this).content(hintText)
                            .contentGravity(Gravity.CENTER_HORIZONTAL)
                            .positiveText(getString(R.string.confirm_close_account))
                            .negativeText(getString(R.string.no_close_account))
                            .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                                    showLoading();
                                    presenter.closeAccountRequest();
                                }
                            })
                            .build();
                }
                // The isShowing guard keeps repeated taps from showing the dialog again while it
                // is open.
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            }
        });
    }

    private void initData() {
        // Without a connection, the no-network view is shown and no request is made.
        if (!DeviceTool.isConnected()) {
            statusLayout.showNoNetworkView();
            return;
        }
        statusLayout.showLoadingView();
        presenter.getCloseCleanInfo();
    }

    @Override
    public void getCloseInfoFail() {
        // A failed load shows the server-error view only while online; offline it falls back to
        // the no-network view.
        if (DeviceTool.isConnected()) {
            statusLayout.showServerErrorView();
        } else {
            statusLayout.showNoNetworkView();
        }
    }

    @Override
    public void fillHintToList(ArrayList<Cell> cells) {
        statusLayout.showContentView();
        // The adapter is cleared before adding, so a retry replaces the cells instead of appending
        // to them.
        recyclerAdapter.clear();
        recyclerAdapter.addAll(cells);
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return linearLayoutManager;
    }

    @Override
    public void closeSuccess(int closeState) {
        // The loading dialog is hidden on both outcomes before either one is handled.
        hideLoading();
        // closeState 1 swaps the hint scroll view for the vs_fail layout. Every other value takes
        // the success path.
        if (closeState == 1) {
            scrollHintView.setVisibility(View.GONE);
            try {
                // ViewStub.inflate throws once the stub has already been replaced, so a repeated
                // state-1 result falls back to setVisibility.
                failStub.inflate();
            } catch (Exception e) {
                failStub.setVisibility(View.VISIBLE);
            }
        } else {
            // Credit task status is reset as soon as the result arrives, before the success dialog
            // is shown, not when it is dismissed.
            resetCreditTask();
            if (successDialog == null) {
                successDialog = new MJDialogDefaultControl.Builder(this).title(getString(R.string.close_account_success))
                        .content(getString(R.string.close_account_logout)).contentGravity(Gravity.CENTER_HORIZONTAL)
                        .positiveText(getString(R.string.i_know))
                        .dismissCallback(new MJDialogDefaultControl.OnDismissCallback() {
                            @Override
                            public void onDismiss(@NonNull MJDialog dialog) {
                                // 注销账号成功 退出登录
                                if (new DefaultPrefer().getHasMainDialogAgreementAgreed()) {
                                    // The analytics sign-off runs only if the main agreement
                                    // dialog was accepted.
                                    MobclickAgent.onProfileSignOff();
                                }
                                // The order here is logout, credit logout and push sync, then both
                                // login-type keys are set to -1 and the logout event is posted.
                                // Only after all of that is the result set and the screen
                                // finished.
                                AccountProvider.getInstance().logout(CloseAccountActivity.this);
                                CreditTaskHelper.doLogOut(CloseAccountActivity.this);

                                //同步推送信息
                                PushInfoSynchronous pushInfoSynchronous = new PushInfoSynchronous();
                                pushInfoSynchronous.syncAllPushInfo();

                                //退出登录身份设置为非用户态
                                new DefaultPrefer().setInt(new LoginTypeKey(), -1);
                                new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.LOGIN_TYPE, -1);

                                Bus.getInstance().postEvent("eventLogoutSuccess",
                                        new BusEventCommon.LogoutSuccessEvent(new BusEventCommon.BusEventStringData("")));
                                setResult(CLOSEACCOUNT_RESULTCODE);
                                finish();
                            }
                        }).build();
            }
            if (!successDialog.isShowing()) {
                // The success-blocking statistic is recorded only when the dialog is actually
                // shown, so repeated callbacks while it is open do not count twice.
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_SET_ACCOUNT_CANCEL_DETAIL_SUCCESS_BLOCKING);
                successDialog.show();
            }
        }
    }

    @Override
    public void closeFailure(String failContent) {
        hideLoading();
        // On failure, only the loading dialog is dismissed and the message is toasted, so the user
        // can tap close again.
        ToastTool.showToast(failContent);
    }

    private void showLoading() {
        if (loadingDialog == null) {
            // Built once with an empty message and reused for every request.
            loadingDialog = new MJDialogLoadingControl.Builder(this).loadingMsg("").build();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        // Does nothing if the loading dialog was never created or is not showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void resetCreditTask() {
        // The API is fetched only while the field is still null; the second check skips the reset
        // if that lookup returned null.
        if (creditApi == null) {
            creditApi = APIManager.getLocal(ICreditApi.class);
        }
        if (creditApi != null) {
            creditApi.resetTaskStatus();
        }
    }
}
