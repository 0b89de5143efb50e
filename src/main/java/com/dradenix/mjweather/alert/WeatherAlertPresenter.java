/*
 * Runs the weather alert screen. It picks the city to show and reports it through the callback,
 * reads the current area's alerts, forces a weather refresh, reports alert type ids to a server,
 * and builds a share of the alerts. Sharing runs from share to buildShareConfig, which gets its
 * text from buildShareText and captures views as bitmaps; prepareShareImage then composes them on
 * an IO thread and signals the share manager. showCity sets the area field that buildShareConfig
 * reads, so the mini-program share options are added only if showCity has found an area before
 * share runs.
 */
package com.dradenix.mjweather.alert;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.weather.AlertOperateRequest;
import com.dradenix.http.weather.entity.AlertOperateEntity;
import com.dradenix.iapi.scene.ISceneAPI;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.MiniProgramShareHelper;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.toast.ResUtil;
import com.dradenix.toast.ToastUtil;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import moji.com.mjweather.R;

/**
 * Presenter that sends results to the view only through WeatherAlertCallback; shareManager is
 * replaced on every share call.
 */
class WeatherAlertPresenter extends MJPresenter<WeatherAlertPresenter.WeatherAlertCallback> {
    /**
     * Stays null until showCity finds an area, and may stay null after it; while null, the share
     * has no mini-program fields.
     */
    private AreaInfo area;
    private MJThirdShareManager shareManager;

    WeatherAlertPresenter(WeatherAlertCallback callback) {
        super(callback);
    }

    /**
     * Joins with one space, e.g. "Beijing" and an alert named "Rainstorm" give "Beijing
     * Rainstorm".
     */
    private String appendAlertName(String oldTitle, AlertList.Alert alert) {
        return oldTitle + " " + alert.mName;
    }

