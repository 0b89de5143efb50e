/*
 * Shows a help screen for either a network problem or a location problem. onCreate reads the
 * integer "abnormal_type" intent extra once, and initView then sets the title and shows exactly
 * one of the two layouts.
 */
package com.dradenix.mjweathercorrect.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.titlebar.MJTitleBar;

public class AbNormalExplainActivity extends MJActivity {
    private int abnormalType;
    public static int netError = 1;
    public static int gpsError = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnormal_explain);
        // A missing extra defaults to 1, which is the value of netError, so the network
        // explanation is shown.
        abnormalType = getIntent().getIntExtra("abnormal_type", 1);
        initView();
    }

    private void initView() {
        MJTitleBar titleBar = findViewById(R.id.abnormal_explain_title);
        LinearLayout netLayout = findViewById(R.id.net_layout);
        LinearLayout gpsLayout = findViewById(R.id.gps_layout);

        // Only netError is tested, so every other value, not just gpsError, takes the GPS branch.
        if (abnormalType == netError) {
            titleBar.setTitleText(R.string.net_abnormal_title);
            netLayout.setVisibility(View.VISIBLE);
            gpsLayout.setVisibility(View.GONE);

        } else {
            titleBar.setTitleText(R.string.gps_abnormal_title);
            netLayout.setVisibility(View.GONE);
            gpsLayout.setVisibility(View.VISIBLE);
        }
    }
}
