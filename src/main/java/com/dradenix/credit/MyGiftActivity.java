/*
 * Shows the user's gifts in a vertical list and lets them claim the ones not yet claimed. onCreate
 * builds the list, then observes four LiveData values from MyGiftViewModel (page status, gift
 * list, loading-dialog flag and claim result) and starts the first load. Row taps go through
 * onGiftAction either to the view model or to the login gift detail dialog. When the status
 * becomes NEED_LOGIN the login screen opens once by itself, and onActivityResult reloads after a
 * login that succeeded. The loading dialog is built on first use and dismissed in onDestroy.
 */
package com.dradenix.credit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.credit.adapter.MyGiftAdapter;
import com.dradenix.credit.data.UiStatus;
import com.dradenix.credit.dialog.MJLoginGiftDetailDialog;
import com.dradenix.credit.viewmodel.MyGiftViewModel;
import com.dradenix.credit.widget.MyGiftItemDecoration;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.http.credit.entity.GiftListResp;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * 我的礼物（路由 credit/myGift）：列出升级/登录得到的礼包，未领取的可领取。
 * 登录礼包（type 1）点“查看”弹出登录礼包明细。未登录时提示登录，登录回来后重新加载。
 */
public class MyGiftActivity extends MJActivity {

    /**
     * Request code matched in onActivityResult to pick out the return from the login screen.
     */
    private static final int REQUEST_LOGIN = 1001;

    private MJMultipleStatusLayout mStatusLayout;
    private MyGiftAdapter mAdapter;
    private MyGiftViewModel mViewModel;
    private MJDialog mLoadingDialog;
    /**
     * Set once the login screen has been opened automatically, so later NEED_LOGIN statuses only
     * show the error view instead of opening login again.
     */
    private boolean mLoginPrompted;

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MyGiftActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, because there is no existing task to start into.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity (saved state present) counts as already prompted, so a rotation
        // while the status is NEED_LOGIN does not open the login screen a second time.
        mLoginPrompted = savedInstanceState != null;
        setContentView(R.layout.activity_my_gift);
        mStatusLayout = findViewById(R.id.status_layout);
        RecyclerView list = findViewById(R.id.mListView);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        list.addItemDecoration(new MyGiftItemDecoration());
        // The adapter reports view, position and gift for a tapped row; only the gift is used.
        mAdapter = new MyGiftAdapter(new Function3<View, Integer, GiftListResp.Gift, Unit>() {
            @Override
            public Unit invoke(View view, Integer position, GiftListResp.Gift gift) {
                onGiftAction(gift);
                return Unit.INSTANCE;
            }
        });
        list.setAdapter(mAdapter);

        mViewModel = ViewModelProviders.of(this).get(MyGiftViewModel.class);
        mViewModel.getMUiStatus().observe(this, new Observer<UiStatus>() {
            @Override
            public void onChanged(UiStatus status) {
                applyStatus(status);
            }
        });
        mViewModel.getMData().observe(this, new Observer<List<GiftListResp.Gift>>() {
            @Override
            public void onChanged(List<GiftListResp.Gift> gifts) {
                // A null list leaves the rows already shown in place.
                if (gifts != null) {
                    mAdapter.replaceData(gifts);
                }
            }
        });
        mViewModel.getMLoadingDialogStatus().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                // A null value counts as false and hides the dialog.
                showLoadingDialog(Boolean.TRUE.equals(show));
            }
        });
        mViewModel.getMReceiveGiftStatus().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                toast(Boolean.TRUE.equals(success) ? R.string.credit_gift_receive_success : R.string.credit_gift_receive_fail);
            }
        });
        // Only starts the request; results come back through the observers registered above.
        mViewModel.loadData();
    }

    private void onGiftAction(GiftListResp.Gift gift) {
        if (gift == null) {
            return;
        }
        // use_status 0 claims the gift; otherwise only a type 1 gift reacts, opening the detail
        // dialog, so for example a claimed gift of type 2 does nothing.
        if (gift.use_status == 0) {
            mViewModel.receiveGift(gift);
        } else if (gift.type == 1) {
            new MJLoginGiftDetailDialog(this).show();
        }
    }

    private void applyStatus(UiStatus status) {
        if (status == null) {
            return;
        }
        // One retry listener, shared by the no-network and server-error views, reloads the whole
        // list.
        View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.loadData();
            }
        };
        switch (status) {
            case LOADING:
                mStatusLayout.showLoadingView();
                break;
            case SUCCESS:
                mStatusLayout.showContentView();
                break;
            case EMPTY:
                mStatusLayout.showEmptyView(R.string.credit_gift_empty);
                break;
            case NO_NETWORK:
                mStatusLayout.showNoNetworkView(retry);
                break;
            case NEED_LOGIN:
                // Opens login automatically only the first time; the error view's button below
                // lets the user open it again as often as needed.
                if (!mLoginPrompted) {
                    mLoginPrompted = true;
                    AccountProvider.getInstance().openLoginActivityForResult(this, REQUEST_LOGIN);
                }
                mStatusLayout.showErrorView(getString(R.string.credit_need_login), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AccountProvider.getInstance().openLoginActivityForResult(MyGiftActivity.this, REQUEST_LOGIN);
                    }
                });
                break;
            case ERROR:
            // ERROR and any status not listed fall back to the server-error view with retry.
            default:
                mStatusLayout.showServerErrorView(retry);
                break;
        }
    }

    /**
     * The dialog is built once and reused; it is not shown while the activity is finishing, and it
     * is dismissed only when it exists and is showing, so hiding before any show is harmless.
     */
    private void showLoadingDialog(boolean show) {
        if (show) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new MJDialogLoadingControl.Builder(this).build();
            }
            if (!isFinishing()) {
                mLoadingDialog.show();
            }
        } else if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login state, not resultCode, decides whether to reload, so backing out of login
        // without signing in leaves the NEED_LOGIN view as it is.
        if (requestCode == REQUEST_LOGIN && AccountProvider.getInstance().isLogin()) {
            mViewModel.loadData();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog before the activity is torn down so it is not left attached
        // to a destroyed window.
        showLoadingDialog(false);
        super.onDestroy();
    }
}
