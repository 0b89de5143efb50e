/*
 * Shows the shipment tracking records for one id passed in the launching intent. onCreate reads
 * the id and builds the list, then loadData sends one GetShipRequest, and the status layout shows
 * loading, no network, server error or content. The no-network and server-error views both get
 * retryListener, which calls loadData again. The shared loading flag keeps only one request in
 * flight at a time.
 */
package com.dradenix.postcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.postcard.GetShipRequest;
import com.dradenix.http.postcard.entity.ShipResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.postcard.R;
import com.dradenix.postcard.adapter.LogisticsAdapter;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.router.annotation.Router;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

@Router(path = "postcard/logistics")
public class LogisticsActivity extends MJActivity {
    private MJMultipleStatusLayout statusLayout;
    private RecyclerView recyclerView;
    private MJTitleBar titleBar;
    /**
     * Intent extra that holds the id; if it is missing or empty, loadData returns at once and no
     * request is ever sent.
     */
    public static final String KEY_ID = "key_id";
    private String logisticsId;
    private LogisticsAdapter adapter;
    /**
     * Set just before the request and cleared in both callbacks, so retry taps during a pending
     * request are ignored.
     */
    boolean loading;

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rc);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.view_status);
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        titleBar.setTitleText("追踪物流");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LogisticsAdapter(this);
        recyclerView.setAdapter(adapter);
    }
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };

    private void loadData() {
        if (TextUtils.isEmpty(logisticsId)) return;
        if (loading) return;
        if (!DeviceTool.isConnected()) {
            statusLayout.showNoNetworkView(retryListener);
            return;
        }
        statusLayout.showLoadingView();
        loading = true;
        new GetShipRequest(logisticsId).execute(new MJSimpleCallback<ShipResult>() {
            @Override
            protected void onSuccess(ShipResult result) {
                statusLayout.showContentView();
                loading = false;
                adapter.refreshData(result);
            }

            @Override
            protected void onFailed(int errorCode, @NonNull String errorMessage) {
                loading = false;
                // Error code 20 keeps the content view and only toasts the server's message, with
                // no retry; any other code shows the server error view with retry.
                if(errorCode == 20) {
                    statusLayout.showContentView();
                    ToastTool.showToast(errorMessage);
                } else {
                    statusLayout.showServerErrorView(retryListener);
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistic);

        Intent intent = getIntent();
        if(intent != null){
            logisticsId = intent.getStringExtra(KEY_ID);
        }
        // Must run before loadData, which uses statusLayout and adapter.
        initView();
        loadData();
    }
}
