package com.dradenix.mjweather;
import android.Manifest;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.appupdate.StoragePermissionDialogManager;
import com.dradenix.card.lastscreen.XDrawerLayout;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjad.background.control.AdNewBgControl;
import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.base.AbsAdDataControl;
import com.dradenix.mjad.common.data.AdNewBgPresenter;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.event.WeatherBottomAdCloseEvent;
import com.dradenix.mjad.tab.OtherWeatherDialogEvent;
import com.dradenix.mjad.tab.SplashDismissEvent;
import com.dradenix.mjad.util.WeatherFeedsTopManager;
import com.dradenix.mjpersonalmodule.title.UPDrawerLayout;
import com.dradenix.mjweather.feed.event.UpdateStayCordEvent;
import com.dradenix.mjweather.scenestore.model.FreeSceneManager;
import com.dradenix.mjweather.scenestore.model.SceneSwitchHelper;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.adapter.WeatherRecyclerAdapter;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.mjweather.weather.view.WeatherPageCircleIndicator;
import com.dradenix.screenmonitor.ScreenMonitorManage;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.weathersence.MJSceneDataManager;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.SceneLoadSuccessEvent;
import com.dradenix.weathersence.SceneSwitchEvent;
import com.dradenix.weathersence.skeletonad.SkeletonAdType;
import java.util.Arrays;
import java.util.List;
import moji.com.mjweather.R;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 天气首页
 */
