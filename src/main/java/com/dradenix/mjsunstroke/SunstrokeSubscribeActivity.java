/*
 * Hosts the heat-stroke subscription form. It takes an optional subscription from the
 * "subscraibeInfo" extra, or an empty one for a new entry, and shows SubscribeOneFragment.
 * addSubscribe and editSubscribe follow the same flow: show a loading dialog, send the request,
 * then on success open SubscribeListActivity and finish, or on failure dismiss the dialog and show
 * a failure tip.
 */
package com.dradenix.mjsunstroke;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.http.sunstroke.AddSubscribeRequest;
import com.dradenix.http.sunstroke.EditSubscribeRequest;
import com.dradenix.http.sunstroke.bean.SunstrokeSubscribeBean;
import com.dradenix.mjsunstroke.fragment.SubscribeOneFragment;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tipview.MJTipView;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;

public class SunstrokeSubscribeActivity extends MJActivity {

    private FragmentManager fragmentManager;
    private SubscribeOneFragment subscribeFragment;
    /**
     * Never null once initFragment has run, because a missing extra is replaced by a new empty
     * instance.
     */
    public SunstrokeSubscribeBean.SubScraibeInfo subScraibeInfo;
    private MJDialog loadingDialog;

    private void initFragment() {
        subScraibeInfo = (SunstrokeSubscribeBean.SubScraibeInfo) getIntent().getSerializableExtra("subscraibeInfo");
        if (subScraibeInfo == null) {
            subScraibeInfo = new SunstrokeSubscribeBean.SubScraibeInfo();
        }
        // The first fragment replaces the container without a back-stack entry, so popping cannot
        // remove it.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        subscribeFragment = new SubscribeOneFragment();
        fragmentTransaction.replace(R.id.fragment_container, subscribeFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_container);
        initView();
        // The order matters, because initFragment uses the fragmentManager that initView assigns.
        initFragment();
    }

    private void initView() {
        fragmentManager = getSupportFragmentManager();
        MJTitleBar titleBar = (MJTitleBar) findViewById(R.id.subscribe_title_bar);
        titleBar.setOnClickBackListener(new MJTitleBar.OnClickBack() {
            @Override
            public void onClick(View v) {
                // Finishes when the form fragment is showing; otherwise it pops whatever fragment
                // was pushed on top of it.
                if (subscribeFragment.isVisible()) {
                    SunstrokeSubscribeActivity.this.finish();
                } else {
                    fragmentManager.popBackStack();
                }
            }
        });
    }

    /**
     * The dialog is built once, so only the first call's message is used and later calls reuse it.
     * It can be cancelled with back but not by touching outside.
     */
    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new MJDialogLoadingControl.Builder(this).loadingMsg(msg).cancelable(true).canceledOnTouchOutside(false).build();
        }
        loadingDialog.show();
    }

    public void addSubscribe(SunstrokeSubscribeBean.SubScraibeInfo subInfo) {
        showLoading(DeviceTool.getStringById(R.string.wait_moment));
        final AddSubscribeRequest addSubscribeRequest = new AddSubscribeRequest(0, subInfo);
        addSubscribeRequest.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc mojiBaseResultBean) {
                // Finishing after starting the list removes the form from the task, so pressing
                // back from the list does not return to it.
                dismissLoading();
                Intent intent = new Intent(SunstrokeSubscribeActivity.this, SubscribeListActivity.class);
                SunstrokeSubscribeActivity.this.startActivity(intent);
                SunstrokeSubscribeActivity.this.finish();
            }

            @Override
            protected void onFailed(MJException e) {
                dismissLoading();
                // The tip is built with the application context rather than this activity.
                final MJTipView.Builder tipBuilder = new MJTipView.Builder(AppDelegate.getAppContext());
                tipBuilder.message(DeviceTool.getStringById(R.string.commit_fail)).showMode(MJTipView.TipMode.FAIL).show();
            }
        });
    }

    public void editSubscribe(SunstrokeSubscribeBean.SubScraibeInfo subInfo) {
        showLoading(DeviceTool.getStringById(R.string.wait_moment));
        final EditSubscribeRequest editSubscribeRequest = new EditSubscribeRequest(0, subInfo);
        editSubscribeRequest.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc mojiBaseResultBean) {
                dismissLoading();
                // 修改成功，跳转到列表页面
                Intent intent = new Intent(SunstrokeSubscribeActivity.this, SubscribeListActivity.class);
                SunstrokeSubscribeActivity.this.startActivity(intent);
                SunstrokeSubscribeActivity.this.finish();
            }

            @Override
            protected void onFailed(MJException e) {
                dismissLoading();
                final MJTipView.Builder tipBuilder = new MJTipView.Builder(AppDelegate.getAppContext());
                tipBuilder.message(DeviceTool.getStringById(R.string.commit_fail)).showMode(MJTipView.TipMode.FAIL).show();
            }
        });
    }

    /**
     * Does nothing when no dialog has been built yet.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
