/*
 * Screen for creating a snow push subscription for a location. onCreate inflates the layout and
 * wires the views, then fills the address from a SubPush passed under "push_site" or, failing
 * that, from the last AMap history location. Tapping the location row opens
 * SnowPoiKeywordSearchActivity for a result, and that result replaces subPush. Tapping the open
 * button sends subPush through the presenter, whose openSuccess callback moves on to
 * SnowEditSubscribeActivity with the same subPush and closes this screen.
 */
package com.dradenix.mjsnowmodule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.snow.bean.SnowPushDetail;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mjsnowmodule.presenter.SnowCreateSubscribePresenter;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;

/**
 * Description: 创建订阅地点
 */
public class SnowCreateSubscribeActivity extends MJActivity implements View.OnClickListener, SnowCreateSubscribePresenter.CreateSubscribeCallback {
    private TextView addressView;
    private SnowCreateSubscribePresenter presenter;
    private SnowPushDetail.SubPush subPush;
    private ProcessPrefer processPrefer;
    private Intent intent;
    /**
     * Request code for the location search; onActivityResult accepts only results tagged with it.
     */
    private int requestCode = 10;

    private void initViews() {
        MJTitleBar titleBar = (MJTitleBar) findViewById(R.id.create_subscribe_title);
        titleBar.setTitleText(R.string.open_push_remind);
        RelativeLayout setPushLocation = (RelativeLayout) findViewById(R.id.rl_set_push_location);
        setPushLocation.setOnClickListener(this);
        addressView =(TextView) findViewById(R.id.tv_set_push_location);
        TextView openPush = (TextView) findViewById(R.id.tv_open_push);
        openPush.setBackgroundDrawable(new MJStateDrawable(R.color.color_gold, 1));
        openPush.setOnClickListener(this);
    }

    private void initData() {
        presenter = new SnowCreateSubscribePresenter(this);
        processPrefer = new ProcessPrefer();
        // Read up front but used only when no extras arrive.
        MJLocation mjLocation = HistoryLocationHelper.getHistoryLocation(this, MJLocationSource.AMAP_LOCATION);
        Bundle bundle = getIntent().getExtras();
        /**
         * 地址变更时会传过来bundle
         */
        if (bundle != null) {
            // The edit screen sends its current subscription here; if that has no address, the
            // label keeps its layout text and subPush stays as received.
            subPush = (SnowPushDetail.SubPush) bundle.getSerializable("push_site");
            if (subPush != null && !TextUtils.isEmpty(subPush.address)) {
                addressView.setText(subPush.address);
            }
        } else {
            /**
             * 没有传入地址时使用历史定位地址
             */
            if (subPush == null) {
                subPush = new SnowPushDetail.SubPush();
            }
            // The history location may be missing, in which case the address is treated as empty.
            String mAddress = mjLocation != null ? mjLocation.getAddress() : null;
            // An empty history address leaves subPush without an address, which onClick later
            // rejects with a warning toast.
            if (!TextUtils.isEmpty(mAddress)) {
                addressView.setText(mAddress);
                subPush.address = mAddress;
                subPush.lat = mjLocation.getLatitude();
                subPush.lon = mjLocation.getLongitude();
            } else {
                // Shows the prompt text, with the label disabled and faded to 0.4 alpha;
                // onActivityResult re-enables it at full alpha once a location is chosen.
                addressView.setText(R.string.please_choose_location);
                //没有地址时置灰
                addressView.setEnabled(false);
                addressView.setAlpha(0.4f);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the search screen's poiSearchResult code must match; a
        // cancelled search keeps the previous subPush.
        if (requestCode == this.requestCode && resultCode == SnowPoiKeywordSearchActivity.poiSearchResult) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The search result replaces subPush wholesale, including its lat and lon.
                subPush = (SnowPushDetail.SubPush) bundle.getSerializable("push_site");
                if (subPush != null) {
                    addressView.setText(subPush.address);
                    //重新选择地址
                    addressView.setEnabled(true);
                    addressView.setAlpha(1.0f);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_set_push_location) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SNOW_PUSH_EDITADDERESS);
            intent = new Intent(this, SnowPoiKeywordSearchActivity.class);
            startActivityForResult(intent, requestCode);
        } else if (id == R.id.tv_open_push) {
            // Checks run in order: network connectivity, then a present subPush, then a non-empty
            // address. Each failing check shows its own toast and sends nothing.
            if (DeviceTool.isConnected()) {
                if (subPush != null) {
                    if (TextUtils.isEmpty(subPush.address)) {
                        ToastTool.showToast(R.string.choose_location_warn);
                    } else {
                        // The coordinates come from the same subPush as the address, whether it
                        // was filled from history location, the passed bundle or the search
                        // result.
                        presenter.subScribePush(0, subPush.lat, subPush.lon, subPush.address, processPrefer.getClientId());
                    }
                } else {
                    ToastTool.showToast(R.string.add_location_warn);
                }
            } else {
                ToastTool.showToast(R.string.network_unaviable);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_push_location);
        // initViews must run before initData, which writes into addressView.
        initViews();
        initData();
    }

    @Override
    public void openFailed(MJException e) {
        MJLogger.e("SnowCreateSubscribeActivity", getString(R.string.open_fail) + e);
        ToastTool.showToast(R.string.open_fail);
    }

    @Override
    public void openSuccess(MJBaseRespRc value) {
        ToastTool.showToast(R.string.open_success);
        EventManager.getInstance().notifEvent(EVENT_TAG.SNOW_PUSH_SAVE);
        // subPush is passed on so the edit screen shows the address without fetching it; finish
        // removes this screen from the back stack.
        intent = new Intent(this, SnowEditSubscribeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("push_site", subPush);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
