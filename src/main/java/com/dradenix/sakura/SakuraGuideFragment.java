/*
 * Shows a subscription guide picture passed in the arguments, with a button whose action depends
 * on the stored login and VIP flags. onViewCreated binds the views, reads spot_type and
 * subscribe_image, then loads the picture with Picasso, retrying up to twice on failure and
 * scaling it to the screen width. onResume refreshes the button text from ProcessPrefer. A click
 * either opens the subscribe page and closes the host activity, or opens the member order page.
 */
package com.dradenix.sakura;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class SakuraGuideFragment extends MJFragment implements View.OnClickListener {

    private int spotType;
    private String imageUrl;
    private ImageView guideImage;
    private RelativeLayout noImageLayout;
    private TextView subscribeButton;
    private MJTitleBar titleBar;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target; without it, the
     * callbacks could be lost to garbage collection.
     */
    private Target picassoTarget;
    private int retryCount = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sakura_guide, container, false);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the text follows login or VIP changes made while another screen
        // was showing.
        super.onResume();
        ProcessPrefer processPrefer = new ProcessPrefer();
        if (processPrefer.isLogin() && processPrefer.getIsVip()) {
            subscribeButton.setText(R.string.sakura_subscribe_now);
        } else {
            subscribeButton.setText(R.string.sakura_open_vip);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initData needs titleBar from initView, and loadGuideImage needs imageUrl
        // from initData.
        initView(view);
        initData();
        loadGuideImage();

    }

    private void loadGuideImage() {
        picassoTarget = new Target() {
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // The post-increment lets two retries through. Failures seen with retryCount 0 and
                // 1 reload; the third sees 2 and stops, giving three attempts in all.
                if (retryCount++ < 2 && !TextUtils.isEmpty(imageUrl)) {
                    Picasso.get().load(imageUrl).into(picassoTarget);
                }
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Bitmaps with no size are ignored, which also keeps the ratio below from being
                // zero; the no-image layout then stays visible.
                if (null == bitmap || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                    return;
                }
                noImageLayout.setVisibility(View.GONE);
                guideImage.setImageBitmap(bitmap);
                int width = DeviceTool.getScreenWidth();
                // Scales to the screen width and keeps the aspect ratio: height = bitmapHeight /
                // (bitmapWidth / screenWidth). For example, a 750x1500 bitmap on a 1080-wide
                // screen gives a ratio of about 0.694 and a height of 2160.
                double ratio = (double) bitmap.getWidth() / (double) width;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = (int) ((double) bitmap.getHeight() / ratio);
                guideImage.setLayoutParams(layoutParams);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // Without an image URL nothing loads, and the no-image layout stays shown.
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.get().load(imageUrl).into(picassoTarget);
        }
    }

    private void initData() {
        titleBar.setTitleText(getString(R.string.subscribe_guide));
        titleBar.setActionTextColor(getResources().getColor(R.color.white));
        // Missing arguments leave spotType at 0 and imageUrl null.
        Bundle extras = getArguments();
        if (extras != null) {
            spotType = extras.getInt("spot_type", 0);
            imageUrl = extras.getString("subscribe_image");
        }
    }

    private void initView(View view) {
        guideImage = (ImageView) view.findViewById(R.id.sakura_subscribe_guide_img);
        noImageLayout = (RelativeLayout) view.findViewById(R.id.guide_no_img_layout);
        subscribeButton = (TextView) view.findViewById(R.id.goto_subscribe);
        titleBar = (MJTitleBar) view.findViewById(R.id.sakura_subscribe_title);
        subscribeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ProcessPrefer processPrefer = new ProcessPrefer();
        // Checks the same flags as onResume, so the action matches the text shown. The event value
        // 0 marks the subscribe path and 1 the member order path.
        if (processPrefer.isLogin() && processPrefer.getIsVip()) {
            SakuraSubscribeActivity.startSakuraSubscribeActivity(spotType, getContext());
            getActivity().finish();
            // Called right after starting the next activity and finishing this one, as Android
            // needs for the transition to apply.
            getActivity().overridePendingTransition(R.anim.activity_open_right_in, R.anim.anim_empty_instead);
            EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_VIP_SUBSCRIPTION_CLICK,"0");
        } else {
            MemberUtils.startMemberOrderActivity(getContext(), 11);
            EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_VIP_SUBSCRIPTION_CLICK,"1");
        }

    }
}