    /**
     * Skips null bitmaps and wraps the rest, giving the last array slot two dp-based values (12
     * and 20 dp). It composes them into one bitmap, hands it with the scene API's blur path and
     * localImagePath to ShareImageControl, adds the QR code, and reports the boolean result to the
     * captured manager.
     */
    private void prepareShareImage(final String localImagePath, final Bitmap... bitmaps) {
        final MJThirdShareManager manager = shareManager;
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                List<ShareImageManager.BitmapCompose> composes = new ArrayList<>();
                for (int i = 0; i < bitmaps.length; i++) {
                    Bitmap bitmap = bitmaps[i];
                    if (bitmap != null) {
                        // The check uses the array position, not the last non-null bitmap. When
                        // the footer argument is null, no bitmap gets the dp values, even the
                        // content bitmap before it.
                        if (i == bitmaps.length - 1) {
                            composes.add(ShareImageManager.BitmapCompose.getInstance(
                                    bitmap,
                                    DeviceTool.dp2px(12.0f),
                                    DeviceTool.dp2px(20.0f))
                            );
                        } else {
                            composes.add(ShareImageManager.BitmapCompose
                                    .getInstance(bitmap));
                        }
                    }
                }

                ISceneAPI iSceneAPI = APIManager.getLocal(ISceneAPI.class);
                ShareImageControl shareImageControl = new ShareImageControl(ShareImageManager.composeBitmap(composes), iSceneAPI.getBlurPath(), false, localImagePath);
                boolean success = ShareImageManager.addQR2Share(AppDelegate.getAppContext(), shareImageControl);
                // manager is the share manager captured when this image preparation was started,
                // so a later share() call does not receive this result.
                manager.prepareSuccess(success);
            }
        }, ThreadType.IO_THREAD);
    }

    /**
     * 分享内容
     *
     * @param index         分享指定预警列表中的其中一条数据
     */
    private ShareContentConfig buildShareConfig(MJTitleBar mTitleBar, RelativeLayout weatherContainer, LinearLayout contentLayout, LinearLayout footerLayout, int mode, List<AlertList.Alert> alertList, int index) {
        String title = AppDelegate.getAppContext().getString(R.string.weather_alert_share_title);
        String content = buildShareText(alertList);
        if (!TextUtils.isEmpty(content) && content.contains("￥#")) {
            content = content.split("￥#")[0];
        }
        // One fixed path under the app's "share" files directory, used as the thumbnail, local
        // image and WeChat friend image path.
        String localImagePath = FileTool.getFilesDir(AppDelegate.getAppContext(), "share").getAbsolutePath() + "/picture_weather_alert.png";
        ShareContentConfig.Builder builder = new ShareContentConfig.Builder(title, content);
        // index must be a valid position in alertList, or get throws; only the alert at that index
        // names the WeChat friend title.
        if (area != null) {
            String miniShareCityName = MiniProgramShareHelper.getMiniProgramShareCityName(area);
            //微信好友分享选项title
            String wx_friend_title = appendAlertName(miniShareCityName, alertList.get(index));
            builder.miniProgramName(AppDelegate.getAppContext().getString(R.string.mini_program_moji))
                    .miniProgramPath(AppDelegate.getAppContext().getString(R.string.mini_program_share_warn, area.cityId, miniShareCityName))
                    .wxFriendTitle(wx_friend_title)
                    .wechatFriendNetPath("https://static.example/app_share/20190320_alert.png")
                    .thumbImagePath(localImagePath)
                    .shareUrl("https://mall.example/appmall/downloadlink");
        }
        // These are set whether or not area is known, so the WeChat friend channel is always
        // marked as mini-program content.
        builder.localImagePath(localImagePath)
                .wechatFriendLocalImagePath(localImagePath)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.MINI_PROGRAM);
        // The back view and first action are hidden so the title bar capture leaves them out; the
        // finally block shows them again even when capture throws.
        mTitleBar.hideBackView();
        mTitleBar.hideActionAt(0);
        try {
            Bitmap titleBitmap = ShareImageManager.loadBitmapFromView(mTitleBar, mTitleBar.getWidth(), mTitleBar.getHeight(), true);
            Bitmap weatherBitmap = ShareImageManager.loadBitmapFromView(weatherContainer, weatherContainer.getWidth(), weatherContainer.getHeight(), true);
            Bitmap contentBitmap = null;
            // Content is captured only once it is laid out with a non-zero size, and the footer
            // only when visible; otherwise null is passed and prepareShareImage skips it.
            if (contentLayout.getWidth() > 0 && contentLayout.getHeight() > 0) {
                contentBitmap = ShareImageManager.loadBitmapFromView(
                        contentLayout, contentLayout.getWidth(), contentLayout.getHeight(), true);
            }
            Bitmap footerBitmap = footerLayout.getVisibility() == View.VISIBLE
                    ? ShareImageManager.loadBitmapFromView(footerLayout, footerLayout.getWidth(), footerLayout.getHeight(), true)
                    : null;
            // Composing runs in the background, so builder.build() below returns before the image
            // exists; the outcome reaches the share manager later through prepareSuccess.
            prepareShareImage(localImagePath, titleBitmap, weatherBitmap, contentBitmap, footerBitmap);
        } catch (Exception | OutOfMemoryError e) {
            MJLogger.e("WeatherAlertPresenter", e);
            return null;
        } finally {
            mTitleBar.showBackView();
            mTitleBar.showActionAt(0);
        }

        return builder.build();
    }

    /**
     * 构建分享内容
     */
    private String buildShareText(List<AlertList.Alert> alertList) {
        // Empty or null lists give "", which buildShareConfig passes through without splitting.
        if (alertList == null || alertList.isEmpty()) {
            return "";
        }
        // This uses the current area, not the area field set by showCity, so the text city can
        // differ from the mini-program city. With no current area the name is empty and the link
        // id is 0.
        AreaInfo currentArea = MJAreaManager.getCurrentArea();
        String cityName = "";
        int cityId = 0;
        if (currentArea != null) {
            cityName = currentArea.cityName;
            cityId = currentArea.cityId;
        }
        String title = AppDelegate.getAppContext().getString(R.string.weather_alert_share_title) + " " + cityName;

        StringBuilder alertArray = new StringBuilder();
        for (AlertList.Alert alert : alertList) {
            // Each alert adds its time, the publish word, its name and "，", with the time
            // formatted like "3月5日 08:00".
            alertArray.append(DateFormatTool.format(new Date(alert.mPublishTime), "M月d日 HH:mm"))
                    .append(ResUtil.getStringById(R.string.publish))
                    .append(alert.mName)
                    .append("，");
        }

        StringBuilder contentBuilder = new StringBuilder();
        // Layout is title, "，", the alert entries, the tip, the "￥#" marker, then the link with
        // cityId; buildShareConfig drops everything from the marker on.
        contentBuilder.append(title)
                .append("，")
                .append(alertArray.toString())
                .append(AppDelegate.getAppContext().getString(R.string.weather_alert_tip))
                .append("￥#")
                .append("http://share.example/param/alert?internal_id=" + cityId + "&from=app");
        return contentBuilder.toString();
    }

    public void share(final Activity activity, final MJTitleBar mTitleBar, RelativeLayout weatherContainer, LinearLayout contentLayout, LinearLayout footerLayout, int mode, List<AlertList.Alert> alertList, int index) {
        // It is replaced before buildShareConfig runs, so prepareShareImage captures this call's
        // manager.
        shareManager = new MJThirdShareManager(activity, null);
        // buildShareConfig returns null when image capture fails, which takes the else branch.
        ShareContentConfig shareConfig = buildShareConfig(mTitleBar, weatherContainer, contentLayout, footerLayout, mode, alertList, index);
        if (shareConfig != null) {
            shareManager.doShare(ShareFromType.WeatherAlertAct, shareConfig, true);
        } else {
            ToastUtil.showToast(AppDelegate.getAppContext(), R.string.share_content_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns a new list holding the current area's alerts, so edits do not touch the provider's
     * list. Null means no weather, detail or alert list.
     */
    List<AlertList.Alert> getAlerts() {
        AreaInfo currentArea = MJAreaManager.getCurrentArea();
        Weather weather = WeatherProvider.getInstance().getWeather(currentArea);
        if (weather != null && null != weather.mDetail && null != weather.mDetail.mAlertList) {
            return new ArrayList<>(weather.mDetail.mAlertList.mAlert);
        }
        return null;
    }

    void reportAlertOperate(List<AlertList.Alert> alertList) {
        // Nothing is sent when the list is empty or every type id is 0.
        if (alertList == null || alertList.size() == 0) {
            return;
        }
        StringBuilder dateId = new StringBuilder();
        for (int i = 0; i < alertList.size(); i++) {
            int alertTypeId = alertList.get(i).mAlertTypeId;
            // Type id 0 is skipped; a comma is placed only between appended ids, e.g. ids [5, 0]
            // give "5".
            if (alertTypeId == 0) {
                continue;
            }
            if (dateId.length() > 0) {
                dateId.append(",");
            }
            dateId.append(alertTypeId);
        }
        String dataIdValue = dateId.toString();
        if (TextUtils.isEmpty(dataIdValue)) {
            return;
        }
        // On success the entity goes to operateList; on failure nothing is reported to the view.
        AlertOperateRequest alertOperateRequest = new AlertOperateRequest(dataIdValue);
        alertOperateRequest.execute(new MJHttpCallback<AlertOperateEntity>() {
            @Override
            protected void onSuccess(AlertOperateEntity entity) {
                mCallback.operateList(entity);
            }

            @Override
            protected void onFailed(MJException e) {
            }
        });
    }

    /**
     * Marks the cached weather, if any, with setForceUpdate(true) before starting the update for
     * the same area.
     */
    void refreshWeather(final AreaInfo targetArea) {
        Weather weather = WeatherProvider.getInstance().getWeather(targetArea);
        if (null != weather) {
            weather.setForceUpdate(true);
        }
        WeatherUpdater weatherUpdater = new WeatherUpdater();
        weatherUpdater.updateWeather(targetArea, new WeatherUpdateListener() {
            @Override
            public void onSuccess(List<Weather> list, Result result) {
                // Re-reads the weather from the provider instead of using the list, so the
                // callback may receive null.
                Weather temp = WeatherProvider.getInstance().getWeather(targetArea);
                mCallback.onWeatherUpdateSuccess(temp);
            }

            @Override
            public void onFailure(List<AreaInfo> list, Result result) {
                // Reports the first failed area, or null when the list is null or empty.
                AreaInfo temp = null;
                if (null != list && !list.isEmpty()) {
                    temp = list.get(0);
                }
                mCallback.onWeatherUpdateFailure(temp, result);
            }

            // Location results are ignored here.
            @Override
            public void onLocated(AreaInfo areaInfo, MJLocation mjLocation) {
            }
        });
    }

    /**
     * @param areaId
     * @param isNotAuto false 使用当前城市，true 按 areaId 查找城市
     */
    void showCity(int areaId, boolean isNotAuto) {
        // With isNotAuto true, the non-location area with this id is used. If none exists, area
        // falls back to the location area even when its cityId does not match, and the callback
        // runs only on a match; e.g. id 5 with a location city 7 stores city 7 and shows nothing.
        if (isNotAuto) {
            area = MJAreaManager.getNonLocArea(areaId);
            if (area == null) {
                AreaInfo currentArea = MJAreaManager.getLocationArea();
                this.area = currentArea;
                if (currentArea != null && currentArea.cityId == areaId) {
                    mCallback.showLocationedCityInfo(currentArea);
                }
            } else {
                mCallback.showCityInfo(area);
            }

        } else {
            // A null current area returns with no callback and leaves area null, so the share has
            // no mini-program fields.
            area = MJAreaManager.getCurrentArea();
            if (area == null) {
                return;
            }
            if (area.isLocation) {
                mCallback.showLocationedCityInfo(area);
            } else {
                mCallback.showCityInfo(area);
            }
        }
    }

    /**
     * Methods the presenter calls to update the view with city info, operate results and weather
     * refresh results.
     */
    public interface WeatherAlertCallback extends ICallback {
        void showCityInfo(AreaInfo cityInfo);

        void operateList(AlertOperateEntity entity);

        void showLocationedCityInfo(AreaInfo area);

        void onWeatherUpdateSuccess(Weather weather);

        void onWeatherUpdateFailure(AreaInfo areaInfo, Result result);
    }
}
