/*
 * Credit center screen. It adds the title and content fragments once, then drives a multi-state
 * layout, a loading dialog and the upgrade popup from LiveData in the activity-scoped
 * CreditHomeViewModel. Every reload goes through refreshData, which runs on create, on retry and
 * after a successful login. A task number from the intent is kept until the first SUCCESS state,
 * then passed once to updateTaskPosition and cleared.
 */
package com.dradenix.credit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.credit.data.UiStatus;
import com.dradenix.credit.fragment.CreditHomeFragment;
import com.dradenix.credit.fragment.CreditHomeTitleFragment;
import com.dradenix.credit.viewmodel.CreditHomeTitleViewModel;
import com.dradenix.credit.viewmodel.CreditHomeViewModel;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.http.credit.entity.CreditReceiveTaskRewardResp;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;

/**
 * 信用中心（路由 credit/home）：标题栏（{@link CreditHomeTitleFragment}）+ 等级卡片与任务列表（{@link CreditHomeFragment}），
 * 两者共用本页作用域的 {@link CreditHomeViewModel} / {@link CreditHomeTitleViewModel}。
 * <p>
 * 入参：{@link #KEY_JUMP_LOGIN}（未登录时直接去登录）、{@link #KEY_NEED_SCROLL_TASK} + {@link #KEY_TASK_NUM}
 * （数据加载后滚到该任务所在列表）。领取奖励后升级时弹出 {@link CreditDialogActivity}。
 */
public class CreditHomeActivity extends MJActivity {

    public static final String KEY_JUMP_LOGIN = "jump_login";
    public static final String KEY_NEED_SCROLL_TASK = "need_scroll_task";
    public static final String KEY_TASK_NUM = "task_num";

    /**
     * Shared by both login launches so onActivityResult can recognise their result.
     */
    private static final int REQUEST_LOGIN = 1002;
    private static final String TAG_TITLE = "credit_home_title";
    private static final String TAG_CONTENT = "credit_home_content";

    private MJMultipleStatusLayout mStatusLayout;
    private CreditHomeViewModel mViewModel;
    private MJDialog mLoadingDialog;
    /** 还需要滚到的任务号，滚过一次后清零 */
    private int mPendingTaskNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_home);
        mStatusLayout = findViewById(R.id.status_layout);

        Intent intent = getIntent();
        // A missing intent or extra reads as false, so the screen loads without forcing login.
        boolean jumpLogin = intent != null && intent.getBooleanExtra(KEY_JUMP_LOGIN, false);
        if (intent != null && intent.getBooleanExtra(KEY_NEED_SCROLL_TASK, false)) {
            // Read only when the scroll flag is set. A value of 0 or below later means no
            // scrolling.
            mPendingTaskNum = intent.getIntExtra(KEY_TASK_NUM, 0);
        }

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager restores the fragments, so checking the title tag
        // avoids adding duplicates on top of them.
        if (fm.findFragmentByTag(TAG_TITLE) == null) {
            fm.beginTransaction()
                    .replace(R.id.credit_home_title_container, new CreditHomeTitleFragment(), TAG_TITLE)
                    .replace(R.id.credit_home_content_container, new CreditHomeFragment(), TAG_CONTENT)
                    .commitAllowingStateLoss();
        }

        // Scoped to this activity, so both ViewModels survive configuration changes.
        ViewModelProviders.of(this).get(CreditHomeTitleViewModel.class).showTransparentStyle();
        mViewModel = ViewModelProviders.of(this).get(CreditHomeViewModel.class);
        mViewModel.getMUiStatus().observe(this, new Observer<UiStatus>() {
            @Override
            public void onChanged(UiStatus status) {
                applyStatus(status);
            }
        });
        mViewModel.getMLoadingDialogStatus().observe(this, new Observer<UiStatus>() {
            @Override
            public void onChanged(UiStatus status) {
                applyLoadingDialog(status);
            }
        });
        // Each non-null upgrade payload opens the dialog activity; null values are ignored.
        mViewModel.getMUpgradeDialogData().observe(this, new Observer<CreditReceiveTaskRewardResp>() {
            @Override
            public void onChanged(CreditReceiveTaskRewardResp resp) {
                if (resp != null) {
                    CreditDialogActivity.start(CreditHomeActivity.this, resp);
                }
            }
        });

        // Login opens only when requested and the user is signed out. refreshData still runs right
        // after, so the screen loads before the login result returns.
        if (jumpLogin && !AccountProvider.getInstance().isLogin()) {
            AccountProvider.getInstance().openLoginActivityForResult(this, REQUEST_LOGIN);
        }
        mViewModel.refreshData();
    }

    /**
     * Maps each state to one view of the status layout. Null is ignored, and EMPTY, ERROR and any
     * unlisted state show the server error view with retry.
     */
    private void applyStatus(UiStatus status) {
        if (status == null) {
            return;
        }
        // One listener serves both the no-network and the server error views, and both reload
        // through refreshData.
        View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.refreshData();
            }
        };
        switch (status) {
            case LOADING:
                mStatusLayout.showLoadingView();
                break;
            case SUCCESS:
                mStatusLayout.showContentView();
                // Scrolls only on the first success after create. Resetting to 0 stops later
                // refreshes from scrolling again.
                if (mPendingTaskNum > 0) {
                    mViewModel.updateTaskPosition(mPendingTaskNum);
                    mPendingTaskNum = 0;
                }
                break;
            case NO_NETWORK:
                mStatusLayout.showNoNetworkView(retry);
                break;
            case NEED_LOGIN:
                // The need-login state offers login instead of retry; a successful login then
                // reloads through onActivityResult.
                mStatusLayout.showErrorView(getString(R.string.credit_need_login), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AccountProvider.getInstance().openLoginActivityForResult(CreditHomeActivity.this, REQUEST_LOGIN);
                    }
                });
                break;
            case EMPTY:
            case ERROR:
            default:
                mStatusLayout.showServerErrorView(retry);
                break;
        }
    }

    /**
     * Separate from applyStatus. LOADING shows a lazily built dialog unless the activity is
     * finishing, and any other state hides it. ERROR also shows a toast that the reward could not
     * be received.
     */
    private void applyLoadingDialog(UiStatus status) {
        if (status == UiStatus.LOADING) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new MJDialogLoadingControl.Builder(this).build();
            }
            if (!isFinishing()) {
                mLoadingDialog.show();
            }
            return;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (status == UiStatus.ERROR) {
            toast(R.string.credit_receive_reward_fail);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            // Reloads only when the login actually succeeded; a cancelled login leaves the current
            // state as it is.
            if (AccountProvider.getInstance().isLogin()) {
                mViewModel.refreshData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destroy so the dialog does not outlive its window.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
