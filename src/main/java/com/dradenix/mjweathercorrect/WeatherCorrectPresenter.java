/*
 * Builds and starts a share of the weather-correction screen. share creates the share manager
 * once. buildShareConfig then captures the title bar and the weather view as bitmaps, assembles
 * text, links and image paths, and hands the bitmaps to a background IO task that composes them
 * and writes two images with QR codes. That task reports readiness through
 * shareManager.prepareSuccess, so shareManager must exist before buildShareConfig runs, and share
 * makes sure it does. A null config, caused by an exception or missing weather, cancels the share.
 */
package com.dradenix.mjweathercorrect;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweathercorrect.ui.WeatherCorrectActivity;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.MJSceneManager;

import java.util.ArrayList;
import java.util.List;

public class WeatherCorrectPresenter {
    private static final String LOG_TAG = "WeatherCorrectPresenter";
    private MJThirdShareManager shareManager;
    /**
     * Application context from AppDelegate, used for string lookups and QR composition.
     */
    private final Context context;

    public WeatherCorrectPresenter() {
        context = AppDelegate.getAppContext();
    }

    /**
     * Runs on an IO thread. It composes the title and weather bitmaps in list order, the weather
     * one with arguments 0 and 40 dp, then makes two share images from the same composite, the
     * friend image with a custom QR code.
     */
    private void composeAndPrepareShare(final Bitmap titleBitmap, final Bitmap weatherBitmap, final String imagePath, final String friendImagePath) {
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                List<ShareImageManager.BitmapCompose> bitmapList = new ArrayList<>();

                bitmapList.add(ShareImageManager.BitmapCompose.getInstance(titleBitmap));
                bitmapList.add(ShareImageManager.BitmapCompose.getInstance(weatherBitmap, 0, DeviceTool.dp2px(40)));

                Bitmap result = ShareImageManager.composeBitmap(bitmapList);

                ShareImageControl shareImageControl = new ShareImageControl(result, MJSceneManager.getInstance().getBlurPath(), false, imagePath);
                ShareImageControl friendShareImageControl = new ShareImageControl(result, MJSceneManager.getInstance().getBlurPath(), false, friendImagePath);
                friendShareImageControl.setCustomQrCode(R.drawable.correct_wechat_qr_code);
                boolean add2PathRet = ShareImageManager.addQR2Share(context, shareImageControl);
                boolean add2FriendPathRet = ShareImageManager.addQR2Share(context, friendShareImageControl);
                // Both QR additions run before the report; with &&, a failure in either one marks
                // the whole preparation as failed.
                shareManager.prepareSuccess(add2PathRet && add2FriendPathRet);//进行数据准备
            }
        }, ThreadType.IO_THREAD);
    }

    /**
     * Returns null when the current area or its weather is missing, or when any step throws; the
     * exception is logged and not rethrown.
     */
    private ShareContentConfig buildShareConfig(View basic_layout) {
        ShareContentConfig config = null;
        AreaInfo mCurAreaInfo = MJAreaManager.getCurrentArea();
        try {
            String desc_current = String.valueOf(((TextView) basic_layout.findViewById(R.id.wc_weather_desc))
                    .getText());
            String tmp_current = String.valueOf(((TextView) basic_layout.findViewById(R.id.wc_weather_tmp))
                    .getText());
            // Appends °F for Fahrenheit and a bare degree sign otherwise to the temperature text
            // read from the screen.
            if (SettingCenter.getInstance().getCurrentUnitTemperature() == UNIT_TEMP.FAHENHEIT) {
                tmp_current = tmp_current + "°F";
            } else {
                tmp_current = tmp_current + "°";
            }
            String description = context.getString(R.string.wc_share_template, desc_current, tmp_current);
            final String localImagePath = description + "https://m.weather.example";
            // Both file names start with the current time in milliseconds, so each share writes
            // new files.
            String imagePath = FilePathUtil.getDirShare() + System.currentTimeMillis() + "_correct_share.jpg";
            String friendImagePath = FilePathUtil.getDirShare() + System.currentTimeMillis() + "wechat_correct_share.jpg";
            MJTitleBar titleBar = (MJTitleBar) basic_layout.findViewById(R.id.wc_title_bar);
            // The back and right parts are hidden only while the title bar is captured, and are
            // restored right after.
            titleBar.hideBackView();
            titleBar.hideRightLayout();
            // Turning the drawing cache off and on again forces a fresh capture; the copy keeps
            // the pixels apart from the view's cache, which the view may rebuild or free later.
            titleBar.setDrawingCacheEnabled(false);
            titleBar.setDrawingCacheEnabled(true);
            titleBar.buildDrawingCache();
            Bitmap titleBitmap = titleBar.getDrawingCache();
            titleBitmap = titleBitmap == null ? null : titleBitmap.copy(titleBitmap.getConfig(), false);
            titleBar.showBackView();
            titleBar.showRightLayout();
            View viewWeather = basic_layout.findViewById(R.id.wc_weather);
            viewWeather.setDrawingCacheEnabled(false);
            viewWeather.setDrawingCacheEnabled(true);
            viewWeather.buildDrawingCache();
            Bitmap weatherBitmap = viewWeather.getDrawingCache();
            weatherBitmap = weatherBitmap == null ? null : weatherBitmap.copy(weatherBitmap.getConfig(), false);
            //分享文案
            Weather weather = null;
            // The bitmaps are captured before this check, so missing weather returns null after
            // the captures without starting the background task.
            if (null != mCurAreaInfo) {
                weather = WeatherProvider.getInstance().getWeather(mCurAreaInfo);
            }
            if (weather == null) {
                return null;
            }
            // A cityId of 0 or less is replaced by 33 in the link.
            String miniWbUrl = "http://m.weather.example/param?internal_id=" + (mCurAreaInfo.cityId > 0 ? mCurAreaInfo.cityId : 33) + "&from=app";
            String cityName = mCurAreaInfo.cityName;
            String shareTemp = UNIT_TEMP.getValueStringByCurrentUnitTemp(weather.mDetail.mCondition.mTemperature, true);
            // WeChat title: the current label, the city name between # marks, then
            // share_current_weather filled with the condition and shareTemp.
            StringBuilder wxTitle = new StringBuilder();
            wxTitle.append(DeviceTool.getStringById(R.string.current));
            wxTitle.append("#").append(cityName).append("#");
            wxTitle.append(DeviceTool.getStringById(R.string.share_current_weather, weather.mDetail.mCondition.mCondition, shareTemp));
            // Started before the config is built; the images are written in the background and
            // readiness is reported through shareManager.
            composeAndPrepareShare(titleBitmap, weatherBitmap, imagePath, friendImagePath);
            // WeChat friend shares go out as a mini program, and the same title text serves as
            // both the friend title and the friend content.
            config = new ShareContentConfig.Builder("", localImagePath)
                    .wbFriendContent(description)
                    .localImagePath(imagePath)
                    .shareUrl(miniWbUrl)
                    .wechatImagePath(friendImagePath)
                    .wxFriendTitle(wxTitle.toString())
                    .wxFriendContent(wxTitle.toString())
                    .miniProgramName(DeviceTool.getStringById(R.string.mini_program_moji))
                    .miniProgramPath(DeviceTool.getStringById(R.string.mini_program_index, mCurAreaInfo.cityId, mCurAreaInfo.cityName))
                    .wechatFriendLocalImagePath(friendImagePath)
                    .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.MINI_PROGRAM).build();
        } catch (Exception e) {
            MJLogger.e(LOG_TAG, e);
        }
        return config;
    }

    /**
     * shareManager is created on the first call and reused; it must be set before buildShareConfig
     * because the background task calls prepareSuccess on it.
     */
    public void share(WeatherCorrectActivity activity) {
        View basicLayout = activity.findViewById(R.id.wc_root_view);
        if (shareManager == null) {
            shareManager = new MJThirdShareManager(activity, null);
        }
        ShareContentConfig shareContentConfig = buildShareConfig(basicLayout);
        if (null != shareContentConfig) {
            shareManager.doShare(ShareFromType.WEATHER_CORRECT, shareContentConfig, false);
        }
    }
}