public class TabWeatherFragment extends TabFragment implements View.OnClickListener, IBgAdTagCtrl,
        AndroidFragmentApplication.Callbacks, IBgSwitchAvatarListener,
        SceneClickFrameLayout.EasterEggHandler, ScreenshotMonitorBack, IMainShareAPI, XDrawerLayout.IIsFirstCity, WeatherPageCircleIndicator.IIndicatorCount,
        INewBoneAnimationControl {
    public static final String[] STORAGE_GROUP = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
            .permission.READ_EXTERNAL_STORAGE};
    public static final String[] LOCATION_GROUP = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest
            .permission.ACCESS_COARSE_LOCATION};
    private boolean mHasCityChangeByWidgetEvent = false;
    private boolean fromRecreate = false;
    private boolean fromChangeCity = false;

    private AdNewBgPresenter adNewBgPresenter;
    private LinearLayout llNewBgTag;
    private ImageView ivNewBgTagClick;
    private FunctionStat mFunctionStat;
    Handler mHandler;

    @Override
    public void onEasterEggClick(int type, int mediaType, String linkUrl) {
        EventJumpTool.processJump(type, mediaType, linkUrl);

    }

    private ImageView mSceneImageView;
    private ImageView mSceneImageViewBlur;
    private ViewGroup mRootView;
    private ScreenMonitorManage mScreenMonitor;
    private UPDrawerLayout mUpDrawerLayout;
    private boolean mIsVisible;
    private AdBoneAnimationData adBoneAnimationData;

    /**
     * The data is stored before any check so onSplashEndEvent can replay it if the splash had not
     * finished yet.
     */
    @Override
    public void onShowBoneAnimation(AdBoneAnimationData boneAnimationData) {
        this.adBoneAnimationData = boneAnimationData;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof MainActivity) {
            // Nothing is shown or counted as an impression until the splash has finished; a null
            // or path-less payload hides the skeleton instead.
            if (((MainActivity) activity).getHasSplashFinished()) {
                if (boneAnimationData != null && !TextUtils.isEmpty(boneAnimationData.localPath)) {
                    showDynamicEgg(boneAnimationData.localPath, boneAnimationData.isCycle, true,
                            boneAnimationData.eggPathMD5, SkeletonAdType.NEW_BACKGROUND, boneAnimationData);
                    MJLogger.v("zdxnewbg", " onShowBoneAnimation 回调 做曝光打点 " + boneAnimationData.id);
                    // Each exposure is recorded through a new control instance holding only this
                    // payload.
                    AbsAdDataControl<AdBoneAnimationData> adDataControl = new AdNewBgControl(getContext());
                    adDataControl.setAdInfo(boneAnimationData);
                    adDataControl.recordShow();

                } else {
                    hideAdSkeleton(SkeletonAdType.NEW_BACKGROUND);
                }
            }
        }
    }

    @Override
    public void onDismissBoneAnimation() {
        adBoneAnimationData = null;
        hideAdSkeleton(SkeletonAdType.NEW_BACKGROUND);
    }

    @Override
    public void onShowStaticPic(AdBoneAnimationData boneAnimationData) {
        this.adBoneAnimationData = boneAnimationData;
        // A tag needs text and strictly positive coordinates; otherwise any visible tag is
        // dismissed. The payload is stored even when it is rejected.
        if (boneAnimationData == null || TextUtils.isEmpty(boneAnimationData.tagContent) || boneAnimationData.coordinateX <= 0 || boneAnimationData.coordinateY <= 0) {
            onShouldDismissTag();
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof MainActivity) {
            // As with the bone animation, the impression and the tag are deferred until the splash
            // has finished; unlike it, no replay happens on splash end.
            if (((MainActivity) activity).getHasSplashFinished()) {
                MJLogger.v("zdxnewbg", " onShowStaticPic回调 做曝光打点 " + boneAnimationData.id);
                AbsAdDataControl<AdBoneAnimationData> adDataControl = new AdNewBgControl(getContext());
                adDataControl.setAdInfo(boneAnimationData);
                adDataControl.recordShow();
                doShowTag(boneAnimationData);
            }
        }
    }


    @Override
    public void onShouldDismissTag() {
        // clearAnimation runs before hiding so a running tag animation cannot make the view
        // visible again.
        if (llNewBgTag != null) {
            llNewBgTag.clearAnimation();
            llNewBgTag.setVisibility(View.GONE);
        }

        if (ivNewBgTagClick != null) {
            ivNewBgTagClick.setVisibility(View.GONE);
            ivNewBgTagClick.setClickable(false);
        }
    }

    private WeatherPageCircleIndicator mIndicator;

    private int currentAreaIndex;

    private WeatherRecyclerAdapter mAreaWeatherAdapter;

    private AreaInfo mCurArea;

    private RecyclerView mWeatherRecyclerView;

    @Override
    public void onResume() {
        super.onResume();
        mFunctionStat.stayMain(true);
        // After recreateWeatherFragments the page at the saved currentAreaIndex is resumed
        // explicitly, since the current page may not match it until the list has been laid out
        // again.
        if (fromRecreate) {
            if (getPageViewByPosition(currentAreaIndex) != null) {
                getPageViewByPosition(currentAreaIndex).onResume(fromChangeCity);
            }
        } else {
            if (getCurrentPageView() != null) {
                getCurrentPageView().onResume(fromChangeCity);
            }
        }
        // Both flags are one-shot: they are cleared on every resume so a later resume is not
        // treated as a recreate or a city change.
        fromRecreate = false;
        fromChangeCity = false;
        changeVideoState(true);
        setSurfaceViewPause(false);
        initFeedViewsOnThread();
        // A city change from a widget event is deferred until resume, then the scene is switched
        // once for the current index.
        if (mHasCityChangeByWidgetEvent) {
            changeSceneByEvent(this.getCurrentIndex());
            mHasCityChangeByWidgetEvent = false;
        }
        checkFreeScene();
        WeatherPageView currentPageView = getCurrentPageView();
        if (null != currentPageView) {
            currentPageView.gdtVideoControl(GDTVideoControlType.ONRESUME);
        }
        // Message 93 is scheduled only when no table screen fragment is attached; onSplashEndEvent
        // schedules the same message, so it can be queued twice.
        if (null == getTableScreenFragment(getActivity())) {
            if (null != mHandler) {
                mHandler.sendEmptyMessageDelayed(93, 3000L);
            }
        }

    }

    @Override
    protected void onShow() {
        WeatherPageView currentView = getCurrentPageView();
        if (currentView != null) {
            currentView.onResume(false);
        }
    }

    @Override
    protected void onHide() {
        WeatherPageView currentView = getCurrentPageView();
        if (currentView != null) {
            currentView.onPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        WeatherPageView currentView = getCurrentPageView();
        if (currentView != null) {
            currentView.onPause();
        }
        mScreenMonitor.disableCapture();
        changeVideoState(false);
        setSurfaceViewPause(true);
        cancelBlockingDialog();
        // The floor is closed on pause unless the top drawer is open, so an open drawer keeps its
        // state across pause.
        if (!mUpDrawerLayout.isDrawerOpen(Gravity.TOP)) {
            closedFloor();
        }
    }

    private long locationPermissionTimeStamp = 0;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // 330 is the storage request made in onSplashEndEvent; 331 is the location request. Both
        // outcomes report the storage dialog click and send "1" for granted or "0" for denied.
        if (requestCode == 330) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_CK);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_STORAGE_SW, "1");

        } else if (requestCode == 331) {
            updateCurPageViewAfterPermissionChange();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (requestCode == 330) {
            long currentTime = System.currentTimeMillis();
            long timeStamp = EasyPermissions.getTimeStamp();
            // A denial reported within 400 ms of the request means no dialog was shown (the system
            // auto-denied), so the user is sent to the settings page instead.
            if (currentTime - timeStamp < 400) {
                NavigationManager.gotoPermissionSetting(activity, 0);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_CK);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_STORAGE_SW, "0");
        } else if (requestCode == 331) {
            if (EasyPermissions.needCheckAppOps()) {
                String sysAppOpsNameAndroidM = EasyPermissions.getAppOpsPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                int checkLocationState = EasyPermissions.getAppOpsCode(activity, sysAppOpsNameAndroidM);
                // App-ops state 4 is treated specially on MIUI: a location fix is attempted, and a
                // successful fix (error code 0) is handled as if the permission had been granted.
                if (checkLocationState == 4 && DeviceTool.getMIUIVersion() > 0) {
                    MJLocationManager mjLocationManager = new MJLocationManager();
                    mjLocationManager.startLocation(activity, MJLocationSource.AMAP_LOCATION, new MJLocationListener() {
                        @Override
                        public void onLocateSuccess(MJLocation location) {
                            if (location != null && location.getErrorCode() == 0) {
                                onPermissionsGranted(331, Arrays.asList(LOCATION_GROUP));
                            }
                        }

                        @Override
                        public void onLocateError(MJLocation location) {

                        }

                        @Override
                        public void onOtherDataReady(MJLocation location) {

                        }
                    });
                } else {
                    long currentTime = System.currentTimeMillis();
                    // Same heuristic as the storage case but with a 600 ms window measured from
                    // locationPermissionTimeStamp; while that stays 0, the difference is always
                    // large and settings are never opened from here.
                    if (currentTime - locationPermissionTimeStamp < 600) {
                        NavigationManager.gotoPermissionSetting(activity, 0);
                    }
                }
            }
            // Runs for every location denial, including the MIUI branch, so the page reflects the
            // denied state even before the asynchronous fix returns.
            updateCurPageViewAfterPermissionChange();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneLoadSuccess(SceneLoadSuccessEvent event) {
        // The blurred placeholder is always removed. On Huawei devices the sharp image is hidden
        // after 100 ms rather than removed, presumably to avoid a visible gap before the scene
        // draws.
        mRootView.removeView(mSceneImageViewBlur);
        if (DeviceTool.isHuawei()) {
            mSceneImageView.postDelayed(() -> mSceneImageView.setVisibility(View.GONE), 100);
        } else {
            mRootView.removeView(mSceneImageView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneSwitch(SceneSwitchEvent event) {
        // The scene is changed only after the scene data has reloaded, using the index that is
        // current when the reload finishes.
        MJSceneDataManager.Companion.getInstance().reload(() -> changeSceneByEvent(getCurrentIndex()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeatherBottomAdClose(WeatherBottomAdCloseEvent event) {
        // The feed check waits 100 ms so the ad removal can be laid out first. mHandler is used
        // without a null check here, unlike in onResume.
        mHandler.postDelayed(() -> {
            WeatherPageView pageView = getCurrentPageView();
            if (pageView != null) {
                pageView.checkFeedsWhenAdClose();
            }
        }, 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeAdStateChangedEvent(FreeAdUserLoginEvent event) {
        MJLogger.v("zdxstaycord", "    拉绳子广告位请求  免广告服务状态变更 " + event
                + "   " + (mCurArea != null ? mCurArea.cityId : -1));
        updateFeedStayCord();
        WeatherPageView pageView = getCurrentPageView();
        if (pageView != null) {
            MJLogger.d("zdxstaycord ", "feed顶部banner广告位请求  免广告服务状态变更");
            pageView.updateWeatherAd(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(VipUserLoginEvent event) {
        // Turning VIP restores the saved scene; losing VIP saves the user's scene under the sns id
        // and then checks for free scenes.
        if (event.mIsVip) {
            new SceneSwitchHelper().restoreScene();
        } else {
            new SceneSwitchHelper().saveUserScene(event.mSnsId);
            new FreeSceneManager().checkScene(getContext());
        }

        MJLogger.v("zdxstaycord", "    拉绳子广告位请求  会员状态变更 " + event
                + "   " + (mCurArea != null ? mCurArea.cityId : -1));
        updateFeedStayCord();
        WeatherPageView pageView = getCurrentPageView();
        if (pageView != null) {
            MJLogger.d("zdxstaycord ", "feed顶部banner广告位请求  会员状态变更");
            pageView.updateWeatherAd(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateStayCordEvent(UpdateStayCordEvent updateStayCordEvent) {
        MJLogger.v("zdxstaycord", "    拉绳子广告位请求  下拉刷新与点击tab updateStayCordEvent    "
                + (mCurArea != null ? mCurArea.cityId : -1));
        // -1 stands for "no current city". The stay-cord ad is requested only when the feed is
        // stuck to the top.
        if (WeatherFeedsTopManager.INSTANCE.isFeedsTop(mCurArea != null ? mCurArea.cityId : -1)) {
            MJLogger.v("zdxstaycord", "  ----接收到feedtab点击的event ，feed已吸顶，请求拉绳子广告");
            updateFeedStayCord();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashDismissEvent(OtherWeatherDialogEvent event) {
        cancelBlockingDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashEndEvent(SplashDismissEvent event) {
        MJLogger.v("zdxnewbg111", "  开屏展示结束---  ");
        if (null != mHandler) {
            mHandler.sendEmptyMessageDelayed(93, 3000L);
        }
        // The presenter is created lazily on the first splash end and reused afterwards.
        if (adNewBgPresenter == null) {
            adNewBgPresenter = new AdNewBgPresenter(this);
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setHasSplashFinished();
        }

        // Replays a bone animation that arrived while the splash was still showing, now that the
        // splash has finished.
        if (adBoneAnimationData != null) {
            onShowBoneAnimation(adBoneAnimationData);
        }
        showTopFlowerGuide();
        // The storage dialog is shown only when permission is missing and the dialog manager
        // allows it; each showing is recorded for that check.
        if (!EasyPermissions.hasPermissions(getContext(), STORAGE_GROUP) && StoragePermissionDialogManager.getInstance().shouldShowStoragePermissionDialog()) {
            EasyPermissions.requestPermissions(this, DeviceTool.getStringById(R.string.need_storage_permission), DeviceTool.getStringById(R.string.we_need_storage_permission_content), android.R.string.ok, android.R.string.cancel, 330, false, STORAGE_GROUP);
            StoragePermissionDialogManager.getInstance().recordStorageDialogShow();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_SW);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsVisible = false;
        mFunctionStat.stayMain(false);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stay time on the main page is tracked as visible exactly when the fragment is not
        // hidden.
        mFunctionStat.stayMain(!hidden);
        if (hidden) {
            closedFloor();
        }
    }

    /**
     * 重新创建所有天气页
     */
    public void recreateWeatherFragments() {
        MJLogger.i("TabWeatherFragment", "recreateWeatherFragments");
        // Set before the reload so the next onResume resumes the page at currentAreaIndex.
        this.fromRecreate = true;
        AvatarImageUtil.resetReplaceAvatarInfo();
        reloadData();
        // The adapter is refreshed before scrolling and moving the indicator so both use the
        // reloaded list; the cached current view is cleared last.
        mAreaWeatherAdapter.notifyDataSetChanged();
        mWeatherRecyclerView.scrollToPosition(currentAreaIndex);
        mIndicator.setCurrentItem(currentAreaIndex);
        mIndicator.notifyDataSetChanged();
        mIndicator.requestLayout();
        mAreaWeatherAdapter.clearCurrentView(currentAreaIndex, getPageViewByPosition(currentAreaIndex));
    }

}
