/*
 * Home version of the cloud-picture grid. It adds a camera button that needs a login, sends the
 * taken photo to the identification screen, and reopens the camera when that screen returns OK. A
 * five-second timer started in init hides the photo tip that initView reveals, and onDestroy
 * cancels it early. The banner height is scaled from screen width and capped at 300dp.
 */
package com.dradenix.newliveview.identifycloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Param;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.identifycloud.adapter.AbsCloudWeatherAdapter;
import com.dradenix.newliveview.identifycloud.adapter.CloudHomeAdapter;
import com.dradenix.newliveview.identifycloud.presenter.CloudWeatherPresenter;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under a router path; it pairs the home adapter with the home list request and the
 * camera flow.
 */
@Router(path = "cloud_weather_identify/activity")
public class CloudWeatherActivity extends AbsCloudWeatherActivity implements CloudWeatherPresenter.CloudWeatherCallback {
    private LottieAnimationView takePhotoView;
    private Param cameraParam;
    public static final int PHOTO_REQUEST_CODE = 121;
    public static final int CLOUD_REQUEST_CODE = 122;
    public static final int LOGIN_REQUEST_CODE = 123;

    @Override
    AbsCloudWeatherAdapter createAdapter() {
        return new CloudHomeAdapter(this);
    }

    @Override
    int calculateBannerHeight() {
        // Height is width × 230/375, capped at 300dp. For example, a 360px-wide screen gives
        // 220.8, truncated to 220.
        int bannerH = (int) (DeviceTool.getScreenWidth() * 230.0f / 375);
        int maxBannerH = DeviceTool.dp2px(300);
        if (bannerH > maxBannerH) {
            return maxBannerH;
        } else {
            return bannerH;
        }
    }

    @Override
    void loadPage(boolean isRefresh) {
        // Sends page state, page size and cursor to the home list request.
        cloudWeatherPresenter.loadCloudWeatherHomeList(currentPagePast, PAGE_LENGTH, mPageCursor, isRefresh);
    }

    @Override
    void reportPictureClick(long pictureId) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_PIC_CLICK, Long.toString(pictureId));
    }

    @Override
    void reportShareClick() {
        EventManager.getInstance().notifEvent(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_SHARE, "1");
    }

    @Override
    void init() {
        // Default title shown by the opaque bar until a banner title replaces it.
        mTitle = "AI观云识天";
        EventManager.getInstance().notifEvent(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_SHOW);
        // hide the take-photo tip after five seconds
        tipTimer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The view is assigned in initView, which onCreate runs right after init, so it is
                // set before this fires.
                takePhotoTipView.setVisibility(View.GONE);
            }
        }.start();
    }

    @Override
    void initView() {
        super.initView();
        // The click records an event and opens the camera if the user is logged in; otherwise it
        // starts login for a result handled in onActivityResult.
        takePhotoView = findViewById(R.id.iv_take_photo);
        takePhotoView.setVisibility(View.VISIBLE);
        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_CAMERA_CLICK);
                if (AccountProvider.getInstance().isLogin()) {
                    openCamera();
                } else {
                    AccountProvider.getInstance().openLoginActivityForResult(CloudWeatherActivity.this, LOGIN_REQUEST_CODE);
                }
            }
        });
        takePhotoTipView = findViewById(R.id.tv_take_photo_pop);
        takePhotoTipView.setVisibility(View.VISIBLE);
    }


    private TextView takePhotoTipView;

    private void openCamera() {
        // Camera hint parameters are built on first use and reused for later launches.
        if (cameraParam == null) {
            cameraParam = new Param();
            cameraParam.focus = 1;
            List<String> focusList = new ArrayList<>();
            focusList.add("试着对准头顶那片云彩");
            cameraParam.focus_list = focusList;

            List<String> photoList = new ArrayList<>();
            photoList.add("拖动并缩放图片对准那片云彩");
            cameraParam.photograph = photoList;
        }
        // Takes one photo with the gallery turned off and zero crop aspect and output sizes. The
        // listener then reports which camera tab was chosen.
        GalleryOptions galleryOptions = new GalleryOptions.Builder().setSingle(false).setLimit(1).useGallery(false).create();
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(0).setAspectY(0).setOutputX(0).setOutputY(0).create();
        PhotoActivity.takePhoto(CloudWeatherActivity.this, DeviceTool.getStringById(R.string.select_photo), galleryOptions, cropOptions, PHOTO_REQUEST_CODE, cameraParam);

        PhotoActivity.setPhotoListener(new PhotoActivity.PhotoListener() {
            @Override
            public void onPhotoListener(int tabPosition) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_CAMERA_INDEX_CLICK,Integer.toString(tabPosition));
            }
        });
    }

    private CountDownTimer tipTimer;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_CODE: {
                if (resultCode == Activity.RESULT_OK) {
                    // Runs only on RESULT_OK; a null or empty photo list ends handling without an
                    // event.
                    ArrayList<Parcelable> photos = data.getParcelableArrayListExtra("result_extra_data");
                    if (photos == null || photos.isEmpty()) {
                        return;
                    }
                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_CAMERA_INDEX_UPLOAD);
                    Intent cloudWeatherIdentificationIntent = new Intent(this, CloudWeatherIdentificationActivity.class);
                    cloudWeatherIdentificationIntent.putParcelableArrayListExtra("cloud_image_list", photos);
                    startActivityForResult(cloudWeatherIdentificationIntent, CLOUD_REQUEST_CODE);
                }
                break;
            }
            case CLOUD_REQUEST_CODE: {
                // AI识图完成
                if (resultCode == Activity.RESULT_OK) {
                    // A successful identification reopens the camera for the next shot.
                    openCamera();
                }
                break;
            }
            case LOGIN_REQUEST_CODE: {
                // Checks the login state instead of the result code before opening the camera.
                if (AccountProvider.getInstance().isLogin()) {
                    openCamera();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the tip and cancels the timer so onFinish cannot fire after the screen is
        // destroyed.
        if (tipTimer != null) {
            takePhotoTipView.setVisibility(View.GONE);
            tipTimer.cancel();
            tipTimer = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onPause() {

        super.onPause();
        if (takePhotoView != null) {
            // The camera animation is paused and resumed with the screen's visibility.
            takePhotoView.pauseAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (takePhotoView != null) {
            takePhotoView.playAnimation();
        }
    }

    @Override
    protected String getPageTag() {
        return "cloud_sky";
    }
}
