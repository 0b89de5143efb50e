/*
 * Shows the detail of one trip notice: onCreate binds the views, wires the retry button, then
 * starts the load. initData shows the loading state and requests the notice for the grid id from
 * the launching intent. On success it fills city name, publish time, content lines and forecast
 * curve, or shows the empty state when the result has no data. On failure it picks the error or
 * no-network state by checking connectivity, and retry runs the same load again.
 */
package com.dradenix.newmember.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.base.MJActivity;
import com.dradenix.http.rainclould.GetTripNoticeDetailRequest;
import com.dradenix.http.rainclould.entity.TripNoticeResult;
import com.dradenix.member.R;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.home.view.TripStyleLayout;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.router.annotation.Router;
import com.dradenix.tool.DeviceTool;

import java.text.SimpleDateFormat;

@Router(path = "raincloud/trip_notice")
public class TripNoticeDetailActivity extends MJActivity {
    /**
     * Switches between the loading, empty, error, no-network and content states of the page.
     */
    private MJMultipleStatusLayout statusLayout;
    private TextView cityNameView;
    private TextView publishTimeView;
    private TextView contentView;
    private TripStyleLayout forecastLayout;
    /**
     * Intent extra key under which the caller passes the grid id to request.
     */
    public static final String EXTRA_DATA_GRID_ID = "extra_data_grid_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_notice_detail);
        // initView must run first, because initEvent and initData both use the fields it assigns.
        initView();
        initEvent();
        initData();

    }

    private void initData() {
        // Loading is shown before the intent check, so a null intent leaves the page on the
        // loading view.
        statusLayout.showLoadingView();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The id is passed on as is, so it is null when the extra is missing.
        String gridId = intent.getStringExtra(EXTRA_DATA_GRID_ID);
        new GetTripNoticeDetailRequest(gridId).execute(new MJSimpleCallback<TripNoticeResult>() {
            @Override
            protected void onSuccess(TripNoticeResult result) {
                // With no data the whole page shows empty and the other result fields are ignored.
                if (result.data == null) {
                    statusLayout.showEmptyView();
                } else {
                    // Fields skipped by these checks keep whatever text the layout already had.
                    if (!TextUtils.isEmpty(result.address)) {
                        cityNameView.setText(result.address);
                    }
                    // pbTime is formatted as epoch milliseconds in the device time zone; for
                    // example, a value on the fifth of March at 09:07 gives "3月5日 9：07", with only
                    // the minutes zero-padded.
                    if (result.data.pbTime > 0) {
                        SimpleDateFormat dataFormat = new SimpleDateFormat("M月d日 H：mm");
                        String publishTime = dataFormat.format(result.data.pbTime);
                        publishTimeView.setText(publishTime);
                    }
                    if (result.cnts != null) {
                        // Every line gets a trailing newline, so the text ends with one; an empty
                        // list sets empty text.
                        StringBuffer stringBuffer = new StringBuffer();
                        for (String cn : result.cnts) {
                            stringBuffer.append(cn);
                            stringBuffer.append("\n");
                        }
                        contentView.setText(stringBuffer);
                    }
                    // The curve gets only the notice data, with null as its first argument.
                    forecastLayout.setCurveData(null, result.data);
                    statusLayout.showContentView();
                }
            }

            @Override
            protected void onFailed(int errCode, @NonNull String errDesc) {
                // Being online means the request itself failed, so the generic error view is
                // shown; otherwise the no-network view is shown.
                if (DeviceTool.isConnected()) {
                    statusLayout.showErrorView();
                } else {
                    statusLayout.showNoNetworkView();
                }
            }
        });
    }

    private void initEvent() {
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the full load, including showing the loading view again.
                initData();
            }
        });
    }

    private void initView() {
        statusLayout = findViewById(R.id.status_layout);
        cityNameView = findViewById(R.id.tv_city_name);
        publishTimeView = findViewById(R.id.tv_publish_time);
        contentView = findViewById(R.id.tv_content);
        forecastLayout = findViewById(R.id.trip_forcast_layout);
    }
}
