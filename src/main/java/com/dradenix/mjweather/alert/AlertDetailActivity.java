/*
 * Shows one weather alert, passed as an intent extra, over a blurred scene background, and lets
 * the user share a capture of the screen. onCreate fills in the icon, name and text, sets the
 * title bar from the current area, and adds a share action that calls doShare. doShare creates a
 * share manager, and buildShareConfig captures the detail layout while the back view and first
 * action are hidden. shareAlertImage then composes that capture on an IO thread and tells the
 * manager whether the image was prepared.
 */
package com.dradenix.mjweather.alert;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.AlertInfo;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.iapi.scene.ISceneAPI;
import com.dradenix.iapi.uihelper.IUIHelper;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.toast.ToastUtil;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.weatherprovider.data.AlertList;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

public class AlertDetailActivity extends MJActivity {
    ConstraintLayout detailLayout;
    MJTitleBar titleBar;
    /**
     * Replaced on each doShare; the background task keeps its own final copy, so a later tap does
     * not change which manager gets prepareSuccess.
     */
    private MJThirdShareManager shareManager;

    /**
     * Each bitmap is wrapped with 0 and 20 dp converted to pixels, and all of them are composed
     * into one bitmap. The blur path and the target path go into ShareImageControl, and the
     * boolean from addQR2Share is passed to prepareSuccess on the IO thread.
     */
    private void shareAlertImage(String his, final Bitmap... bitmapList) {
        final String imagePath = his;
        final MJThirdShareManager manager = shareManager;
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                List<ShareImageManager.BitmapCompose> bitmapComposes = new ArrayList<>();
                for (Bitmap bitmap : bitmapList) {
                    bitmapComposes.add(ShareImageManager.BitmapCompose.getInstance(bitmap, 0, DeviceTool.dp2px(20.0f)));
                }
                ISceneAPI sceneAPI = APIManager.getLocal(ISceneAPI.class);
                ShareImageControl control =
                        new ShareImageControl(ShareImageManager.composeBitmap(bitmapComposes), sceneAPI.getBlurPath(), false,
                                imagePath);
                boolean isSuccess = ShareImageManager.addQR2Share(AppDelegate.getAppContext(), control);
                manager.prepareSuccess(isSuccess);
            }
        }, ThreadType.IO_THREAD);

    }

    private void loadBackground(final ImageView view) {
        ISceneAPI sceneAPI = APIManager.getLocal(ISceneAPI.class);
        // If the blur path fails to load, Picasso shows the bundled blurred preview instead.
        Picasso.get().load(sceneAPI.getBlurPath()).
                error(R.drawable.fake_scene_preview_blur).into(view);
    }

    private ShareContentConfig buildShareConfig() {
        String title = AppDelegate.getAppContext().getString(R.string.weather_alert_share_title);
        String description = AppDelegate.getAppContext().getString(R.string.weather_alert_share_title);
        // The target path is fixed and is the same for every share.
        String imagePath = FileTool.getFilesDir(AppDelegate.getAppContext(), "share").getAbsolutePath()
                + "/picture_weather_alert_detail.png";
        final ShareContentConfig.Builder builder = new ShareContentConfig.Builder(title,
                description);
        builder.localImagePath(imagePath)
               .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC);
        // The back view and first action are hidden so they are left out of the capture; the
        // finally block shows them again even after a failed capture returns null.
        titleBar.hideBackView();
        titleBar.hideActionAt(0);
        // Capture uses the layout's current size. Out-of-memory is caught together with other
        // exceptions, so a failed capture gives no config, and doShare shows the failure toast.
        try {
            Bitmap bitmap = ShareImageManager
                    .loadBitmapFromView(detailLayout, detailLayout.getWidth(),
                            detailLayout.getHeight(), true);
            // This only schedules the composing, so the config is returned before the image is
            // ready, and the manager learns the outcome through prepareSuccess.
            shareAlertImage(imagePath, bitmap);
        } catch (OutOfMemoryError | Exception e1) {
            MJLogger.e("AlertDetailActivity", e1);
            return null;
        } finally {
            titleBar.showBackView();
            titleBar.showActionAt(0);
        }
        // A config is returned only when capture succeeds. A failed capture gives null, which
        // takes the null branch in doShare.
        return builder.build();
    }

    public void doShare() {
        // The field is set before buildShareConfig because shareAlertImage reads it when
        // scheduling the task.
        shareManager = new MJThirdShareManager(this, null);
        ShareContentConfig config = buildShareConfig();
        if (config != null) {
            shareManager.doShare(ShareFromType.WeatherAlertAct, config, true);
        } else {
            ToastUtil.showToast(AppDelegate.getAppContext(), R.string.share_content_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_detail);
        detailLayout = findViewById(R.id.alert_detail_layout);
        ImageView imageView = findViewById(R.id.iv_alert_detail_bg);
        loadBackground(imageView);
        titleBar = findViewById(R.id.alert_detail_title_bar);
        ImageView iconImg = findViewById(R.id.iv_detail_icon_image);
        TextView iconTitle = findViewById(R.id.tv_detail_icon_title);
        TextView content = findViewById(R.id.tv_detail_content);
        AlertList.Alert alert = (AlertList.Alert) getIntent().getSerializableExtra("alert");
        if (alert != null) {
            // mIcon must parse as a decimal integer; otherwise parseInt throws and onCreate stops
            // here.
            AlertInfo alertInfo = new AlertInfo(Integer.parseInt(alert.mIcon), alert.mAlertTypeId);
            if (alertInfo.mAlertNewIconIsLocal) {
                iconImg.setImageResource(alertInfo.mAlertNewIconLocalRes);
            } else {
                // An icon that is not local is loaded from its file only when a path exists;
                // otherwise the view keeps the layout's image.
                if (!TextUtils.isEmpty(alertInfo.mAlertNewIconPath)) {
                    Picasso.get().load(new File(alertInfo.mAlertNewIconPath)).into(iconImg);
                }
            }
            iconTitle.setText(alert.mName);
            // Null or empty content shows as empty text; anything else is trimmed.
            content.setText(TextUtils.isEmpty(alert.mContent) ? "" : alert.mContent.trim());
        }

        AreaInfo currentArea = MJAreaManager.getCurrentArea();
        // With no current area the method returns before the share action is added, so the title
        // bar has no share icon.
        if (currentArea == null) {
            return;
        }
        // Located areas take their address from the weather data, with a location icon; other
        // areas show the city name with the left icon removed.
        if (currentArea.isLocation) {
            //当前定位城市,使用天气中的地址
            IUIHelper helper = APIManager.getLocal(IUIHelper.class);
            String address = helper.formatLocationAddressUseWeatherData();
            helper.setTitleBarWithAddressLocationIcon(titleBar, address);
        } else {
            //非定位城市,直接显示城市名
            titleBar.setTitleText(currentArea.cityName);
            titleBar.removeTitleLeftIcon();
        }
        MJTitleBar.ActionIcon shareIcon = new MJTitleBar.ActionIcon(R.drawable.share_selector) {
            @Override
            public void performAction(View view) {
                doShare();
            }
        };
        titleBar.addAction(shareIcon);
    }
}
