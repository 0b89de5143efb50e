/*
 * Entry screen of the postcard flow: it loads server config, shows price texts, promotion pictures
 * and an optional link, and its buttons start the photo picker or the order list. Config values go
 * into PostCardPrefer before the views are bound, so later screens can read the picture size
 * threshold and the total fee. Picked photos come back in onActivityResult and go to
 * PostCardPreviewActivity together with this class, which is passed along as the start of the
 * flow. Opening orders while logged out sets a pending flag, and the event-bus handler
 * loginSuccess consumes it.
 */
package com.dradenix.postcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Image;
import com.dradenix.http.postcard.GetConfigInformationRequest;
import com.dradenix.http.postcard.entity.ConfigInformationResult;
import com.dradenix.postcard.R;
import com.dradenix.postcard.domian.PostCardPrefer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.MJRouter;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 定制明信片首页（路由 postcard/index）：宣传图、价格文案，“开始制作”从相册/相机选照片（最多 {@link #MAX_PICTURES} 张）
 * 后进入正面预览 {@link PostCardPreviewActivity}；“我的订单”需登录，未登录时先登录，登录成功（{@link #loginSuccess}）后再打开。
 * 配置（图片压缩阈值、总价）存入 {@link PostCardPrefer} 供后续页面使用。
 */
public class PostCardIndexActivity extends MJActivity implements View.OnClickListener {

    /**
     * Passed to the gallery options as the selection limit.
     */
    static final int MAX_PICTURES = 9;

    private TextView mPriceView;
    private TextView mOriginalPriceView;
    private LinearLayout mPromotionLayout;
    private View mIdeaBackView;
    /**
     * Set only by bindConfig. Until a config with a URL arrives, the link view stays hidden and
     * its clicks are ignored.
     */
    private String mIdeaBackUrl;
    /** 因打开订单而去登录，登录成功后继续打开 */
    private boolean mPendingOpenOrders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjpostcard_activity_index);
        mPriceView = findViewById(R.id.tv_total_price);
        mOriginalPriceView = findViewById(R.id.tv_original_price);
        mPromotionLayout = findViewById(R.id.ll_promotion);
        mIdeaBackView = findViewById(R.id.tv_idea_back);
        mIdeaBackView.setOnClickListener(this);
        mIdeaBackView.setVisibility(View.GONE);
        findViewById(R.id.tv_make_postcard).setOnClickListener(this);
        findViewById(R.id.tv_my_order).setOnClickListener(this);
        loadConfig();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    private void loadConfig() {
        new GetConfigInformationRequest().execute(new MJHttpCallback<ConfigInformationResult>() {
            @Override
            protected void onSuccess(ConfigInformationResult result) {
                // A failed, non-OK or late response leaves the layout texts and the stored prefs
                // unchanged. onFailed is empty, so no retry is attempted.
                if (result == null || !result.OK() || isFinishing()) {
                    return;
                }
                PostCardPrefer prefer = PostCardPrefer.getInstance();
                prefer.setPostcardPictureSize(result.picture_size_threshold);
                prefer.setPostcardTotalFee(result.total_fee);
                bindConfig(result);
            }

            @Override
            protected void onFailed(MJException e) {
            }
        });
    }

    private void bindConfig(ConfigInformationResult result) {
        // When a copy text is empty, the text from the layout stays in place.
        if (!TextUtils.isEmpty(result.total_copywriting)) {
            mPriceView.setText(result.total_copywriting);
        }
        if (!TextUtils.isEmpty(result.original_copywriting)) {
            mOriginalPriceView.setText(result.original_copywriting);
        }
        mIdeaBackUrl = result.idea_back_url;
        mIdeaBackView.setVisibility(TextUtils.isEmpty(mIdeaBackUrl) ? View.GONE : View.VISIBLE);
        // The layout is cleared before any pictures are added, so binding again does not duplicate
        // them. A null list leaves the layout empty.
        mPromotionLayout.removeAllViews();
        if (result.promotion_picture_list == null) {
            return;
        }
        int width = DeviceTool.getScreenWidth();
        for (ConfigInformationResult.PromotionPicture picture : result.promotion_picture_list) {
            if (picture == null || TextUtils.isEmpty(picture.url)) {
                continue;
            }
            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            // The picture's aspect ratio is kept at full screen width, and the product is taken as
            // a long before dividing. Example: screen 1080 and picture 750x500 give 1080*500/750 =
            // 720. A width of 0 or less falls back to WRAP_CONTENT, which avoids dividing by zero.
            int height = picture.width > 0 ? (int) ((long) width * picture.height / picture.width) : LinearLayout.LayoutParams.WRAP_CONTENT;
            mPromotionLayout.addView(imageView, new LinearLayout.LayoutParams(width, height));
            Picasso.get().load(picture.url).into(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_make_postcard) {
            GalleryOptions options = new GalleryOptions.Builder()
                    .setSingle(false)
                    .setLimit(MAX_PICTURES)
                    .from(GalleryOptions.FROM_POSTCARD)
                    .create();
            // The picked images are read back in onActivityResult under
            // PhotoActivity.REQUEST_CODE.
            PhotoActivity.takePhoto(this, getString(R.string.mj_postcard_select_picture), options, null);
        } else if (id == R.id.tv_my_order) {
            if (AccountProvider.getInstance().isLogin()) {
                startActivity(new Intent(this, OrderListActivity.class));
            } else {
                // The flag stays set across the login screen until a login success event clears
                // it, so one request opens the order list at most once.
                mPendingOpenOrders = true;
                AccountProvider.getInstance().openLoginActivity(this);
            }
        } else if (id == R.id.tv_idea_back && !TextUtils.isEmpty(mIdeaBackUrl)) {
            MJRouter.getInstance().build("web/activity")
                    .withString("title", getString(R.string.mj_postcard_idea_back))
                    .withString("target_url", mIdeaBackUrl)
                    .start(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        // Login events that arrive without a pending order request are ignored.
        if (mPendingOpenOrders) {
            mPendingOpenOrders = false;
            startActivity(new Intent(this, OrderListActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled picker or missing data all end here without navigating.
        if (requestCode != PhotoActivity.REQUEST_CODE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The picker returns its images under this key. A null or empty list means there is
        // nothing to preview.
        ArrayList<Image> images = data.getParcelableArrayListExtra("result_extra_data");
        if (images == null || images.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, PostCardPreviewActivity.class);
        intent.putParcelableArrayListExtra(PostCardPreviewActivity.EXTRA_DATA, images);
        // This class is sent as a Serializable so that later screens, down to the success screen's
        // "make again", can come back here.
        intent.putExtra(PostCardPreviewActivity.EXTRA_DATA_INDEXACTIVITY_CLASS, PostCardIndexActivity.class);
        startActivity(intent);
    }
}
