/*
 * Shows an air pollution warning page. The message comes from the intent, and the page sits over a
 * blurred scene image. Two intent flags, together, make the back button open the AQI page for the
 * current city before closing. Sharing starts ShareImageTask on an IO thread, which snapshots the
 * title bar and content and adds a QR code. At the same moment the configuration is handed to
 * MJThirdShareManager, and the task's onPostExecute later reports prepareSuccess to that same
 * manager. The image path is fixed, so each share overwrites the previous image.
 */
package com.dradenix.mjweather.aqi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.AqiValueProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.iapi.scene.ISceneAPI;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ImageTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

@Router(path = "aqi/warn")
public class AqiWarnActivity extends MJActivity {

    public static final String AQI_FROM_WARN = "aqi_warn";
    private ImageView bgImage;
    private RelativeLayout rootLayout;
    private MJTitleBar titleBar;
    private String title;
    private MJThirdShareManager shareManager;
    //预警信息
    private String remindText = "";
    //预警来源标识
    private String alertIds = "w3";
    /**
     * Both flags must be true for the back button to go on to the AQI page.
     */
    private boolean isFeedbackAlert = false;
    private boolean showAqi = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqi_warn);
        bgImage = (ImageView) findViewById(R.id.bg);
        rootLayout = (RelativeLayout) findViewById(R.id.aqi_root);
        Intent intent = getIntent();
        // Each extra is optional; if it is missing, the defaults set above remain.
        if (null != intent) {
            remindText = intent.getStringExtra("pollution_remind");
            if (!TextUtils.isEmpty(remindText)) {
                ((TextView) findViewById(R.id.desc)).setText(remindText);
            }
            // Comparing from the constant side keeps this check working when the ids extra is
            // absent.
            if (alertIds.equals(intent.getStringExtra("ids"))) {
                isFeedbackAlert = true;
                //预警点击上报
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_ALERT_CLICK, "2");
            }
            if (1 == intent.getIntExtra("show_aqi", 0)) {
                showAqi = true;
            }
        }
        // If the scene API is unavailable, no background is set. If loading fails, a solid dark
        // blue is used instead.
        ISceneAPI sceneApi = APIManager.getLocal(ISceneAPI.class);
        if (sceneApi != null) {
            ImageTool.loadImage(sceneApi.getBlurPath(), new ImageTool.EmptyTarget() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    bgImage.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    bgImage.setImageDrawable(new ColorDrawable(0xFF011834));
                }
            });
        }
        titleBar = (MJTitleBar) findViewById(R.id.title);
        title = AqiValueProvider.getLocaleString(R.string.air_report);
        titleBar.setTitleText(title);

        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_selector) {
            @Override
            public void performAction(View view) {
                doShare();
            }
        });
        titleBar.setOnClickBackListener(new MJTitleBar.OnClickBack() {
            @Override
            public void onClick(View arg0) {
                if (isFeedbackAlert && showAqi) {
                    AreaInfo currentArea = MJAreaManager.getCurrentArea();
                    // Each step from the area down to the AQI detail is null-checked before
                    // navigating. If any is missing, the page simply closes.
                    if (currentArea != null && WeatherProvider.getInstance().getWeather(currentArea) != null && WeatherProvider.getInstance().getWeather(currentArea).mDetail != null && WeatherProvider.getInstance().getWeather(currentArea).mDetail.mAqi != null) {

                        NavigationManager.gotoAqiActivity(AqiWarnActivity.this, currentArea, WeatherProvider.getInstance().getWeather(currentArea).mDetail.mAqi, AqiWarnActivity.AQI_FROM_WARN);
                    }
                }
                // finish runs in every case, so the warning page is always removed from the back
                // stack.
                finish();
            }
        });
        ((TextView) findViewById(R.id.label)).setText(AqiValueProvider.getLocaleString(R.string.air_report));
        ((TextView) findViewById(R.id.from)).setText(AqiValueProvider.getLocaleString(R.string.aqi_warn_from));
        shareManager = new MJThirdShareManager(this, null);

    }

    private void doShare() {
        String announcement = DeviceTool.getStringById(R.string.aqi_warn);
        // A fixed file name in the app's share directory, so each share replaces the previous
        // image.
        String savePath = FileTool.getFilesDir(getApplicationContext(), "share").getAbsolutePath() + "/aqi_warn.png";
        StringBuilder shareTitle = new StringBuilder(DeviceTool.getStringById(R.string.mojitalk));
        shareTitle.append(announcement);
        // The image is composed in the background while the share configuration below is built
        // straight away. The manager learns the image is ready through prepareSuccess in
        // onPostExecute.
        new ShareImageTask(savePath).execute(ThreadType.IO_THREAD);
        // The title text is turned into a string here, before the colon and description are
        // appended to the same StringBuilder for the message body.
        ShareContentConfig.Builder builder = new ShareContentConfig.Builder(title, shareTitle.toString());
        builder.localImagePath(savePath).putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                .messageContent(shareTitle.append("\uff1a").append(((TextView) findViewById(R.id.desc)).getText()).toString());
        ShareContentConfig shareContentConfig = builder.build();
        if (null == shareManager) {
            shareManager = new MJThirdShareManager(this, null);
        }
        if (null != shareContentConfig)
            shareManager.doShare(ShareFromType.AQIWarn, shareContentConfig, true);
    }

    public static void start(Context context, String pollutionRemind) {
        if (TextUtils.isEmpty(pollutionRemind)) {
            // If no text is given, a default tip is used. This entry point sets neither ids nor
            // show_aqi, so the back-to-AQI path never triggers from it.
            pollutionRemind = DeviceTool.getStringById(R.string.aqi_warn_tips);
        }
        Intent intent = new Intent(context, AqiWarnActivity.class);
        intent.putExtra("pollution_remind", pollutionRemind);
        context.startActivity(intent);
    }

    /**
     * The snapshot views are captured on the UI thread in onPreExecute. The bitmaps are composed,
     * and the QR code added, in doInBackground.
     */
    private class ShareImageTask extends MJAsyncTask<Void, Void, Void> {
        Bitmap titleBitmap;
        Bitmap rootBitmap;
        String imagePath;

        public ShareImageTask(String localPath) {
            super(ThreadPriority.REAL_TIME);
            this.imagePath = localPath;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The share and back icons are hidden while the snapshot is taken, so they do not
            // appear in the image. The finally block shows them again even if capturing fails.
            titleBar.hideRightLayout();
            titleBar.hideBackView();
            try {
                titleBar.buildDrawingCache();
                titleBitmap = titleBar.getDrawingCache();
                // The root layout is drawn into an ARGB_8888 bitmap of its current size. A zero
                // size throws, which the catch block logs.
                rootBitmap = Bitmap.createBitmap(rootLayout.getWidth(), rootLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(rootBitmap);
                rootLayout.draw(canvas);
            } catch (Throwable throwable) {
                MJLogger.e("AqiWanrActivity", throwable);
            } finally {
                titleBar.showRightLayout();
                titleBar.showBackView();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            List<ShareImageManager.BitmapCompose> composeList = new ArrayList<>();
            // Each bitmap is added only if it was captured and not recycled, so a failed capture
            // still yields a partial image.
            if (titleBitmap != null && !titleBitmap.isRecycled()) {
                // The title snapshot is offset vertically by the status bar height: half of it
                // upward on newer SDKs, a quarter of it downward otherwise. The shifts use >>1 and
                // >>2 for halving and quartering.
                int top = DeviceTool.isSDKHigh4_4() ? -(DeviceTool.getStatusHeight() >> 1) : DeviceTool
                        .getStatusHeight() >> 2;
                composeList.add(ShareImageManager.BitmapCompose.getInstance(titleBitmap, top, 0));
            }
            if (rootBitmap != null && !rootBitmap.isRecycled()) {
                composeList.add(ShareImageManager.BitmapCompose.getInstance(rootBitmap));
            }

            Bitmap bitmap = ShareImageManager.composeBitmap(composeList);
            ShareImageControl imageControl = new ShareImageControl(bitmap, R.color.black_60p, null, false, imagePath);
            ShareImageManager.addQR2Share(AppDelegate.getAppContext(), imageControl);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (null != shareManager) {
                shareManager.prepareSuccess(true);
            }
            titleBar.showRightLayout();
            titleBar.showBackView();
            // The drawing cache built in onPreExecute is released once sharing has been signalled.
            titleBar.destroyDrawingCache();
        }
    }

}
