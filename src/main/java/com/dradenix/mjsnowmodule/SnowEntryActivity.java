/*
 * Entry screen for snow push reminders, reached through the "short/snow" route. Each onResume asks
 * the presenter for the subscription state and reloads the current account. onSuccess stores that
 * state, labels the push button edit or add, and starts a Picasso load of the intro image. The
 * load goes into a Target that shows the content view only once a non-empty bitmap arrives. The
 * button sends users with no account or without VIP to the membership order page, and VIP users to
 * the edit or create subscription screen depending on is_sub_push.
 */
package com.dradenix.mjsnowmodule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.base.MJActivity;
import com.dradenix.http.snow.bean.SnowPushInfo;
import com.dradenix.mjsnowmodule.presenter.SnowEntryPresenter;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.requestcore.MJException;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

@Router(path = "short/snow")
public class SnowEntryActivity extends MJActivity implements SnowEntryPresenter.SnowEntryCallback, View.OnClickListener {
    private ImageView introImage;
    private Target imageTarget;
    /**
     * Shared by onPrepareLoad and onBitmapFailed and never reset, so together they re-issue the
     * image load at most twice for the activity's lifetime: the test passes at 0 and 1 and fails
     * from 2 on.
     */
    private int retryCount = 0;
    private SnowEntryPresenter presenter;
    private String detailUrl;
    private int openFrom;
    private MJMultipleStatusLayout statusLayout;
    private TextView pushButton;
    private UserInfo userInfo;
    private SnowPushInfo pushInfo;

    private void initData() {
        presenter = new SnowEntryPresenter(this);
        if (getIntent() != null) {
            // Defaults to 1 when the extra is absent; it is reported with the detail-show event.
            openFrom = getIntent().getIntExtra("open_from", 1);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.SNOW_DETAIL_SHOW, String.valueOf(openFrom));
    }

    private void initView() {
        introImage = (ImageView) findViewById(R.id.push_introduce_image);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.snow_entry_multiplestatuslayout);
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getIsSubscribe(0);
                statusLayout.showLoadingView();
            }
        });
        pushButton = (TextView) findViewById(R.id.tv_snow_push);
        MJStateDrawable stateDrawable = new MJStateDrawable(R.color.color_gold, 1);
        pushButton.setBackgroundDrawable(stateDrawable);
        pushButton.setOnClickListener(this);
        imageTarget = new Target() {
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                if (retryCount++ < 2 && !TextUtils.isEmpty(detailUrl)) {
                    // The retry loads the bare URL, without the resize and RGB_565 config used in
                    // onSuccess.
                    Picasso.get().load(detailUrl).into(imageTarget);
                } else {
                    // Once the retries are spent, or when no URL is known, the error view replaces
                    // the content.
                    statusLayout.showErrorView();
                    MJLogger.i("SnowEntryActivity", "图片加载失败" + detailUrl);
                }
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (bitmap != null) {
                    // A zero-sized bitmap leaves the status layout as it was, normally the loading
                    // view.
                    if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                        statusLayout.showContentView();
                        introImage.setImageBitmap(bitmap);
                    }
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                if (retryCount++ < 2 && !TextUtils.isEmpty(detailUrl)) {
                    Picasso.get().load(detailUrl).into(imageTarget);
                }
            }
        };
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_snow_push) {
            // userInfo is refreshed in onResume; a missing account goes to the same order page as
            // a non-VIP user, but without an event.
            if (userInfo == null) {
                MemberUtils.startMemberOrderActivity(this, 5);
                return;
            }
            if (userInfo.isVip()) {
                // pushInfo is set by onSuccess; an is_sub_push of 1 opens the edit screen for the
                // existing subscription, and any other value opens the create screen.
                if (pushInfo.is_sub_push == 1) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SNOW_DETAIL_PUSHCLICK, "2");
                    startActivity(new Intent(this, SnowEditSubscribeActivity.class));
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SNOW_DETAIL_PUSHCLICK, "1");
                    startActivity(new Intent(this, SnowCreateSubscribeActivity.class));
                }
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.SNOW_DETAIL_PUSHCLICK, "0");
                MemberUtils.startMemberOrderActivity(this, 5);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snow_entry);
        initView();
        initData();
    }

    @Override
    public void onFailed(MJException e) {
        statusLayout.showErrorView();
        MJLogger.i("SnowEntryActivity", "请求订阅接口失败" + e);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume updates the button after the user returns from the create or
        // edit screens.
        presenter.getIsSubscribe(0);
        statusLayout.showLoadingView();
        userInfo = AccountProvider.getInstance().getCurrentUserInfo();
    }

    @Override
    public void onSuccess(SnowPushInfo value) {
        if (value != null) {
            pushInfo = value;
            double screenWidth = DeviceTool.getScreenWidth();
            // Scale factor from a 1240-pixel-wide image to the screen width; for a 1080-pixel
            // screen it is about 1.148.
            double ratio = 1240.0 / screenWidth;
            detailUrl = value.detail_url;
            // With no URL nothing is loaded, and the loading view stays up.
            if (!TextUtils.isEmpty(detailUrl)) {
                // A height of 5252 / ratio keeps the 1240:5252 aspect ratio at full screen width,
                // so a 1080-pixel screen gets 5252 * 1080 / 1240 = 4574 pixels after truncation.
                // RGB_565 uses half the memory per pixel of ARGB_8888.
                Picasso.get().load(detailUrl).resize(DeviceTool.getScreenWidth(),
                        (int) (5252 / ratio)).config(Bitmap.Config.RGB_565).into(imageTarget);
            }
            if (pushInfo.is_sub_push == 1) {
                pushButton.setText(R.string.entry_edit_push);
            } else {
                pushButton.setText(R.string.entry_add_push);
            }
        } else {
            // A null response shows the empty view; pushInfo keeps any earlier value.
            statusLayout.showEmptyView();
        }
    }
}
