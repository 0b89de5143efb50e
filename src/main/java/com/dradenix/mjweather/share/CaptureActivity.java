/*
 * Shows a full-screen share sheet for a screenshot file and produces the images that get shared.
 * start() passes the file path, a screen type for statistics and a crop height as extras. onCreate
 * builds the channel grid from the installed apps, loads the file through Picasso and slides the
 * preview and the bottom panel in. When the bitmap arrives, processCapturedBitmap crops and shows
 * it, then writes two share images on an IO thread and reports the outcome to the grid adapter's
 * prepareSuccess. close() slides both panels out while fading the root, and the bottom panel's
 * animation end finishes the activity.
 */
package com.dradenix.mjweather.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dradenix.share.ShareImageManager;
import com.dradenix.share.StatusManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.share.view.ScreenPreView;
import com.dradenix.share.view.SharePlatform.ShareType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.weathersence.MJSceneManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import moji.com.mjweather.R;

public class CaptureActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Holds the general share image. CaptureGridAdapter reads it as localImagePath, so it must
     * stay the path that processCapturedBitmap writes.
     */
    public static final String CAPTURE_PATH = FilePathUtil.getDirTemp() + "capture_share.png";
    /**
     * Holds the WeChat share image, which carries its own QR code. The adapter passes it as
     * wechatImagePath.
     */
    public static final String CAPTURE_WX_PATH = FilePathUtil.getDirTemp() + "capture_wx_share.png";
    private String captureUrl;
    private String screenType;
    private View rootView;
    private GridView gridView;
    private TextView cancelButton;
    private ArrayList<ShareType> shareTypes = new ArrayList<>();
    private Resources resources;
    private CaptureGridAdapter gridAdapter;
    private ScreenPreView screenPreView;
    /**
     * Height of the part of the screenshot to keep, in screen pixels. processCapturedBitmap
     * rescales it to the bitmap's width.
     */
    private int imageHeight;
    /**
     * Combined height of the tip, grid and cancel rows: how far the bottom panel slides.
     */
    private int bottomOffset;
    /**
     * The preview slides a fixed 35 dp.
     */
    private int shotContainerOffset;
    private ViewGroup bottomContainer;
    private ViewGroup shotContainer;
    /**
     * Picasso holds a target weakly: kept here until the screenshot is loaded, so that its preview
     * and share images are made.
     */
    private Target shotTarget;

    /**
     * Does nothing when the path is empty or the activity is null or finishing. The extra keys
     * must match the ones read in onCreate. Window transitions are set to none because the panels
     * animate themselves.
     */
    public static void start(Activity activity, String screenSaverPath, String screenType, int imageHeight) {
        if (!TextUtils.isEmpty(screenSaverPath) && activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, CaptureActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("capture_url", screenSaverPath);
            intent.putExtra("screen_type", screenType);
            intent.putExtra("img_height", imageHeight);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Scrolls the container from 0 to -distance over 300 ms with acceleration, which moves its
     * content down out of view. With clear set it also fades the whole root. Without clear it
     * finishes the activity at the end. close() runs both at once with equal durations, so the
     * fade completes as the activity finishes.
     */
    private void animateOut(final ViewGroup container, int distance, final boolean clear) {
        ValueAnimator animator = ValueAnimator.ofInt(0, -distance).setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                int offset = (int) animation.getAnimatedValue();
                container.scrollTo(0, offset);

                // Alpha follows the fraction, e.g. halfway through the root is at 0.5 alpha.
                if (clear) rootView.setAlpha(1 - f);
            }
        });

        // Only the non-clearing animation calls finish, so one close() finishes the activity once.
        if (!clear) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    finish();
                }
            });
        }
        animator.start();
    }

    /**
     * Scrolls the content down by offset pixels before making the container visible, so its first
     * visible frame is already displaced. It then animates back to scroll 0 over 400 ms.
     */
    private void slideIn(final ViewGroup container, int offset) {
        offset = -offset;
        container.scrollTo(0, offset);
        container.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(offset, 0).setDuration(400);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset = (int) animation.getAnimatedValue();
                container.scrollTo(0, offset);
            }
        });
        animator.start();
    }

    /**
     * Called by the cancel button and by the grid adapter after a share has been handed off.
     */
    public void close() {
        animateOut(bottomContainer, bottomOffset, false);
        animateOut(shotContainer, shotContainerOffset, true);
    }

    @Override
    public void finish() {
        super.finish();
        // Covers every exit path, so leaving never plays a window animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.capture_cancel) {
            close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and the fullscreen flag are set before super.onCreate and before
        // setContentView, which is when the window decor is built.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        captureUrl = intent.getStringExtra("capture_url");
        if (TextUtils.isEmpty(captureUrl)) finish();
        screenType = intent.getStringExtra("screen_type");
        // When the extra is absent, the whole screen height is kept.
        imageHeight = intent.getIntExtra("img_height", DeviceTool.getScreenHeight());
        EventManager.getInstance().notifEvent(EVENT_TAG.SCREENSHOT_SHARE_ALERT_SHOW, screenType);
        setContentView(R.layout.activity_capture);

        rootView = findViewById(R.id.capture_root);
        // loadShareChannels reads these resources and the grid view, so both must be set before it
        // runs.
        resources = AppDelegate.getAppContext().getResources();
        gridView = (GridView) findViewById(R.id.gv_capture);
        cancelButton = (TextView) findViewById(R.id.capture_cancel);
        cancelButton.setOnClickListener(this);
        screenPreView = (ScreenPreView) findViewById(R.id.shot_view);
        bottomContainer = (ViewGroup) findViewById(R.id.bottom);
        shotContainer = (ViewGroup) findViewById(R.id.shot_container);
        MJLogger.d("CaptureActivity", "onCreate: " + imageHeight);

        // Creates gridAdapter, which the image-preparation task later notifies.
        loadShareChannels();
        Picasso.get().load("file://" + captureUrl).into(shotTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                processCapturedBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                MJLogger.i("CaptureActivity", "onBitmapFailed:" + errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                MJLogger.i("CaptureActivity", "onBitmapFailed:" + placeHolderDrawable);
            }
        });
        // The offsets are computed before slideIn uses them. The Picasso callback can arrive
        // later, independently of the animations.
        shotContainerOffset = DeviceTool.dp2px(35);
        bottomOffset = resources.getDimensionPixelOffset(R.dimen.capture_tip)
                + resources.getDimensionPixelOffset(R.dimen.capture_gv)
                + resources.getDimensionPixelOffset(R.dimen.capture_cancel);
        // Both panels slide in at the same time.
        slideIn(shotContainer, shotContainerOffset);
        slideIn(bottomContainer, bottomOffset);

    }

    /**
     * Checks the four channels in a fixed order (WeChat friend, WeChat timeline, QQ, Weibo) and
     * adds only the installed ones. The column count equals the channel count, so they share one
     * row. When none are installed, the empty view replaces the grid, but an adapter is still
     * created.
     */
    private void loadShareChannels() {
        final StatusManager manager = new StatusManager();
        if (manager.shareInstalledCheck(ShareChannelType.WX_FRIEND, this)) {
            ShareType friend = new ShareType();
            friend.image = R.drawable.share_wxfriend;
            friend.name = resources.getString(R.string.weixin_friends);
            friend.type = ShareChannelType.WX_FRIEND;
            shareTypes.add(friend);
        }
        if (manager.shareInstalledCheck(ShareChannelType.WX_TIMELINE, this)) {
            ShareType wx = new ShareType();
            wx.image = R.drawable.share_wxgroup;
            wx.name = resources.getString(R.string.weixin_friends_circle);
            wx.type = ShareChannelType.WX_TIMELINE;
            shareTypes.add(wx);
        }
        if (manager.shareInstalledCheck(ShareChannelType.QQ, this)) {
            ShareType qq = new ShareType();
            qq.image = R.drawable.share_qq;
            qq.name = resources.getString(R.string.share_platform3);
            qq.type = ShareChannelType.QQ;
            shareTypes.add(qq);
        }
        if (manager.shareInstalledCheck(ShareChannelType.WB, this)) {
            ShareType weibo = new ShareType();
            weibo.image = R.drawable.share_sina;
            weibo.name = resources.getString(R.string.manual_share_type0);
            weibo.type = ShareChannelType.WB;
            shareTypes.add(weibo);
        }

        if (shareTypes.isEmpty()) {
            findViewById(R.id.share_empty).setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.share_empty).setVisibility(View.GONE);
            gridView.setNumColumns(shareTypes.size());
        }
        gridAdapter = new CaptureGridAdapter(this, shareTypes, screenType);
        gridView.setAdapter(gridAdapter);
    }

    /**
     * Crops from the top-left: h = width / screenWidth * imageHeight, capped at the bitmap height.
     * For example, a 540-px-wide bitmap on a 1080-px screen with imageHeight 1600 gives h 800. If
     * the bitmap is only 700 tall, h becomes 700. The preview is set immediately and the file work
     * is moved off the main thread.
     */
    private void processCapturedBitmap(Bitmap capturedBitmap) {
        int w = capturedBitmap.getWidth();
        int h = (int) ((float) w / DeviceTool.getScreenWidth() * imageHeight);
        h = h > capturedBitmap.getHeight() ? capturedBitmap.getHeight() : h;
        final Bitmap cropped = Bitmap.createBitmap(capturedBitmap, 0, 0, w, h);
        screenPreView.setImageSize(w, h);
        screenPreView.setImageBitmap(cropped);

        // Both images are built from the same cropped bitmap and the scene's blur image. The
        // non-short-circuit & makes both addQR2Share calls run even when the first fails, and
        // success is true only if both succeed.
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.HIGH) {
            @Override
            public void run() {
                ShareImageControl normal = new ShareImageControl(cropped,
                        MJSceneManager.getInstance().getBlurPath(),
                        false, CAPTURE_PATH);
                // 需要增加二维码 的 微信专用图
                ShareImageControl wechat = new ShareImageControl(cropped,
                        MJSceneManager.getInstance().getBlurPath(),
                        false, CAPTURE_WX_PATH);
                // The WeChat image differs from the general one only by this QR drawable and its
                // output path.
                wechat.setCustomQrCode(R.drawable.screen_shot_wx_qr);
                boolean success = ShareImageManager.addQR2Share(CaptureActivity.this, normal)
                        & ShareImageManager.addQR2Share(CaptureActivity.this, wechat);
                // prepareSuccess is called from this worker thread, not the main thread.
                if (gridAdapter != null)
                    gridAdapter.prepareSuccess(success);
            }
        }, ThreadType.IO_THREAD);
    }
}
