/*
 * Shows the detail page of one flower-viewing spot. onCreate gets the view model class chosen by
 * the subclass, wires the views, presenters and title bar, and then initData starts loading and
 * observes the view model's LiveData with the activity as the Observer. Each DetailData that
 * arrives goes through onChanged to showView, which fills both presenters, the picture strip and
 * the map, or to showFail, which picks an error view by exception code. The subscribe and share
 * title actions appear only after the map load and the data load have both finished. Sharing
 * captures several views on the main thread, waits in the background for the map screenshot, joins
 * the images into one picture and then tells the share manager whether that worked.
 */
package moji.com.mjweatherservicebase.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.amap.api.maps.AMap;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.base.MJActivity;
import com.dradenix.http.rapeflowers.RapeFlowersDetailResp;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJException;
import com.dradenix.router.MJRouter;
import com.dradenix.scrollview.ScrollViewMonitor;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweatherservicebase.R;
import moji.com.mjweatherservicebase.ScenesLocationMapFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFlowersDetailActivity extends MJActivity implements View.OnClickListener,
        ScenesLocationMapFragment.MapViewLoadListener, Observer<DetailData> {




    /**
     * Passed as the request code when the subscription screen is opened, and matched in
     * onActivityResult to reload the subscribe status when the user comes back.
     */
    public static final int VIP_SUB_REQUEST_CODE = 13378;


    private MJMultipleStatusLayout statusLayout;
    private RFDetailLiveViewLayout liveViewLayout;

    /**
     * Read from the intent extra "spot_id" in initData, with 0 when the extra is missing, and
     * reused for every reload, subscribe status reload and feedback dialog.
     */
    private Long spotId;
    private ScenesLocationMapFragment mapFragment;
    private MJTitleBar titleBar;

    /**
     * Set by onMapLoaded, or right away in initView when the map failed to start; together with
     * dataReady it gates the title actions.
     */
    private boolean mapReady = false;
    /**
     * Set at the end of showView; failures do not reset it or mapReady.
     */
    private boolean dataReady = false;
    private BaseFlowersDetailCardPresenter cardPresenter;
    private FlowersDetailSpotPresenter spotPresenter;
    /**
     * Scroll offset at the previous stop; it is compared with the current offset so that only
     * downward scrolls are reported.
     */
    private int lastScrollY;
    private MJThirdShareManager shareManager;
    private View contentLayout;
    private BaseFlowersDetailViewModel viewModel;


    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Called from both onMapLoaded and showView, so whichever finishes second shows the actions.
     * Index 0 is subscribe and index 1 is share, following the order of addAction in initTitleBar.
     */
    private void showActionsIfReady() {
        if (mapReady && dataReady) {
            titleBar.showActionAt(0);
            titleBar.showActionAt(1);

        }

    }

    private void initPresenters() {
        cardPresenter = getCardPresenter(findViewById(R.id.sakura_detail_card));
        // The spot presenter gets the whole status layout as its root and looks up its text and
        // divider views inside it.
        spotPresenter = new FlowersDetailSpotPresenter(findViewById(R.id.sakura_detail_status_layout));
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initScrollMonitor() {
        final ScrollViewMonitor scrollView = (ScrollViewMonitor) findViewById(R.id.sl_sakura_detail);
        if (scrollView == null) {
            return;
        }
        scrollView.setOnScrollListener(new ScrollViewMonitor.OnScrollListener() {

            @Override
            public void onScroll(int scrollY) {
            }

            @Override
            public void onScrollStopped() {
                // Reports only when the view stopped further down than last time. For example,
                // stopping at 400 after 120 calls eventScroll, but stopping at 50 after 400 does
                // not; lastScrollY is updated in both cases.
                if (lastScrollY < scrollView.getScrollY()) {
                    eventScroll();
                }
                lastScrollY = scrollView.getScrollY();
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false lets the scroll view still handle the touch itself; this
                // listener only reacts to the finger lifting.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.startScrollerTask();
                }
                return false;
            }
        });
    }

    private void reloadSubscribeStatus() {
        viewModel.reloadSubStatus(spotId);
    }


    /**
     * Points the share config at a fixed file in the app's "share" folder, allows only picture
     * content on the listed channels and drops MESSAGE. The image file is produced by
     * ShareImageTask afterwards, not before this returns.
     */
    private ShareContentConfig buildShareContent() {
        String imageUrl = FileTool.getFilesDir(getApplicationContext(), "share").getAbsolutePath() + "/picture_flowers_detail.png";
        ShareContentConfig.Builder builder = new ShareContentConfig.Builder("", "");
        builder.localImagePath(imageUrl)
                .removeShareType(ShareChannelType.MESSAGE)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                .putShareType(ShareChannelType.WB, ShareContentType.PIC)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC);
        // Runs asynchronously, so the config is returned while the image is still being built; the
        // share manager learns the outcome through prepareSuccess in onPostExecute.
        new ShareImageTask(imageUrl).execute(ThreadType.IO_THREAD);
        return builder.build();
    }

    private void doShare() {
        ShareContentConfig shareContent = buildShareContent();
        if (shareContent != null) {
            shareManager.doShare(getShareFrom(), shareContent, true);
        } else {
            ToastTool.showToast(R.string.share_content_failed);
        }
    }

    private void initData() {
        //传入的spotId
        spotId = getIntent().getLongExtra("spot_id", 0);
        // The loading view is shown before the request so the status layout covers the content
        // until onChanged switches to content or an error view.
        showLoading();
        viewModel.loadDetailData(spotId);
        shareManager = new MJThirdShareManager(this, null);
        // Bound to this activity's lifecycle, so values arrive only while it is active. Later
        // loads from the retry button and from the VIP login event also come back through
        // onChanged.
        viewModel.getMFlowersDetailLiveDate().observe(this, this );


    }


    private void initTitleBar() {
        MJTitleBar.ActionIcon shareIcon = new MJTitleBar.ActionIcon(R.drawable.share_black_selector) {

            @Override
            public void performAction(View view) {
                doShare();
                eventShareClick();
            }
        };

        // Opens the subscription route for a result, passing the subclass's source value;
        // onActivityResult reacts to the return.
        MJTitleBar.ActionIcon subscribeIcon = new MJTitleBar.ActionIcon(R.drawable.subscribe_icon) {

            @Override
            public void performAction(View view) {
                eventSubScribeCk();
                MJRouter.getInstance().build("member/sublist")
                        .withInt("source", getVipFrom())
                        .start(BaseFlowersDetailActivity.this, VIP_SUB_REQUEST_CODE);
            }
        };
        // The order of these calls fixes the indexes used everywhere else: subscribe is 0 and
        // share is 1.
        titleBar.addAction(subscribeIcon);
        titleBar.addAction(shareIcon);
        // Both actions start hidden and become visible only through showActionsIfReady.
        titleBar.hideActionAt(0);
        titleBar.hideActionAt(1);
    }


    /**
     * Must run before initPresenters and initData, because they rely on the status layout, title
     * bar and map fragment found here.
     */
    private void initView() {
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.sakura_detail_status_layout);
        liveViewLayout = (RFDetailLiveViewLayout) findViewById(R.id.sakura_detail_live_view);


        initScrollMonitor();

        // The retry button of the error views calls this activity's onClick, which reloads the
        // data.
        statusLayout.setOnRetryClickListener(this);

        mapFragment = (ScenesLocationMapFragment) getSupportFragmentManager().findFragmentById(R.id.rflowers_detail_map_fragment);
        if (mapFragment != null) {
            mapFragment.setFrom(getMapEnterFlag());
        }
        titleBar = (MJTitleBar) findViewById(R.id.sakura_detail_title);
        mapFragment.setMapViewLoadListener(this);
        initTitleBar();
        contentLayout = findViewById(R.id.sakura_content_layout);
        // If the map could not start, the map area is hidden. onMapLoaded may then never fire,
        // so the map is treated as ready and the title actions wait only for the data.
        if (mapFragment != null && mapFragment.isMapError()) { //如果高德出现异常等
            findViewById(R.id.rflowers_detail_map_fragment).setVisibility(View.GONE);
            mapReady = true;
        }

        // The feedback dialog gets the spot id narrowed to an int.
        findViewById(R.id.rf_feed_back).setOnClickListener(view -> showFeedbackDialog(spotId.intValue()));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The status is reloaded only on return from the subscription screen and only when an
        // account is logged in; otherwise the card keeps its current state.
        if (requestCode == VIP_SUB_REQUEST_CODE) {
            if (AccountProvider.getInstance().isLogin()) {
                reloadSubscribeStatus();
            }
        }
    }

    /**
     * fail 内容重载
     */
    @Override
    public void onClick(View v) {
        // Reached from the status layout's retry button; it shows the loading view again and
        // repeats the same load for the same spotId.
        showLoading();
        viewModel.loadDetailData(spotId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rf_flower_detail);

        // ViewModelProviders returns the same instance for this activity across configuration
        // changes, keyed by the class the subclass returns.
        viewModel = ViewModelProviders.of(this).get(getDetailViewModelClass());
        // The order matters: initView finds the views, initPresenters binds to them, and initData
        // then shows loading and starts the request.
        eventEnterMain();
        initView();
        initPresenters();
        initData();
    }


    protected abstract void eventEnterMain();


    @Override
    public void onMapLoaded() {
        mapReady = true;
        showActionsIfReady();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVIPStatusChange(VipUserLoginEvent event) {
        // A VIP login reloads the whole detail so the card can switch its dates and button state.
        // No loading view is shown, so the old content stays until the new data arrives.
        viewModel.loadDetailData(spotId);
    }

    protected void showFail(MJException e) {
        int code = e.getCode();
        // Codes 600 to 602 show the server error view and 1001 or 1002 the network-unavailable
        // view. Every other code, for example 500, falls through to the no-network view.
        switch (code) {
            case 600:
            case 601:
            case 602:
                statusLayout.showServerErrorView();
                break;
            case 1001:
            case 1002:
                statusLayout.showNetworkUnaviable();
                break;
            default:
                statusLayout.showNoNetworkView();
                break;
        }
        // The actions are hidden again after a failure, but mapReady and dataReady keep their
        // values.
        titleBar.hideActionAt(0);
        titleBar.hideActionAt(1);
    }

    public void showLoading() {
        statusLayout.showLoadingView();
    }

    protected void showView(RapeFlowersDetailResp result) {
        // A result that arrives while the activity is finishing is dropped without touching any
        // view.
        if (isFinishing()) {
            return;
        }
        MJLogger.d("RFlowersDetailActivity", "showView: " + getLifecycle().getCurrentState());
        cardPresenter.setDate(result);
        spotPresenter.setData(result);
        statusLayout.showContentView();
        // The divider is handed to the picture strip so it can hide it together with the list when
        // there are no pictures.
        liveViewLayout.loadSpotPicture(findViewById(R.id.divider_spot_image));
        // Centers the map on the spot's coordinates and labels it with the spot name.
        mapFragment.setPosition(result.lat, result.lon, result.spot_name, 13.0);
        dataReady = true;
        showActionsIfReady();

    }

    @Override
    public void onChanged(DetailData sakuraDetailData) {
        if (sakuraDetailData.getSuccess()) {
            showView(sakuraDetailData.getResult());
        } else {
            showFail(sakuraDetailData.getException());
        }

    }


    /**
     * Split across threads: onPreExecute runs on the main thread to capture the views and request
     * the map screenshot, doInBackground waits for and merges the images, and onPostExecute
     * reports the result.
     */
    private class ShareImageTask extends MJAsyncTask<Void, Void, Boolean> {
        private Bitmap titleBitmap;
        private Bitmap buttonBitmap;
        Bitmap cardBitmap;


        /**
         * Written on the map callback thread and read in doInBackground. The lock on this task
         * instance hands it over between them.
         */
        private volatile Bitmap mapScreenshot;

        String sharePath;

        public ShareImageTask(String sharePath) {
            super(ThreadPriority.REAL_TIME);
            this.sharePath = sharePath;
        }

        /**
         * The bitmap size is the view's current width and height, so a view that has not been laid
         * out (size 0) makes createBitmap throw. The white fill comes first because RGB_565 has no
         * alpha, so transparent areas end up white instead of black.
         */
        Bitmap captureView(View view) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.parseColor("#FFFFFF"));
            view.draw(canvas);
            return bitmap;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                cardBitmap = captureView(contentLayout);
                titleBitmap = captureView(titleBar);
                buttonBitmap = captureView(mapFragment.getButton());
                // The screenshot arrives later through this callback, which stores it and notifies
                // under the task's own lock; this pairs with the wait in doInBackground. The
                // single-argument overload does nothing.
                mapFragment.getScreenShot(new AMap.OnMapScreenShotListener() {
                    @Override
                    public void onMapScreenShot(Bitmap bitmap, int i) {
                        synchronized (ShareImageTask.this) {
                            mapScreenshot = bitmap;
                            ShareImageTask.this.notify();
                        }


                    }

                    @Override
                    public void onMapScreenShot(Bitmap bitmap) {

                    }
                });
            } catch (Exception e) {
                // Any capture failure is only logged, so some of the bitmaps may stay null;
                // doInBackground checks only cardBitmap.
                MJLogger.e("RFlowersDetailActivity", e);
            } finally {
                // Runs whether or not capture succeeded, requesting a new layout for each captured
                // view after it was drawn into a bitmap.
                contentLayout.requestLayout();
                titleBar.requestLayout();
                mapFragment.getButton().requestLayout();
            }


        }


        @Override
        protected Boolean doInBackground(Void... params) {

            // wait up to 3 seconds for the map screenshot callback
            synchronized (ShareImageTask.this) {
                // The null check happens under the lock, so a screenshot that arrived before this
                // point is not missed. If the wait times out or is interrupted, the code goes on
                // without a map image.
                if (mapScreenshot == null) {
                    try {
                        ShareImageTask.this.wait(3000);

                    } catch (InterruptedException e) {
                        MJLogger.e("RFlowersDetailActivity", e);
                    }
                }


            }
            // Without a card bitmap the task reports FALSE. With a card but no screenshot, the
            // share image is still built, just without the map. Positions are window coordinates
            // minus the content's own; for example, a map at window y 600 and content at y 200 is
            // drawn at y 400 in the card.
            if (cardBitmap != null) {
                View mapView = mapFragment.getMapView();
                View button = mapFragment.getButton();
                if (mapView != null && mapScreenshot != null) {
                    int[] mapLocation = new int[2];
                    int[] contentPosition = new int[2];
                    int[] buttonlocation = new int[2];
                    contentLayout.getLocationInWindow(contentPosition);
                    mapView.getLocationInWindow(mapLocation);
                    button.getLocationInWindow(buttonlocation);
                    Canvas canvas = new Canvas(cardBitmap);
                    canvas.drawBitmap(mapScreenshot, mapLocation[0] - contentPosition[0], mapLocation[1] - contentPosition[1], null);
                    canvas.drawBitmap(buttonBitmap, buttonlocation[0] - contentPosition[0], buttonlocation[1] - contentPosition[1], null);
                }
                // The title bitmap, followed by the card, is passed to composeBitmap to produce
                // the single share image.
                ShareImageManager.BitmapCompose titleCompose = ShareImageManager.BitmapCompose.getInstance(titleBitmap);
                ShareImageManager.BitmapCompose cardCompose = ShareImageManager.BitmapCompose.getInstance(cardBitmap);

                List<ShareImageManager.BitmapCompose> composes = new ArrayList<>();

                composes.add(titleCompose);
                composes.add(cardCompose);

                Bitmap bitmap = ShareImageManager.composeBitmap(composes);

                // The control carries sharePath, the same file path that buildShareContent gave to
                // the share config.
                ShareImageControl shareImageControl = new ShareImageControl(bitmap, null, true, sharePath);
                // The class lock makes addQR2Share calls from concurrently running share tasks
                // happen one at a time.
                synchronized (ShareImageTask.class) {
                    ShareImageManager.addQR2Share(BaseFlowersDetailActivity.this, shareImageControl);
                }
                return Boolean.TRUE;

            }
            return Boolean.FALSE;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The share manager can be null only if sharing started before initData; otherwise it
            // receives the success flag.
            if (shareManager != null) {
                shareManager.prepareSuccess(aBoolean);
            }
        }
    }

    protected abstract ShareFromType getShareFrom();

    /**
     * Used once in onCreate to get the view model from ViewModelProviders.
     */
    public abstract Class<? extends BaseFlowersDetailViewModel> getDetailViewModelClass();

    public abstract void eventImageCicked();

    protected abstract int getVipFrom();

    /**
     * Called only when a scroll stops below the previous stop position.
     */
    protected abstract void eventScroll();

    protected abstract void eventSubScribeCk();

    /**
     * Receives the card container view found by R.id.sakura_detail_card.
     */
    protected abstract BaseFlowersDetailCardPresenter getCardPresenter(View view);

    protected abstract void eventShareClick();

    /**
     * Passed to the map fragment through setFrom in initView.
     */
    protected abstract int getMapEnterFlag();

    protected abstract void showFeedbackDialog(int spotId);

}
