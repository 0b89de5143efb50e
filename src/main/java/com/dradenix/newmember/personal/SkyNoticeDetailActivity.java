/*
 * Shows one notice, fetched from the server by an id passed in the launching intent. It fills in
 * the title, publish time, body text and a column of pictures. Its router path lets other screens
 * open it by route. The status layout covers loading, empty, error and no-network states, and its
 * retry button runs initData again.
 */
package com.dradenix.newmember.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.base.MJActivity;
import com.dradenix.http.rainclould.GetSkyNoticeDetailRequest;
import com.dradenix.http.rainclould.entity.SkyNoticeResult;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.member.R;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.router.annotation.Router;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 气象台通告和详情
 */
@Router(path = "raincloud/sky_notice")
public class SkyNoticeDetailActivity extends MJActivity {
    /**
     * Intent extra holding the notice id as a long.
     */
    public static final String EXTRA_DATA_ID = "extra_data_id";
    private MJMultipleStatusLayout statusLayout;
    private TextView cityNameText;
    private TextView publishTimeText;
    private TextView contentText;
    private LinearLayout pictureLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sky_notice_detail);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        statusLayout = findViewById(R.id.status_layout);
        cityNameText = findViewById(R.id.tv_city_name);
        publishTimeText = findViewById(R.id.tv_publish_time);
        contentText = findViewById(R.id.tv_content);
        pictureLayout = findViewById(R.id.ll_picture_layout);
    }

    private void initEvent() {
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    private void initData() {
        // If there is no intent, the method returns here and the screen stays on the loading view.
        statusLayout.showLoadingView();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing extra falls back to id 0, and that id is still requested.
        long noticeId = intent.getLongExtra(EXTRA_DATA_ID, 0);
        new GetSkyNoticeDetailRequest(noticeId).execute(new MJSimpleCallback<SkyNoticeResult>() {
            @Override
            protected void onSuccess(SkyNoticeResult skyNoticeResult) {
                // A response without data shows the empty view. Any field absent from data is
                // skipped below, so the layout's default text stays in place.
                if (skyNoticeResult.data == null) {
                    statusLayout.showEmptyView();
                    return;
                }
                if (!TextUtils.isEmpty(skyNoticeResult.data.title)) {
                    cityNameText.setText(skyNoticeResult.data.title);
                }
                // pubTime is formatted as epoch milliseconds in the default time zone, giving
                // month and day followed by hour and minute.
                if (skyNoticeResult.data.pubTime > 0) {
                    String timeString = new SimpleDateFormat("M月d日 H：mm").format(skyNoticeResult.data.pubTime);
                    publishTimeText.setText(timeString);
                }
                if (!TextUtils.isEmpty(skyNoticeResult.data.cnt)) {
                    contentText.setText(skyNoticeResult.data.cnt);
                }
                // Each URL gets its own full-width rounded image view, added in list order with a
                // 19dp gap below it.
                if (skyNoticeResult.data.cntPics != null && !skyNoticeResult.data.cntPics.isEmpty()) {
                    int placeHolder = ImageUtils.getDefaultDrawableRes();
                    for (String pictureUrl : skyNoticeResult.data.cntPics) {
                        ImageView imageView = new RoundCornerImageView(statusLayout.getContext());
                        // With the width fixed to the parent, this sizes the height to the loaded
                        // bitmap's aspect ratio.
                        imageView.setAdjustViewBounds(true);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.bottomMargin = DeviceTool.dp2px(19);
                        pictureLayout.addView(imageView, layoutParams);
                        Picasso.get()
                                .load(pictureUrl)
                                .config(Bitmap.Config.RGB_565)
                                .error(placeHolder)
                                .into(imageView);
                    }
                }
                statusLayout.showContentView();
            }

            @Override
            protected void onFailed(int code, @NonNull String errorString) {
                if (DeviceTool.isConnected()) {
                    statusLayout.showErrorView();
                } else {
                    statusLayout.showNoNetworkView();
                }
            }
        });
    }

}
