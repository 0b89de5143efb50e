/*
 * A dialog that, when shown, requests the login gift list and switches between loading, failure
 * and list states. show checks connectivity, shows the loading state and starts a
 * GiftDetailRequest. Its callback either fills the adapter or shows the failure state. The state
 * methods rely on the views and adapter that initView looks up. The close button and the two
 * action buttons each dismiss the dialog; the action buttons also log a click event and then
 * either open the credit route or call the registered callback.
 */
package com.dradenix.credit.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.credit.R;
import com.dradenix.credit.adapter.LoginGiftDetailAdapter;
import com.dradenix.credit.adapter.LoginGiftDetailsItemDecoration;
import com.dradenix.http.credit.GiftDetailRequest;
import com.dradenix.http.credit.entity.GiftDetailResp;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;

public class MJLoginGiftDetailDialog extends MJLoginGiftBaseDialog {

    private LinearLayout loadingLayout;

    private LinearLayout failLayout;

    private ProgressBar progressBar;

    private RecyclerView listView;

    private LoginGiftDetailAdapter adapter;

    /**
     * Optional; when it is null, the second action button only dismisses the dialog.
     */
    private OnBtnCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping outside and pressing back do nothing, so only the close and action buttons can
        // close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setOnBtnCallback(OnBtnCallback callback) {
        this.callback = callback;
    }

    public MJLoginGiftDetailDialog(@NonNull Context context) {
        super(context);
    }

    public MJLoginGiftDetailDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_login_gift_detail;
    }

    @Override
    public void initView() {
        loadingLayout = findViewById(R.id.layout_gift_success_loadding);
        failLayout = findViewById(R.id.layout_gift_fail);
        progressBar = findViewById(R.id.pb_progress);
        listView = findViewById(R.id.mListView);
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        listView.setLayoutManager(manager);
        adapter = new LoginGiftDetailAdapter(context);
        listView.setAdapter(adapter);
        listView.addItemDecoration(new LoginGiftDetailsItemDecoration());
    }

    @Override
    public void show() {
        super.show();
        // Offline, no request is sent and the failure view appears at once. The show event below
        // is logged either way.
        if (DeviceTool.isConnected()) {
            showLoadingView();
            loadGiftDetail();
        } else {
            showFailedView();
        }
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_LOGIN_NEW_LIST_SW);
    }

    private void loadGiftDetail() {
        long requestValue = 0;
        int type = 1;
        new GiftDetailRequest(requestValue, type).execute(new MJBaseHttpCallback<GiftDetailResp>() {
            @Override
            protected void onSuccess(GiftDetailResp resp) {
                // A null or non-OK response is handled the same way as a request failure.
                if (resp != null && resp.OK()) {
                    showGiftList(resp);
                } else {
                    showFailedView();
                }

            }

            @Override
            protected void onFailed(MJException e) {
                showFailedView();
            }
        });
    }

    /**
     * Logs the failure-shown event each time it runs, both for offline shows and for failed
     * requests.
     */
    private void showFailedView() {
        loadingLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_LOGIN_LOGSUC_FAIL_SW);
    }

    private void showGiftList(GiftDetailResp resp) {
        // The loading container stays visible while the progress bar is hidden and the list is
        // shown. If present_list is null, the adapter keeps its previous rows.
        loadingLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.replaceData(resp.present_list);
        }
    }

    private void showLoadingView() {
        loadingLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void initEvent() {
        findViewById(R.id.mCloseView).setOnClickListener(this);
        findViewById(R.id.mActionView1).setOnClickListener(this);
        findViewById(R.id.mActionView2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mCloseView) {
            dismiss();
        } else if (id == R.id.mActionView1) {
            // The extra value is "1" for the first action and "0" for the second, so the two
            // clicks can be told apart in statistics.
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_LOGIN_NEW_LIST_CK, "1");
            dismiss();
            // The dialog is dismissed before the "credit/myCredit" route starts.
            MJRouter.getInstance().build("credit/myCredit").start();
        } else if (id == R.id.mActionView2) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_LOGIN_NEW_LIST_CK, "0");
            dismiss();
            // The second action button is what triggers onAction1Click.
            if(callback!=null){
                callback.onAction1Click();
            }

        }
    }

    public interface OnBtnCallback{
        void onAction1Click();
    }
}
