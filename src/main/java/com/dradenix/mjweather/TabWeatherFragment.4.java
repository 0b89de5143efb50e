package com.dradenix.mjweather;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.areamanagement.db.CityTimesDAO;
import com.dradenix.base.MJLifecycleHandler;
import com.dradenix.bus.Bus;
import com.dradenix.card.lastscreen.XDrawerLayout;
import com.dradenix.card.mainpage.MainPageCardManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.base.AdClickDataControl;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.tab.OtherWeatherDialogEvent;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjad.util.AdParams;
import com.dradenix.mjpersonalmodule.title.TitleViewGroup;
import com.dradenix.mjpersonalmodule.title.UPDrawerLayout;
import com.dradenix.mjweather.helper.UIHelper;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.view.WeatherPageCircleIndicator;
import com.dradenix.mjweathercorrect.CorrectWeatherHelper;
import com.dradenix.novice.guide.GuideShowManager;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.skeletonad.MainSkeletonAdBgCallBack;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgBridge;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgResourceWrapper;
import com.dradenix.weathersence.skeletonad.SkeletonAdType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import org.jetbrains.annotations.NotNull;

import moji.com.mjweather.R;

/**
 * Weather tab page. It reads weather data, shows the title bar and address, places background ad
 * tags and skeleton egg animations, and shows guides and dialogs. Many fields are set by view
 * binding and callbacks outside this block, so methods check them for null before use.
 */
