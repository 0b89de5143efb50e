/*
 * Shows the city admin recruitment page. On creation it reads the city id from the intent and asks
 * AdminApplyIndexPresenter for description data. The presenter's callback fills the adapter with a
 * banner and description list, and switches the status layout between loading, error and content
 * views. Tapping the apply button either opens login or, for a logged-in user, asks the presenter
 * for the apply status, and that result picks between opening AdminApplyActivity, a dialog or a
 * toast. The apply form is started for a result, and an OK result closes this screen too.
 */
package com.dradenix.newliveview.adminapply.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.http.snsforum.entity.CityAdminApplyDescriptionResult;
import com.dradenix.http.snsforum.entity.GetCityAdminApplyStatusResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.adminapply.presenter.AdminApplyIndexPresenter;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ToastTool;

public class AdminApplyIndexActivity extends BaseLiveViewActivity implements View.OnClickListener {


    /**
     * Extra key for the city id, read here in onCreate and written again by goToApply so the apply
     * form gets the same city.
     */
    public static final String BUNDLE_KEY_CITY_ID = "bundle_key_city_id";
    /**
     * Request code for AdminApplyActivity; onActivityResult finishes this screen when that request
     * returns RESULT_OK.
     */
    public static final int REQUEST_CODE_APPLY = 108;
    /**
     * Request code passed to the login screen; onActivityResult takes no action for it.
     */
    public static final int REQUEST_CODE_LOGIN = 109;

    private RecyclerView recyclerView;
    private MJMultipleStatusLayout statusLayout;
    private AdminIndexAdapter adapter;
    private AdminApplyIndexPresenter presenter;

    /**
     * Id of the city being applied for; stays 0 when the intent lacks the extra, and is reused by
     * retry, the status lookup and goToApply.
     */
    private long cityId;


    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_admin_apply_index);
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.rc);
        statusLayout = findViewById(R.id.view_status_layout);

        MJTitleBar titleBar = findViewById(R.id.mj_title_bar);
        titleBar.setTitleText(R.string.title_recruit_city_admin);

        findViewById(R.id.btn_apply).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdminIndexAdapter(this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            cityId = getIntent().getLongExtra(BUNDLE_KEY_CITY_ID, 0);
        }

        // The presenter's callbacks dereference adapter and statusLayout, so both must already be
        // set when any result arrives; the description load starts right away.
        presenter = new AdminApplyIndexPresenter(this, presenterCallback);
        presenter.loadDescriptionData(cityId);
    }

    /**
     * Bridges presenter results to the UI: the description result refreshes the list, the status
     * callbacks drive the multiple-status layout, and the apply-status result goes to
     * showApplyStatusDialog.
     */
    private AdminApplyIndexPresenter.AdminApplyIndexPresenterCallback presenterCallback = new AdminApplyIndexPresenter.AdminApplyIndexPresenterCallback() {

        @Override
        public void onSuccess(CityAdminApplyDescriptionResult result) {
            // Banner and list are replaced together; a null description_list makes the adapter
            // show no rows, banner included.
            adapter.refreshData(result.apply_banner, result.description_list);
        }

        @Override
        public void onShowStatusLoading() {
            statusLayout.showLoadingView();
        }

        @Override
        public void onShowStatusNetWorkError() {
            statusLayout.showNoNetworkView(retryListener);
        }

        @Override
        public void onShowStatusServerErrorView() {
            statusLayout.showServerErrorView(retryListener);
        }

        @Override
        public void onShowContentView() {
            statusLayout.showContentView();
        }

        @Override
        public void onSuccess(GetCityAdminApplyStatusResult result) {
            showApplyStatusDialog(result);
        }
    };

    /**
     * Shared by the no-network and server-error views; repeats the same description request with
     * the current cityId.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.loadDescriptionData(cityId);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result leaves the screen as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_APPLY) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        // Login is checked on each tap; the click event is tagged "2" for a logged-in user and "1"
        // for one sent to login.
        if (v.getId() == R.id.btn_apply) {
            if (AccountProvider.getInstance().isLogin()) {
                presenter.loadApplyStatus(cityId);
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MANAGER_APPLICATION_CLICK, "2");
            } else {
                AccountProvider.getInstance().openLoginActivityForResult(this, REQUEST_CODE_LOGIN);
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MANAGER_APPLICATION_CLICK, "1");
            }
        }
    }

    /**
     * Maps the status code to a reaction: -1 opens the apply form directly, 0 and 3 show a
     * one-button notice that closes this screen, 2 shows a notice offering to apply again, and any
     * other code only toasts fail_reason when it is non-empty.
     */
    private void showApplyStatusDialog(GetCityAdminApplyStatusResult result) {
        switch (result.status) {
            case -1:
                goToApply();
                break;
            case 0:
            case 3: {
                MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(this);
                View customView = LayoutInflater.from(this).inflate(R.layout.dialog_city_admin_apply_status_tip_single_btn, null);
                MJDialog dialog = builder.customView(customView).setTheme(R.style.MJ_Dialog_Transparent).build();


                TextView desTextView = customView.findViewById(R.id.tv_des);
                desTextView.setText(result.fail_reason);

                customView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Finishing on dismiss rather than in the OK handler means the screen ends however
                // the dialog is dismissed, not only through the OK button.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                });
                dialog.show();
                break;
            }


            case 2: {

                MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(this);
                View customView = LayoutInflater.from(this).inflate(R.layout.dialog_city_admin_apply_status_tip_two_btn, null);
                MJDialog dialog = builder.customView(customView).setTheme(R.style.MJ_Dialog_Transparent).build();
                // Touching outside does not close this dialog; unlike the one-button case no
                // dismiss listener is set, so only the OK button finishes the screen.
                dialog.setCanceledOnTouchOutside(false);


                TextView desTextView = customView.findViewById(R.id.tv_des);
                desTextView.setText(result.fail_reason);

                customView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });

                customView.findViewById(R.id.tv_apply_again).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The screen stays open under the apply form and closes only if the form
                        // returns RESULT_OK.
                        dialog.dismiss();
                        goToApply();
                    }
                });

                dialog.show();
                break;
            }
            default:
                if (!TextUtils.isEmpty(result.fail_reason)) {
                    ToastTool.showToast(result.fail_reason);
                }
                break;
        }
    }

    /**
     * Started for a result so onActivityResult can close this screen once the form returns
     * RESULT_OK.
     */
    private void goToApply() {
        Intent intent = new Intent(this, AdminApplyActivity.class);
        intent.putExtra(BUNDLE_KEY_CITY_ID, cityId);
        startActivityForResult(intent, REQUEST_CODE_APPLY);
    }
}
