/*
 * Screen that shows an existing snow push subscription and switches it on or off. On each onResume
 * and onNewIntent it reads "push_site" from the current intent. With extras it shows that SubPush
 * directly; without them it asks the presenter for the detail and shows the loading view until
 * getSubscribeSuccess or getSubscribeFailed arrives. The toggle row calls subscribe or cancel
 * depending on subPush.status, and the open and close callbacks then update status, button text
 * and icon. Status 0 is the state after a successful open, 1 after a successful close.
 */
package com.dradenix.mjsnowmodule;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.snow.bean.SnowPushDetail;
import com.dradenix.mjsnowmodule.presenter.SnowEditSubscribePresenter;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;

/**
 * Description:编辑订阅地址
 */
public class SnowEditSubscribeActivity extends MJActivity implements View.OnClickListener, SnowEditSubscribePresenter.EditSubscribeCallback {

    private SnowEditSubscribePresenter presenter;
    private MJMultipleStatusLayout statusLayout;
    private TextView pushButton;
    private TextView addressView;
    private SnowPushDetail.SubPush subPush;
    private ProcessPrefer processPrefer;
    private Drawable openIcon;
    private Drawable closeIcon;

    /**
     * Runs on every resume, so an intent without extras refetches the detail each time the screen
     * returns to the front.
     */
    private void loadDetailFromBundle(Bundle bundle) {
        if (bundle != null) {
            subPush = (SnowPushDetail.SubPush) bundle.getSerializable("push_site");
            if (subPush != null && !TextUtils.isEmpty(subPush.address)) {
                addressView.setText(subPush.address);
            }
        } else {
            // Shows the loading view; the retry listener in initViews repeats the same request
            // after an error.
            presenter.getSubScribeDetail(0, 0);
            statusLayout.showLoadingView();
        }
    }

    private void initViews() {
        MJTitleBar titleBar = (MJTitleBar) findViewById(R.id.edit_push_title);
        titleBar.setTitleText(R.string.open_push_remind);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.edit_push_mjmultiplestatuslayout);
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getSubScribeDetail(0, 0);
                statusLayout.showLoadingView();
            }
        });
        addressView = (TextView) findViewById(R.id.tv_subscribe_site);
        RelativeLayout editAgain = (RelativeLayout) findViewById(R.id.rl_edit_site_again);
        editAgain.setBackgroundDrawable(new MJStateDrawable(R.color.white, 1));
        editAgain.setOnClickListener(this);
        RelativeLayout controlPushLayout = (RelativeLayout) findViewById(R.id.rl_control_push_layout);
        controlPushLayout.setBackgroundDrawable(new MJStateDrawable(R.color.white, 1));
        controlPushLayout.setOnClickListener(this);
        pushButton = (TextView) findViewById(R.id.tv_control_push);
    }

    private void initData() {
        presenter = new SnowEditSubscribePresenter(this);
        processPrefer = new ProcessPrefer();
        openIcon = getResources().getDrawable(R.drawable.open_snow_push_icon);
        // setCompoundDrawables draws with whatever bounds the drawable already has, so the bounds
        // are fixed here at each icon's minimum size.
        openIcon.setBounds(0, 0, openIcon.getMinimumWidth(), openIcon.getMinimumHeight());
        closeIcon = getResources().getDrawable(R.drawable.close_snow_push_icon);
        closeIcon.setBounds(0, 0, closeIcon.getMinimumWidth(), closeIcon.getMinimumHeight());
    }

    @Override
    public void closeFailed(MJException e) {
        // Failures only log and toast; the button and subPush.status stay unchanged, so the same
        // tap can simply be repeated.
        MJLogger.e("SnowEditSubscribeActivity", getResources().getString(R.string.close_push_fail) + e);
        ToastTool.showToast(R.string.close_push_fail);
    }

    @Override
    public void closeSuccess(MJBaseRespRc value) {
        ToastTool.showToast(R.string.close_push_success);
        if (subPush != null) {
            // Mirrors the new state locally so the next tap on the toggle row sends a subscribe
            // request.
            subPush.status = 1;
        }
        pushButton.setText(R.string.open_push);
        pushButton.setCompoundDrawables(openIcon, null, null, null);
    }

    @Override
    public void getSubscribeFailed(MJException e) {
        MJLogger.e("SnowEditSubscribeActivity", getString(R.string.get_subscribe_fail) + e);
        // A fetch error swaps the content for the error view, whose retry click refetches.
        statusLayout.showErrorView(R.string.get_subscribe_fail);
    }

    @Override
    public void getSubscribeSuccess(SnowPushDetail value) {
        // A response without sub_push is shown as empty rather than as an error.
        if (value != null && value.sub_push != null) {
            statusLayout.showContentView();
            if (subPush == null) {
                subPush = new SnowPushDetail.SubPush();
            }
            // The server's SubPush replaces the local one, so later toggles and edits use the
            // server's coordinates and status.
            subPush = value.sub_push;
            addressView.setText(subPush.address);
            // Status 0 gets the close label and icon; any other value gets the open label and
            // icon.
            if (value.sub_push.status == 0) {
                pushButton.setText(R.string.close_push);
                pushButton.setCompoundDrawables(closeIcon, null, null, null);
            } else {
                pushButton.setText(R.string.open_push);
                pushButton.setCompoundDrawables(openIcon, null, null, null);
            }
        } else {
            statusLayout.showEmptyView(R.string.get_subscribe_fail);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_edit_site_again) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SNOW_PUSH_CHANGEADDERESS);
            // Passes the current subPush, possibly null, to the create screen as its starting
            // address; that screen starts this screen again with the new value after a successful
            // open.
            Intent intent = new Intent(this, SnowCreateSubscribeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("push_site", subPush);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.rl_control_push_layout) {
            // Taps are ignored until a subPush exists, either from the bundle or from a successful
            // fetch.
            if (subPush != null) {
                // Status 1 sends a new subscription with the stored coordinates; every other
                // status cancels the existing one.
                if (subPush.status == 1) {
                    presenter.subScribePush(0, subPush.lat, subPush.lon, subPush.address, processPrefer.getClientId());
                } else {
                    //关闭推送
                    presenter.cancelSubscribePush(0, subPush);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_push_location);
        initViews();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent replaces the old one, so onResume later reloads from the new extras.
        setIntent(intent);
        Bundle bundle = intent.getExtras();
        loadDetailFromBundle(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getIntent reflects any replacement made in onNewIntent.
        Bundle bundle = getIntent().getExtras();
        loadDetailFromBundle(bundle);
    }

    @Override
    public void openFailed(MJException e) {
        MJLogger.e("SnowEditSubscribeActivity", getString(R.string.open_push_fail) + e);
        ToastTool.showToast(R.string.open_push_fail);
    }

    @Override
    public void openSuccess(MJBaseRespRc value) {
        ToastTool.showToast(R.string.open_push_success);
        if (subPush != null) {
            // Reverses closeSuccess: with status 0, the next toggle tap cancels the subscription.
            subPush.status = 0;
        }
        pushButton.setText(R.string.close_push);
        pushButton.setCompoundDrawables(closeIcon, null, null, null);
    }
}
