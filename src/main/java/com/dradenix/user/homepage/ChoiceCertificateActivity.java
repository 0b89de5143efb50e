/*
 * Lets a logged-in user choose personal or company certification and sends them to the application
 * page or the result page, depending on a stored status. The status starts as -2 and changes only
 * through CertificateStatusChangeEvent messages from the bus, which are delivered on the main
 * thread. Each tile click passes the status to one switch: -1 or -2 open the application page with
 * the chosen type, and 0, 1 or 2 open the result page. A title-bar help icon opens the instruction
 * page. Logged-out users get a toast and the page closes before any layout is set.
 */
package com.dradenix.user.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.Bus;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.user.R;
import com.dradenix.user.homepage.event.CertificateStatusChangeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 展示选择个人认证， 企业认证的页面
 *
 */
public class ChoiceCertificateActivity extends MJActivity implements View.OnClickListener {
    private MJTitleBar titleBar;
    private View personalCertificateView, companyCertificateView;


    /**
     * 认证状态
     * -1、-2 打开申请页面，0、1、2 打开认证结果页面
     */
    private int certificateStatus = -2;// 代表没有拿到认证状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AccountProvider.getInstance().isLogin()) {
            ToastTool.showToast(R.string.string_not_login);
            finish();
            return;
        }
        setContentView(R.layout.activity_choice_certificate);
        initView();
        initEvent();
        // Registered only after the login check passes, so a page that closes right away never
        // receives status events.
        Bus.getInstance().register(this);
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_AUTHENTICATION_QUESTION);
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.rl_personal_certificate) {
            // 1 selects personal certification and 2 selects company; these match the type values
            // the result page reads from the detail.
            handleCertificateClick(1);
        } else if (id == R.id.rl_company_certificate) {
            handleCertificateClick(2);
        }
    }

    private void handleCertificateClick(int type) {
        switch (certificateStatus) {
            // Any value outside -2 to 2 reaches the default branch, which shows a status-error
            // toast and opens no page.
            case -1:
                openApplyPage(type);
                break;
            case 0:
                // The result page fetches its own detail, so the chosen type is not passed to it.
                openResultPage();
                break;
            case 1:
                openResultPage();
                break;
            case 2:
                openResultPage();
                break;
            case -2:
                // 初始化状态
                openApplyPage(type);
                break;
            default:
                ToastTool.showToast(R.string.status_error);
                break;
        }
    }

    /**
     * 打开认证申请页面
     */
    private void openApplyPage(int type) {
        Intent intent = new Intent(this, ApplyCertificateActivity.class);
        intent.putExtra("extra_data_type", type);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
    }

    /**
     * 打开认证结果显示页面
     */
    private void openResultPage() {
        startActivity(new Intent(this, CertificateResultActivity.class));
    }

    private void initEvent() {
        titleBar.setTitleText(R.string.choice_certificate);
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.activity_choice_certificate_help) {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(view.getContext(), CertificateInstructionActivity.class);
                // Passes false so the instruction page is shown without its apply button.
                intent.putExtra("extra_show_apply_btn", false);
                startActivity(intent);
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_AUTHENTICATION_QUESTION_CLICK);
            }
        });
        personalCertificateView.setBackgroundDrawable(new MJStateDrawable(R.drawable.activity_choice_certificate_personal));
        companyCertificateView.setBackgroundDrawable(new MJStateDrawable(R.drawable.activity_choice_certificate_company));
        personalCertificateView.setOnClickListener(this);
        companyCertificateView.setOnClickListener(this);
    }

    private void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        personalCertificateView = findViewById(R.id.rl_personal_certificate);
        companyCertificateView = findViewById(R.id.rl_company_certificate);
    }

    /**
     * 认证状态变化时更新记录的状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectivityChange(CertificateStatusChangeEvent change) {
        // Overwrites the stored status with the event value; the next tile click uses it to choose
        // between the application and result pages.
        certificateStatus = change.mStatus;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance from the bus, so status events are no longer delivered to it once
        // the page is destroyed.
        Bus.getInstance().unRegister(this);
    }
}