public class TabWeatherFragment extends TabFragment
        implements View.OnClickListener, IBgAdTagCtrl,AndroidFragmentApplication.Callbacks,
        IBgSwitchAvatarListener, SceneClickFrameLayout.EasterEggHandler, ScreenshotMonitorBack,
        IMainShareAPI, XDrawerLayout.IIsFirstCity, WeatherPageCircleIndicator.IIndicatorCount, INewBoneAnimationControl {


    ImageView mIvAdBgSignClick;
    LinearLayout mLlAdBgSign;
    private TextView tvAreaName;
    private TextView tvNewBgTag;
    private TextView mTvAdBgSign;
    private ImageView ivNewBgTagClick;
    private LinearLayout llNewBgTag;
    private ViewGroup mRootView;
    private AreaInfo mCurArea;
    private WeatherObserver mWeatherObserver;
    private TitleViewGroup mFloorTitle;
    private boolean isPlayFloorAnimator;
    public ImageView mIvStatusBar;
    public ImageView mIvTitleBarBg;
    private ViewGroup mNormalTitle;
    private UPDrawerLayout mUpDrawerLayout;
    private CorrectWeatherHelper correctWeatherHelper;
    private ProcessPrefer prefer;
    int topMargin;
    int leftMargin;
    private boolean isFeeds = false;
    private Toast mFeedsToast;
    private long eggId;
    CommonAdControl commonAdControl;
    private SensorManager mSensorManager;
    private SensorEventListener mListener;

    SkeletonAdBgBridge adEggBridge;

    /**
     * Only a location city with a nonzero city id and country 0 runs the background task, and only
     * while the app is in the foreground. Every other path reaches controlStatusShow with false.
     * The result reaches controlStatusShow on the main thread through onPostExecute.
     */
    private void saveCurrentDate(Weather weather) {
        if (mCurArea != null && mCurArea.isLocation) {
            new MJAsyncTask<Void, Boolean, Boolean>(ThreadPriority.NORMAL) {
                @Override
                protected Boolean doInBackground(Void... params) {
                    try {
                        if (weather != null && weather.mDetail != null && weather.mDetail.mCityId != 0 && weather.mDetail.country == 0) {
                            if (new MJLifecycleHandler().isApplicationInForeground()) {
                                String cityId = String.valueOf(weather.mDetail.mCityId);
                                String date = CityTimesDAO.getInstance(AppDelegate.getAppContext()).getCurrentCityTimes(cityId);
                                //获取现在的时间，然后按照规则（年+月+日）存起来
                                Calendar c = Calendar.getInstance();
                                // The key is year + 年 + month + 月 + day + 日 with no zero padding,
                                // e.g. "2024年3月5日". Any change to this format stops matches
                                // against days already stored.
                                String time = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
                                if (TextUtils.isEmpty(date)) {
                                    CityTimesDAO.getInstance(AppDelegate.getAppContext()).insertCityTime(cityId, time);
                                    return true;
                                } else {
                                    //已有3个及以上日期且最后一个不是今天时返回false，否则把今天追加到日期集合
                                    String[] str = date.split(",");
                                    // Once three or more days are stored, a new day gives false
                                    // and is not stored, so the list stops growing. If the last
                                    // entry is today, the result is true and nothing is written,
                                    // so repeat calls on the same day are no-ops.
                                    if (str.length >= 3 && !str[str.length - 1].equals(time)) {
                                        return false;
                                    } else {
                                        if (!str[str.length - 1].equals(time)) {
                                            time = date + "," + time;
                                            CityTimesDAO.getInstance(AppDelegate.getAppContext()).upgradeTime(cityId, time);
                                        }
                                    }
                                }
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        MJLogger.e("TabWeatherFragment", e);
                        return false;
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(Boolean needShow) {
                    super.onPostExecute(needShow);
                    controlStatusShow(weather, needShow);
                }
            }.execute(ThreadType.IO_THREAD);
        } else {
            controlStatusShow(weather, false);
        }
    }

    /**
     * coordinateX and coordinateY are fractions of the screen. For example, 0.5 × 1920 gives
     * topMargin 960. Below the 4.4 check the status bar height is taken off first, e.g. (1920 −
     * 60) × 0.5 = 930. mLlAdBgSign must already have RelativeLayout params.
     */
    private void setAdBgSign(AdBg adBgData) {
        if (DeviceTool.isSDKHigh4_4()) {
            topMargin = (int) (adBgData.coordinateY * DeviceTool.getScreenHeight());
        } else {
            topMargin = (int) (adBgData.coordinateY * (DeviceTool.getScreenHeight() - DeviceTool.getStatusBarHeight()));
        }
        leftMargin = (int) (adBgData.coordinateX * DeviceTool.getScreenWidth());
        if (mTvAdBgSign != null) {
            mTvAdBgSign.setText(adBgData.tagContent);
        }
        RelativeLayout.LayoutParams layoutParamsAdBg = (RelativeLayout.LayoutParams) mLlAdBgSign.getLayoutParams();
        layoutParamsAdBg.topMargin = topMargin;
        layoutParamsAdBg.leftMargin = leftMargin;
        mLlAdBgSign.setLayoutParams(layoutParamsAdBg);

        if (mIvAdBgSignClick != null) {
            if (adBgData.isClickable) {
                // Posted so that mLlAdBgSign has been laid out. Before that, its getHeight and
                // getWidth would be 0 and the click area would have no size. It reads the
                // topMargin and leftMargin fields at run time, so a later call before this runs
                // moves the click area too.
                mIvAdBgSignClick.post(new Runnable() {
                    @Override
                    public void run() {
                        mIvAdBgSignClick.setClickable(true);
                        mIvAdBgSignClick.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParamsClick = (RelativeLayout.LayoutParams) mIvAdBgSignClick.getLayoutParams();
                        layoutParamsClick.topMargin = topMargin;
                        layoutParamsClick.leftMargin = leftMargin;
                        layoutParamsClick.height = mLlAdBgSign.getHeight();
                        layoutParamsClick.width = mLlAdBgSign.getWidth();
                        mIvAdBgSignClick.setLayoutParams(layoutParamsClick);
                    }
                });
            } else {
                mIvAdBgSignClick.setVisibility(View.GONE);
                mIvAdBgSignClick.setClickable(false);
            }
        }
    }

    private void setAddressInfo() {
        tvAreaName.setText(UIHelper.formatLocationAddressUseWeatherData());
        // The ellipsis count is only known after layout, so the check is posted. Event value "0"
        // means the address was cut off and "1" means it fit. With no layout yet, no event is
        // sent.
        tvAreaName.post(new Runnable() {
            @Override
            public void run() {
                Layout l = tvAreaName.getLayout();
                if (l != null) {
                    int lines = l.getEllipsisCount(0);
                    if (lines > 0) {
                        MJLogger.d("TabWeatherFragment", "Text is ellipsized");
                        EventManager.getInstance().notifEvent(EVENT_TAG.EXCEED_TITLE_SHOW, "0");
                    } else {
                        MJLogger.d("TabWeatherFragment", "Text is not ellipsized");
                        EventManager.getInstance().notifEvent(EVENT_TAG.EXCEED_TITLE_SHOW, "1");
                    }
                }
            }
        });
    }
    /**
     * alpha up to 1 fades the title and status bar backgrounds from 102 at alpha 0 down to 0 at
     * alpha 1, e.g. 0.5 gives 51. From 2 to 3 the title alpha rises from 0.2 at alpha 2 to 1 at
     * alpha 3. Values between 1 and 2 change nothing.
     */
    private void setTitleAlpha(float alpha) {
        if (alpha <= 1) {
            float f = 1 - alpha;
            if (mIvTitleBarBg != null) {
                Drawable drawable = mIvTitleBarBg.getBackground();
                int c = (int) (f * 102);
                if (drawable != null) {
                    drawable.setAlpha(c);
                }
                if (mIvStatusBar != null) {
                    Drawable statusBar = mIvStatusBar.getBackground();
                    if (statusBar != null) {
                        statusBar.setAlpha(c);
                    }
                }
                if (mNormalTitle != null && mNormalTitle.getAlpha() != 1) {
                    mNormalTitle.setAlpha(1);
                }
            }

        } else if (alpha >= 2) {
            float f = 3 - alpha;
            if (mNormalTitle != null) {
                mNormalTitle.setAlpha(1 - f * 0.8f);
            }
        }
    }
    /**
     * Shown only when the weather asks for confirmation, the side drawer is closed and the weather
     * tab is current.
     */
    private void showBottomFeed(Weather mCurrentWeather) {
        if (mCurrentWeather.mDetail != null && mCurrentWeather.mDetail.mShortData != null
                && mCurrentWeather.mDetail.mShortData.confirmInfo != null
                && mCurrentWeather.mDetail.mShortData.confirmInfo.isConfirm == 1
                && getMainFragment().getDrawerLayout() != null
                && !getMainFragment().getDrawerLayout().isDrawerVisible(Gravity.START)
                && getMainFragment().getCurrentTab() == TAB_TYPE.WEATHER_TAB) {
            if (prefer == null) {
                prefer = new ProcessPrefer();
            }
            int currentDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            // Uses day of year. A negative difference means the year has rolled over, so the popup
            // shows again instead of waiting up to a year. Otherwise it shows when more than 7
            // days have passed. correctWeatherHelper is kept from the first weather it was created
            // with.
            int day = currentDate - prefer.getLastBottomFeedDay();
            if (day > 7 || day < 0) {
                if (correctWeatherHelper == null) {
                    correctWeatherHelper = new CorrectWeatherHelper(getContext(), mCurrentWeather);
                }
                correctWeatherHelper.showPopWindow(mRootView);
                prefer.setBottomFeedDay(currentDate);
            }
        }

    }
    /**
     * bgUrl must be a directory that holds "egg" and "scene" subdirectories. A missing or empty
     * directory hides the skeleton ad. A missing egg or scene path returns without hiding, and so
     * does a missing bridge.
     */
    private void showDynamicEgg(String bgUrl, boolean isLoop, boolean showEgg, String attachTag, SkeletonAdType adType, AdBoneAnimationData adBg) {
        File currentUrl = new File(bgUrl);
        if (!currentUrl.exists() || !currentUrl.isDirectory()) {
            MJLogger.d("TabWeatherFragment", "path File doesn't exist");
            hideAdSkeleton(adType);
            return;
        }
        File[] files = currentUrl.listFiles();
        String eggUrl = "";
        String sceneUrl = "";
        if (files == null || files.length <= 0) {
            MJLogger.d("TabWeatherFragment", "path File is empty");
            hideAdSkeleton(adType);
            return;
        }
        for (File file : files) {
            if (file != null) {
                String path = file.getAbsolutePath();
                if (path.endsWith("egg") && file.isDirectory()) {
                    eggUrl = getLocalAdPath(file, false);
                } else if (path.endsWith("scene") && file.isDirectory()) {
                    sceneUrl = getLocalAdPath(file, true);
                }
            }
        }
        if (TextUtils.isEmpty(eggUrl) || TextUtils.isEmpty(sceneUrl)) {
            return;
        }
        adEggBridge = MJSceneManager.getInstance().getSkeletonAdBgBridge();
        if (adEggBridge == null) {
            return;
        }
        MJLogger.v("TabWeatherFragmentzdx", "----ad egg state ");
        if (adType == SkeletonAdType.EGG) {
            MainPageCardManager.INSTANCE.getADEggStateChangeListener().onAdEggStateChanged(mCurArea, true);
        }
        // If the bridge already plays both of these paths, nothing is reloaded, which stops the
        // animation from restarting on repeat calls.
        if (adEggBridge.getCurrentPlayAnimation() != null && adEggBridge.getCurrentPlayAnimation().length >= 2) {
            ArrayList<String> list = new ArrayList<>(Arrays.asList(adEggBridge.getCurrentPlayAnimation()));
            if (list.contains(eggUrl) && list.contains(sceneUrl)) {
                return;
            }
        }
        boolean ifShow = true;
        // An ad marked is_disappear that is already in the removed set is loaded hidden. For new
        // background data, the removed set applies only when isDisappearAfterclick is 1.
        if (adType == SkeletonAdType.EGG) {
            if (commonAdControl == null || commonAdControl.getAdInfo() == null) {
                ifShow = true;
            } else {
                ifShow = !(((AdCommon) commonAdControl.getAdInfo()).is_disappear == 1 && AdParams.idForRemovedEggs.contains(((AdCommon) commonAdControl.getAdInfo()).id));
            }
        } else {
            if(adBg  == null || adBg.isDisappearAfterclick != 1){
                ifShow = true;

            }else{
                ifShow = !AdParams.idForRemovedNewBgEggs.contains(adBg.id);
                if (!ifShow) {
                    MJLogger.v("zdxnewbg", "  新背景广告位彩蛋展示过并点击消失了，此次不在展示 ");
                }
            }
        }
        SkeletonAdBgResourceWrapper resourceWrapper = new SkeletonAdBgResourceWrapper(
                eggUrl,
                sceneUrl,
                eggId,
                isLoop,
                adType,
                attachTag,
                ifShow, showEgg);
        adEggBridge.loadSkeletonResource(resourceWrapper, new MainSkeletonAdBgCallBack(resourceType -> {
            MJLogger.i("TabWeatherFragment", "main getBoneAnimationStatus = " + resourceType + " adType= " + adType);
            switch (resourceType) {
                case EGG_LOAD_FAILURE:
                    hideAdSkeleton(adType);
                    break;
                case SCENE_LOAD_FAILURE:
                    hideAdSkeleton(adType);
                    break;
                // Only on a successful load is the id put into the removed set, so a later call
                // loads it hidden. For EGG, commonAdControl is then replaced, and the next call
                // finds no ad info in it and shows the egg.
                case LOAD_SUCCESS:
                    MJLogger.i("TabWeatherFragment", "main getBoneAnimationStatus   LOAD_SUCCESS  " + adType);
                    if (adType == SkeletonAdType.EGG) {
                        if (commonAdControl != null && commonAdControl.getAdInfo() != null) {
                            if (((AdCommon) (commonAdControl.getAdInfo())).is_disappear == 1) {
                                AdParams.idForRemovedEggs.add(((AdCommon) commonAdControl.getAdInfo()).id);
                            }
                        }
                        commonAdControl = new CommonAdControl("egg", new AdClickDataControl());

                    } else if (adBg != null) {
                        if (adBg.isDisappearAfterclick == 1) {
                            AdParams.idForRemovedNewBgEggs.add(adBg.id);
                        }
                    }
                    break;

            }

        }));
    }
    /**
     * The dialog flag in TabAdRequestManager is true while the dialog is open and is cleared on
     * any dismiss. Without an activity, nothing is shown and the flag stays unchanged.
     */
    private void showEveryWeatherDialog(String group1, String group2) {

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View customView = LayoutInflater.from(activity).inflate(R.layout.layout_everyday_weather_dialog, null);
        Dialog customDialol = new Dialog(activity, R.style.WidgetTheme_Dialog);
        customDialol.addContentView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //初始化控件
        TextView tvTitle = (TextView) customView.findViewById(R.id.tv_everyday_title);
        TextView tvDescribe = (TextView) customView.findViewById(R.id.tv_everyday_describe);
        ImageView ivSetting = (ImageView) customView.findViewById(R.id.iv_everyday_setting);
        TextView tvKnow = (TextView) customView.findViewById(R.id.btn_everyday_know);

        //设置文字等样式
        tvTitle.setText(group1);
        tvDescribe.setText(group2);
        //设置监听
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                intent.setData(Uri.parse("setting_item_message"));
                startActivity(intent);
            }
        });
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialol.dismiss();
            }
        });
        customDialol.setOnDismissListener(dialog -> TabAdRequestManager.INSTANCE.setShowEveryDayEventDialog(false));
        //设置显示

        customDialol.show();

        //发送弹窗展示事件
        Bus.getInstance().post(new OtherWeatherDialogEvent());

        TabAdRequestManager.INSTANCE.setShowEveryDayEventDialog(true);
    }
    /**
     * Shown only in feeds mode. The guide is placed at the view's position on screen, so the view
     * must be attached.
     */
    private void showFeedsPopupwindow(View view) {
        if (!isFeeds) {
            return;
        }
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        mFeedsToast = GuideShowManager.showFeedGuideView(position, AppDelegate.getAppContext());
    }

    /**
     * The shown flag is saved before the animation, so the guide appears once even if the
     * animation is cut short. isPlayFloorAnimator is true between start and end. The arrow starts
     * only when the animation ends.
     */
    private void showFloorGuideReal(DefaultPrefer defaultPrefer) {

        //直接展示
        defaultPrefer.saveFloorShow();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(1000);
        mFloorTitle.showFirstTimeGuide();
        MJLogger.d("TabWeatherFragment", "showTopFlowerGuide");
        valueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            if (value <= 1) {
                mUpDrawerLayout.animateTo(value);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isPlayFloorAnimator = false;
                mFloorTitle.startArrowAnimation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isPlayFloorAnimator = true;
            }
        });
        valueAnimator.start();
    }

    private void showNewBgAdTag(@NotNull AdBoneAnimationData boneAnimationData) {

        // Coordinates are in a 750-wide design space scaled to the screen width. The tag is placed
        // by its bottom margin, with 68 design units taken off Y. For example, on a 1080 px screen
        // the scale is 1.44, and Y 200 gives (200 − 68) × 1.44 ≈ 190 px.
        float densityScreenWidth = DeviceTool.getScreenWidth() * 1.0f / 750f;

        int topMargin = (int) ((boneAnimationData.coordinateY - 68) * densityScreenWidth);
        int leftMargin = (int) (boneAnimationData.coordinateX * densityScreenWidth);

        if (tvNewBgTag != null) {
            tvNewBgTag.setText(boneAnimationData.tagContent);
        }

        RelativeLayout.LayoutParams layoutParamsAdBg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DeviceTool.dp2px(40));
        layoutParamsAdBg.bottomMargin = topMargin;
        layoutParamsAdBg.leftMargin = leftMargin;
        layoutParamsAdBg.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // This logs topMargin from new params, so it always prints 0. The bottom margin is the
        // value in use.
        MJLogger.v("zdxnewbg", "         top- " + layoutParamsAdBg.topMargin + "   scale- " + densityScreenWidth);
        llNewBgTag.setLayoutParams(layoutParamsAdBg);

        if (ivNewBgTagClick != null) {
            if (boneAnimationData.isClickable) {
                // Posted so that llNewBgTag has been measured and the click area gets its real
                // size.
                ivNewBgTagClick.post(() -> {
                    ivNewBgTagClick.setClickable(true);
                    ivNewBgTagClick.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParamsClick = (RelativeLayout.LayoutParams) ivNewBgTagClick.getLayoutParams();
                    layoutParamsClick.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParamsClick.bottomMargin = topMargin;
                    layoutParamsClick.leftMargin = leftMargin;
                    layoutParamsClick.height = llNewBgTag.getHeight();
                    layoutParamsClick.width = llNewBgTag.getWidth();
                    ivNewBgTagClick.setLayoutParams(layoutParamsClick);
                });
            } else {
                ivNewBgTagClick.setVisibility(View.GONE);
                ivNewBgTagClick.setClickable(false);
            }
        }


    }

    private void unregisterObserver() {
        if (getActivity() == null) {
            return;
        }
        getActivity().getContentResolver().unregisterContentObserver(mWeatherObserver);
    }
    /**
     * Clears mListener after unregistering, so a second call does nothing.
     */
    private void unregisterPressureSensor() {
        MJLogger.d("TabWeatherFragment", "unregisterPressureSensor");
        if (mListener != null && mSensorManager != null) {
            MJLogger.d("TabWeatherFragment", "unregisterPressureSensor unregister");
            mSensorManager.unregisterListener(mListener);
            mListener = null;
        }
    }
    private void updateCurPageView(WeatherPageView pageView, WeatherUpdater.UPDATE_TYPE updateType) {
        // Refreshes only a page that exists and is not already updating, so refreshes do not
        // overlap.
        if (pageView != null && !isInUpdateState(pageView)) {
            MJLogger.d("tonglei", "updateCurCity: " + pageView.getCityArea());
            pageView.doRefresh(false, updateType);
        }
    }
}
