/*
 * Reads an order number from the launching intent, requests share info for that order, and fills
 * the front image, names, postmark and share pane from the response. onCreate finishes at once
 * when the number is missing. Otherwise it points the status layout's retry button at load(), so
 * the first attempt and every retry go through the same change from loading to either content or
 * server error. bind() is reached only with an OK result that has a non-empty front URL. It gives
 * that URL both to Picasso and to buildShareConfig, so the pane shares the picture that is on
 * screen.
 */
package com.dradenix.postcard.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.postcard.ShareInfoRequest;
import com.dradenix.http.postcard.entity.ShareInfoResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.postcard.R;
import com.dradenix.postcard.share.OnShareClick;
import com.dradenix.postcard.share.PaneShareView;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.statistics.EVENT_TAG;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * 分享明信片（订单详情“分享”进入，入参 extra_data_order_no）：拉取订单的分享信息（正面图、收/寄件人、邮戳），
 * 展示后用底部分享面板把正面图分享到已安装的微信/QQ/微博。
 */
public class OrderShareActivity extends MJActivity {

    public static final String EXTRA_DATA_ORDER_NO = "extra_data_order_no";

    private MJMultipleStatusLayout mStatusLayout;
    private String mOrderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null intent is handled like a missing extra. A null or empty number finishes before
        // setContentView, so mStatusLayout is never set and load() never runs.
        mOrderNo = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_DATA_ORDER_NO);
        if (TextUtils.isEmpty(mOrderNo)) {
            finish();
            return;
        }
        setContentView(R.layout.mjpostcard_activity_order_share);
        mStatusLayout = findViewById(R.id.status_layout);
        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        load();
    }

    private void load() {
        // This runs on every call, retries included, so the error view is replaced by loading
        // until the new response arrives.
        mStatusLayout.showLoadingView();
        new ShareInfoRequest(mOrderNo).execute(new MJHttpCallback<ShareInfoResult>() {
            @Override
            protected void onSuccess(ShareInfoResult result) {
                // The response can arrive after the activity has started finishing, and then
                // nothing on screen is touched.
                if (isFinishing()) {
                    return;
                }
                // A response without a front URL is shown as a server error, because both the
                // image and the share content are built from that URL.
                if (result == null || !result.OK() || TextUtils.isEmpty(result.postcard_front_url)) {
                    mStatusLayout.showServerErrorView();
                    return;
                }
                bind(result);
                mStatusLayout.showContentView();
            }

            @Override
            protected void onFailed(MJException e) {
                if (!isFinishing()) {
                    mStatusLayout.showServerErrorView();
                }
            }
        });
    }

    private void bind(ShareInfoResult info) {
        ImageView front = findViewById(R.id.iv_postcard_front);
        Picasso.get().load(info.postcard_front_url).into(front);
        ((TextView) findViewById(R.id.tv_receive_name)).setText(nonNull(info.postcard_receive_name));
        ((TextView) findViewById(R.id.tv_send_name)).setText(nonNull(info.postcard_send_name));
        ((TextView) findViewById(R.id.tv_post_mark)).setText(nonNull(info.post_mark));
        PaneShareView pane = findViewById(R.id.pane_share);
        // The click callback does nothing and returns no backup properties, so only the event tag
        // and ShareFromType.PostCard are passed on with the share config.
        pane.initData(this, buildShareConfig(getString(R.string.mj_postcard_share_title), getString(R.string.mj_postcard_share_content),
                info.postcard_front_url), new OnShareClick() {
            @Override
            public void onClick() {
            }

            @Override
            public JSONObject getStatBackupPro(String pro1) {
                return null;
            }
        }, EVENT_TAG.MAIN_NEWPSTCD_ORDERDETAIL_SHARE_CK, ShareFromType.PostCard);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * 明信片正面图的分享内容：各渠道都按图片分享
     */
    static ShareContentConfig buildShareConfig(String title, String content, String frontUrl) {
        // Every listed channel is set to a picture type. WB is the only one set to PICANDTEXT
        // instead of PIC.
        return new ShareContentConfig.Builder(title, content)
                .netImagePath(frontUrl)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
                .putShareType(ShareChannelType.WB, ShareContentType.PICANDTEXT)
                .build();
    }
}
