/*
 * Sets up a native-ad landing screen. onCreate inflates the shared layout, wires the close button
 * and status-bar spacer, and asks the subclass for its adapter. It then reads the ad id, position
 * and card list from the intent extras. Content sits in a ViewStub that is inflated either when
 * the enter transition ends or at once when the extras turn that transition off, and
 * setupContentView runs only after that inflation. Back and close both leave through
 * exitAnimation, and video players are released on pause and on destroy.
 */
package com.dradenix.mjad.nativepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradenix.base.MJActivity;
import com.dradenix.mjad.R;
import com.dradenix.mjad.base.data.AdCardNativeInfo;
import com.dradenix.prelollipop.ActivityTransition;
import com.dradenix.prelollipop.TransitionData;
import com.dradenix.tool.DeviceTool;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 落地页activity
 */
public abstract class AbsNativeActivity extends MJActivity {
    protected ViewStub mStub;
    protected long mAdId;
    protected List<AdCardNativeInfo> adCardNativeInfoList = new ArrayList<>();
    /**
     * Starts true but is overwritten from the extras with a false default, choosing between the
     * animated thumbnail entry and a plain slide-in.
     */
    private boolean hasPrelollipopAnimation = true;
    /**
     * Stays -1 only when there are no extras; with extras, getInt gives 0 when the key is absent.
     */
    protected int mojiPos = -1;
    private ImageView thumbView;
    private Bundle savedBundle;
    private RelativeLayout titleLayout;
    private ImageView closeButton;
    private View rootLayout;
    /**
     * Lets onResume skip the resume that follows onCreate, so refreshOnResume runs only when the
     * user returns later.
     */
    protected boolean isFirstStart = true;
    private View statusBarView;
    public static final String AD_ID = "ad_id";
    public static final String AD_NATIVE_PARAMS = "ad_native_params";
    public static final String AD_MOJIADPOSITION = "ad_mojiadposition";

    /**
     * Runs in onCreate before the extras are read, so the adapter cannot rely on the card list
     * yet.
     */
    abstract void createAdapter();

    abstract void setupContentView(View contentView);

    abstract void refreshOnResume(boolean isNewIntent);


    /**
     * Sorts in place by ascending index and returns the same list: slot i is swapped with any
     * later card of smaller index, so indexes 3,1,2 become 1,3,2, then 1,2,3. Null or empty lists
     * come back as given.
     */
    protected List<AdCardNativeInfo> bubbleSort(List<AdCardNativeInfo> arrayList) {
        if (arrayList == null || arrayList.size() == 0) {
            return arrayList;
        }
        int size = arrayList.size();
        for (int i = 0; i < size - 1; i++) {
            for (int j = i + 1; j < size; j++) {
                if (arrayList.get(i).index > arrayList.get(j).index) {
                    AdCardNativeInfo tempValue = arrayList.get(i);
                    arrayList.set(i, arrayList.get(j));
                    arrayList.set(j, tempValue);
                }
            }
        }
        return arrayList;
    }

    /**
     * The thumbnail gets the screen width, and that width divided by the ratio as its height, so
     * 1080 pixels and ratio 1.5 give 720. Content is inflated and the thumbnail hidden only when
     * the 300 ms animation ends.
     */
    private void playEnterTransition(Bundle savedInstanceState, Intent intent, final ImageView thumb) {
        TransitionData transitionData = new TransitionData(intent.getExtras());
        float ratio = transitionData.getThumbnailRatio();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumb.getLayoutParams();
        float imageHeight = DeviceTool.getScreenWidth() / ratio;
        params.width = DeviceTool.getScreenWidth();
        params.height = (int) imageHeight;
        ActivityTransition.with(intent)
                .duration(300)
                .enterListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        inflateContentStub();
                        thumb.setVisibility(View.GONE);
                    }
                })
                .to(thumb)
                .start(savedInstanceState);
    }

    private void inflateContentStub() {
        mStub = findViewById(R.id.viewstub_ad_native_activity);
        View contentView = mStub.inflate();
        setupContentView(contentView);
    }

    private void enterContent() {
        if (hasPrelollipopAnimation) {
            playEnterTransition(savedBundle, getIntent(), thumbView);
        } else {
            inflateContentStub();
            thumbView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        thumbView = findViewById(R.id.iv_thumb);
        rootLayout = findViewById(R.id.mRootLayout);
        closeButton = findViewById(R.id.iv_native_close);
        statusBarView = findViewById(R.id.iv_statusview);
        titleLayout = findViewById(R.id.rl_titleview);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitAnimation();
            }
        });
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(DeviceTool.getScreenWidth(), DeviceTool.getStatusHeight());
        statusBarView.setLayoutParams(linearParams);
    }

    /**
     * Only finishes here; the close button and back press both route through it, so an override
     * changes both.
     */
    protected void exitAnimation() {
        finish();
    }

    @Override
    public void onBackPressed() {

        // True means the video player took the back press, so the screen stays; an exception is
        // swallowed and the screen closes as usual.
        try {
            if (JCVideoPlayer.backPress()) {
                return;
            }
        } catch (Exception e) {

        }
        exitAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DeviceTool.useDisPlayCutout(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_native);
        initView();
        createAdapter();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        savedBundle = savedInstanceState;
        if (bundle != null) {
            hasPrelollipopAnimation = bundle.getBoolean("extra_data_prelollipop_animation", false);
            mAdId = bundle.getLong(AD_ID, 0);
            mojiPos = bundle.getInt(AD_MOJIADPOSITION);
            // Can be null when the key is missing; AdNativeActivity's setupContentView then closes
            // the screen.
            adCardNativeInfoList = bundle.getParcelableArrayList(AD_NATIVE_PARAMS);
        } else {
            super.finish();
        }
        // Entered once the extras are read, so the transition flag and the cards are known.
        enterContent();
        // The slide-in is set only when the thumbnail transition is off, so the two entries never
        // combine.
        if (!hasPrelollipopAnimation) {
            overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Players are released here and in onPause, so playback stops whenever the screen leaves
        // the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstStart) {
            isFirstStart = false;
        } else {
            refreshOnResume(true);
        }
    }

}
