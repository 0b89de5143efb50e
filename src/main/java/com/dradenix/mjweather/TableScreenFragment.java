/*
 * Runs the app's start screen: the user-agreement and first-run permission dialogs, the splash ad,
 * and the hand-off to the main screen. Ad data arrives through setSpalshAdInfo and
 * setSpalshLocalAdInfo, while a delayed MSG_FINISH_SPLASH on MyHandler bounds the wait and then
 * picks an online ad, a cached local ad, or none. A third-party SDK bid started by
 * requestThirdSdkBid can cancel that message and show its own ad. Every path ends in
 * dispatchPermissionChange, which clears the handler, sends a PermissionChangeEvent carrying
 * mPermissionEntity and releases the splash view. Lifecycle callbacks go through
 * TableScreenFragmentControl, and the hand-off waits until onResume while the fragment is paused.
 */
package com.dradenix.mjweather;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJFragment;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.iapi.app.IAppApi;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.activity.SplashVideoActivity;
import com.dradenix.mjad.splash.bid.SplashSDKDownloadControl;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplashThird;
import com.dradenix.mjad.splash.data.AdSplashVideo;
import com.dradenix.mjad.splash.view.SplashAdView;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjweather.start_time.StartTimeHolder;
import com.dradenix.novice.data.CommonData;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.novice.tutorial.AgreementHelper;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.garvenia.area.AreaManagePrefer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 开屏逻辑：
 *
 * 1 用户是否同意权益，是否可以请求sdk开屏、联网
 * 2 处理splash的所有对象
 * 3 权限申请逻辑
 */
public class TableScreenFragment extends MJFragment implements SplashAdView.OnFinishListener {

    /**
     * Ends the wait for ad data and chooses which splash to show. Whether this message is still
     * queued also tells other methods that the wait is open: once it has run or been removed, a
     * late SDK result is ignored.
     */
    private static final int MSG_FINISH_SPLASH = 11;
    /**
     * Posted once the splash is known to have no ad. The handler fades the screen out, or hands
     * off at once if the splash was clicked.
     */
    private static final int MSG_FINISH_SPLASH_FOR_TIMEOUT = 12;
    /**
     * Request codes matched in the grant and deny handlers. requestRuntimePermissions only ever
     * passes LCT_STORAGE_PERMISSION, because it asks for every selected group in one call.
     */
    private static final int PHONE_PERMISSION = 332;
    private static final int STORAGE_PERMISSION = 333;
    private static final int LCT_STORAGE_PERMISSION = 334;

    /**
     * Set by onSplashAdFinished. A timeout message and handleStop both hand off directly, without
     * the fade, when this is true.
     */
    private boolean splashClicked;
    /**
     * Set when a video splash activity is started. It makes onSplashAdFinished skip the fade-out
     * and makes onStop hide the root view.
     */
    private boolean playingVideo;
    /**
     * Filled in onCreate by casting the host activity, so the host must be a MainActivity or that
     * cast throws ClassCastException.
     */
    private MainActivity mainActivity;

    /**
     * Wall-clock time when the splash wait began. The same value is handed to TabAdRequestManager.
     */
    private long splashRequestTime;

    public static final String PERMISSION_KEY = "haveAllPermission" ;
    /**
     * A grant or deny result changes hasLocation only when the result list holds both of these
     * permissions.
     */
    public static final String[] LOCATION_GROUP = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] PHONE_GROUP = new String[]{Manifest.permission.READ_PHONE_STATE};

    /**
     * The array built on the last requestRuntimePermissions call. If it is null or empty, nothing
     * was asked, so onAgreementAccepted hands off at once instead of waiting for a permission
     * callback.
     */
    private String[] mRequestedPermissions;
    /**
     * True between onPause and onResume. While it is set, dispatchPermissionChange only records a
     * pending hand-off, and playFadeOutThenFinish skips the animation.
     */
    private boolean mPaused;
    private MJDialog mAgreementDialog;
    /**
     * Becomes true on the first setSpalshAdInfo call, even when the ad passed in is null. From
     * then on the handler prefers the online ad and no longer falls back to the local cache.
     */
    private boolean mHasSplashAdInfo;
    private AdMojiSplash mMojiSplashAd;
    /**
     * Left at false here, so the online ad passes the handler's check only when isHasFile() is
     * true, unless this flag is set.
     */
    private boolean mApiAdEnabled;
    private AdMojiSplash mLocalSplashAd;
    /**
     * Blocks a second permission request while one is in flight. Both permission handlers clear
     * it.
     */
    private boolean mPermissionRequesting = false;
    private SplashAdView mSplashAdView;
    private ViewStub mPermissionStub;
    /**
     * Recorded splash kind: "none" by default, "moji" for an online or cached ad, and "gdt" for an
     * SDK ad. It is passed to MainActivity and sent with the start-time event.
     */
    private String mSplashType = "none";
    private DefaultPrefer mDefaultPrefer = new DefaultPrefer();
    /**
     * Makes sure the timeout is posted at most once per fragment, even if scheduleSplashTimeout
     * runs again.
     */
    private boolean mHasSchedule = false;
    /**
     * Checkbox states from the first-run permission layer. They all start selected, and
     * requestRuntimePermissions reads them to decide what to ask for.
     */
    private boolean mStorageSelected = true;
    private boolean mLctSelected = true;
    private boolean mPhoneSelected = true;

    /**
     * Null means no hand-off is pending. Non-null means dispatchPermissionChange was called while
     * paused, and onResume must replay it.
     */
    private Boolean mPermissionCallback = null ;
    /**
     * Set from the useBootPrc argument. When it is false, shouldShowSplashAd always allows the ad.
     */
    private boolean mColdStart = false;
    /**
     * Limits each fragment to one SDK bid, however many of the call sites reach
     * requestThirdSdkBid.
     */
    private boolean mIsSdkRequest = false;
    private MojiAdPreference mAdPreference = new MojiAdPreference();
    private TableScreenFragmentControl mControl;
    /**
     * Starts with every permission false and is updated by the grant and deny handlers. This same
     * object goes into every PermissionChangeEvent.
     */
    private PermissionEntity mPermissionEntity;


    /**
     * Builds the controller, the all-false permission state and the handler. mHandler is assigned
     * here, so it is non-null as soon as the fragment exists.
     */
    public TableScreenFragment() {
        mControl = new TableScreenFragmentControl(this);
        mPermissionEntity = new PermissionEntity(false, false, false);
        mHandler = new MyHandler(this);
    }

    private Handler mHandler;

    /**
     * Inflates the splash layout and wires the ad view back to this fragment. If ad data needing
     * an SDK download arrived before the view existed, the bid starts here, since setSpalshAdInfo
     * cannot start it without mSplashAdView.
     */
    @NonNull
    View inflateSplashView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_tablescreen, container, false);
        // The layered launch background stays until onSplashAdFinished clears it.
        rootView.setBackgroundResource(R.drawable.splash_layers);


        mPermissionStub = (ViewStub) rootView.findViewById(R.id.first_permission_layout_stub);
        mSplashAdView = (SplashAdView) rootView.findViewById(R.id.sav_splash_ad);
        mSplashAdView.setActivity(getActivity());
        mSplashAdView.setOnFinishListener(this);

        if (mHasSplashAdInfo) {
            if (mMojiSplashAd != null && mMojiSplashAd.checkDownloadSDK()) {
                MJLogger.d("zdxsplashbid"," b   getView 执行竞价操作" );
                requestThirdSdkBid();
            }
        }
        return rootView;
    }

    /**
     * Styles the first-permission text using fixed character offsets into the
     * first_permission_content string. If that string changes length or wording, these ranges must
     * change too, and any end past the string length makes setSpan throw.
     */
    private void applyAgreementSpans(TextView serviceText){
         Activity activity = getActivity();
        if(activity == null)
            return;
        String firstPermissionServiceContent = DeviceTool.getStringById(R.string.first_permission_content);
       SpannableStringBuilder spannable = new SpannableStringBuilder(firstPermissionServiceContent);
        int textColor = DeviceTool.getColorById(R.color.permission_button_bg);
        TextAppearanceSpan privacySpan = new TextAppearanceSpan(activity, R.style.first_permission_bold);
        // The bold run just before the two tappable agreement links.
        spannable.setSpan(privacySpan, 30, 40, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        AgreementHelper.AgreementSpan span1 = new AgreementHelper.AgreementSpan(textColor,false) {
            @Override
            public void onClick(@NonNull View widget) {
                AgreementHelper.openPrivacyAgreementPage(activity);
            }
        };
        // Tapping this range opens the privacy agreement, and the next span opens the service
        // agreement.
        spannable.setSpan(span1, 40, 46, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

          AgreementHelper.AgreementSpan span2 = new AgreementHelper.AgreementSpan(textColor,false) {
            @Override
            public void onClick(@NonNull View widget) {
                AgreementHelper.openServiceAgreementPage(activity);
            }
        };
        spannable.setSpan(span2, 47, 53, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan stockSpan3 = new TextAppearanceSpan(activity, R.style.first_permission_bold);
        spannable.setSpan(stockSpan3, 54, 85, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan stockSpan5 = new TextAppearanceSpan(activity, R.style.first_permission_bold);
        spannable.setSpan(stockSpan5, 133, 147, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The spans' click handlers only receive taps when LinkMovementMethod is set on the
        // TextView.
        serviceText.setMovementMethod(LinkMovementMethod.getInstance());
        serviceText.setText(spannable);
    }

    /**
     * Starts the app SDK through the locally registered IAppApi. If none is registered, this does
     * nothing. It is called only after the user accepts an agreement.
     */
    private void initSdk() {
        IAppApi iAppApi = APIManager.getLocal(IAppApi.class);
        if (iAppApi != null) {
            iAppApi.initSDK();
        }

    }

    /**
     * Starts the third-party splash bid at most once. A success cancels the pending timeout and
     * shows the SDK ad, while a failure makes the timeout decision run immediately.
     */
    private void requestThirdSdkBid() {

        // If the timeout was scheduled and its message is gone, the decision has already run, so a
        // bid now would come too late.
        if(mHasSchedule && !mHandler.hasMessages(MSG_FINISH_SPLASH)){
            MJLogger.d("zdxsplashbid", " 等待时间已结束，不再执行第三方竞价 ");
            return;
        }

        if(!mIsSdkRequest){

            mIsSdkRequest = true;
                    // The callback below runs after the bid completes. It acts only while
                    // MSG_FINISH_SPLASH is still queued, meaning the splash is still waiting.
                    mSplashAdView.loadSDKData(mMojiSplashAd, new SplashSDKDownloadControl.ISplashThirdSDKCallBack() {
                        @Override
                        public void onSDKLoadSuccess(AdSplashThird adView) {
                            MJLogger.d("zdxsplashbid","SDK 拉取成功000 "+mHandler.hasMessages(MSG_FINISH_SPLASH));
                            // 小米开屏 拉取成功之后，直接进入主界面
                            if(mMojiSplashAd != null && mMojiSplashAd.adSplashThirdToShow != null && mMojiSplashAd.isThirdXiaomiScreenAd(mMojiSplashAd.adSplashThirdToShow)
                                    && mMojiSplashAd.adSplashThirdToShow.hasSDKAdReady){
                                MJLogger.d("zdxsplashbid","小米开屏成功，强制结束开屏 "+mHandler.hasMessages(MSG_FINISH_SPLASH));
                                // Before the forced finish, non-VIP users send the splash-show
                                // event with value "0".
                                if(!AccountProvider.getInstance().getIsVip()){
                                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_SPLASH_AD_SW,"0");
                                }
                                // Goes to the fade-out, or straight to the hand-off. If the fade
                                // starts, the timeout message is still queued, so the block below
                                // can still run.
                                onSplashAdFinished(false);
                            }
                            //SDK已经有了结果，取消延迟任务
                            if(mHandler.hasMessages(MSG_FINISH_SPLASH)){
                                // Removing the timeout stops the handler from later replacing the
                                // SDK ad with an online or cached one.
                                mHandler.removeMessages(MSG_FINISH_SPLASH);
                                MJLogger.d("zdxsplashbid","SDK 拉取成功11 "+ (mSplashAdView != null));
                                if(mSplashAdView != null){
                                    mSplashType = "gdt";
                                    MJLogger.d("zdxsplashbid","展示SDK开屏 " + adView.id);
                                    reportSplashStartTime(true);
                                    mSplashAdView.setData(mMojiSplashAd);
                                }else{
                                    // The view was already released by an earlier hand-off, so
                                    // only the hand-off is repeated.
                                    dispatchPermissionChange();
                                }
                            }
                        }

                        @Override
                        public void onSDKLoadFailed() {
                            MJLogger.d("zdxsplashbid","开屏SDK竞价失败 ，检查 补量素材是否达到展示条件  发送消息 "+(mMojiSplashAd.isBoostValid() && mMojiSplashAd.isBoostFileValid()) +"     hasmessage -- "+mHandler.hasMessages(MSG_FINISH_SPLASH));
                            if(mHandler.hasMessages(MSG_FINISH_SPLASH)){
                                mHandler.removeMessages(MSG_FINISH_SPLASH);
                                mHandler.sendEmptyMessage(MSG_FINISH_SPLASH);
                            }else{
                                mHandler.sendEmptyMessage(MSG_FINISH_SPLASH);
                            }
                        }
                    });
        }
    }


    /**
     * Records the start of the splash wait and posts the single delayed MSG_FINISH_SPLASH that
     * bounds it. Later calls update the timestamps but post nothing new.
     */
    void scheduleSplashTimeout() {



        if(mAdPreference == null){
            mAdPreference = new MojiAdPreference();
        }
        // The stored wait, in milliseconds. A value of zero or below falls back to 2000: a stored
        // 0 gives a 2000 ms wait, and a stored 1500 gives 1500 ms.
        long waitTime = mAdPreference.getSplashRequestWaitTime();
        splashRequestTime = System.currentTimeMillis();
        TabAdRequestManager.INSTANCE.setSplashStartTime(splashRequestTime);
        MJLogger.d("zdxsplashbid", "sendEmptyMessageDelayed 0  " + waitTime);
        if (!mHasSchedule) {
            mHandler.sendEmptyMessageDelayed(MSG_FINISH_SPLASH, (waitTime <= 0) ? 2000L : waitTime);
        }
        mHasSchedule = true;
    }

    /**
     * Holds the fragment weakly, so a queued message does not keep a destroyed fragment alive. If
     * the fragment has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler{

        private WeakReference<TableScreenFragment> reference;

        public MyHandler(TableScreenFragment fragment){
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            TableScreenFragment fragment = reference.get();
            switch (msg.what) {
                case MSG_FINISH_SPLASH: {

                    if (fragment != null) {
                        // Removes any duplicate of this message so the decision runs only once.
                        fragment.mHandler.removeMessages(msg.what);
                        if (fragment.mSplashAdView != null) {
                            MJLogger.d("zdxsplashbid","*********************handleMessage   HANDLER_FINISH_SPLASH*****************消息开始执行");
                            // The online ad is shown only if its data arrived, it or its boost
                            // file is valid, and either API ads are enabled or its file is
                            // present.
                            if (fragment.mHasSplashAdInfo && fragment.mMojiSplashAd != null && (fragment.mMojiSplashAd.isValid() || fragment.mMojiSplashAd.isBoostFileValid()) && (fragment.mApiAdEnabled || fragment.mMojiSplashAd.isHasFile())) {
                                MJLogger.d("zdxsplashbid","展示拉取的在线品牌、api广告:" + fragment.mApiAdEnabled +  ", ");
                                fragment.mSplashAdView.setData(fragment.mMojiSplashAd);
                                fragment.mSplashType = "moji";
                                fragment.reportSplashStartTime(true);
                            } else if (!fragment.mHasSplashAdInfo && fragment.mLocalSplashAd != null && fragment.mLocalSplashAd.isValid()) {
                                MJLogger.d("zdxsplashbid","展示本地缓存的广告:" + fragment.mApiAdEnabled );
                                fragment.mSplashAdView.setData(fragment.mLocalSplashAd);
                                fragment.mSplashType = "moji";
                                fragment.reportSplashStartTime(true);
                            } else {
                                MJLogger.d("zdxsplashbid","本次无广告需要被展示");
                                fragment.dispatchPermissionChange();
                            }
                        } else {
                            // A null view means an earlier hand-off already released it, so this
                            // only hands off.
                            MJLogger.d("TableScreenFragment", "sea--splash--handle over- no permission " + Thread.currentThread().getName());
                            fragment.dispatchPermissionChange();
                        }
                    }
                }
                break;

                case MSG_FINISH_SPLASH_FOR_TIMEOUT: {
                    if (fragment != null) {
                        fragment.mHandler.removeMessages(msg.what);
                        // An unclicked splash fades out first, while a clicked one hands off at
                        // once because the landing page already covers it.
                        if (!fragment.splashClicked) {
                            fragment.playFadeOutThenFinish();
                        } else {
                            fragment.dispatchPermissionChange();
                        }
                    }
                }
                break;
            }
        }


    }


    /**
     * Applies a denial to mPermissionEntity. For the combined request, location is marked denied
     * only when both location permissions were denied, and a denial of either storage permission
     * clears storage.
     */
    void handlePermissionsDenied(int requestCode, List<String> perms) {
        mPermissionRequesting = false;
        switch (requestCode) {
            case PHONE_PERMISSION:
                mPermissionEntity.hasPhone = false;
                break;
            case STORAGE_PERMISSION:
                mPermissionEntity.hasStorage = false;
                break;
            case LCT_STORAGE_PERMISSION:
                if (perms.containsAll(Arrays.asList(LOCATION_GROUP))) {
                    mPermissionEntity.hasLocation = false;
                    // Sends the city-prompt setting event with 1 for a denial, while the grant
                    // path sends 2.
                    reportCityPromptSetting(1);
                }
                if(perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    mPermissionEntity.hasStorage = false;
                }
                if(perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    mPermissionEntity.hasStorage = false;
                }
                if(perms.contains(Manifest.permission.READ_PHONE_STATE)) {
                    mPermissionEntity.hasPhone = false;
                }
            default:
                break;
        }
        MJLogger.d("dddddd", "onPermissionsDenied perms:" + perms);
        // Hands off only while storage is not granted. A denial that leaves storage granted from
        // an earlier grant triggers no hand-off here.
        if(!isStorageGranted(mPermissionEntity)){
            checkPermissionStatus(false);
        }

    }

    /**
     * Applies a grant to mPermissionEntity. Storage counts as granted only when both the read and
     * write storage permissions are in the list. It then always hands off.
     */
    void handlePermissionsGranted(int requestCode, List<String> perms) {
        mPermissionRequesting = false;
        switch (requestCode) {
            case PHONE_PERMISSION:
                mPermissionEntity.hasPhone = true;
                break;
            case STORAGE_PERMISSION:
                mPermissionEntity.hasStorage = true;
                break;
            case LCT_STORAGE_PERMISSION:
                if (perms.containsAll(Arrays.asList(LOCATION_GROUP))) {
                    mPermissionEntity.hasLocation = true;
                    reportCityPromptSetting(2);
                }
                if(perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    mPermissionEntity.hasStorage = true;
                }
                if(perms.contains(Manifest.permission.READ_PHONE_STATE)) {
                    mPermissionEntity.hasPhone = true;
                }

            default:
                break;
        }
        MJLogger.d("dddddd", "onPermissionsGranted perms:" + perms);
        checkPermissionStatus(true);
    }

    /**
     * Builds one runtime request from the selected checkboxes and sends it under
     * LCT_STORAGE_PERMISSION. With all three selected that is five permissions: two storage, two
     * location and one phone. It returns false, asking nothing, when there is no activity or a
     * request is already in flight.
     */
    private boolean requestRuntimePermissions() {
        String[] perms;
        FragmentActivity activity = getActivity();
        if(activity == null){
            return false;
        }
        if(mPermissionRequesting){
            return false;
        }
        mPermissionRequesting = true;
        List<String> perms1 = new ArrayList<>();
        if(mStorageSelected){
            perms1.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            perms1.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if(mLctSelected){
            perms1.add(Manifest.permission.ACCESS_FINE_LOCATION);
            perms1.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if(mPhoneSelected){
            perms1.add(Manifest.permission.READ_PHONE_STATE);
        }
        perms = new String[perms1.size()];
        for(int i  = 0; i < perms.length; i ++ ){
            perms[i] = perms1.get(i);
        }
        mRequestedPermissions = perms;
        // With every checkbox cleared the array is empty and nothing is requested. The caller sees
        // the empty mRequestedPermissions and hands off itself.
        if(perms.length == 0){
            return true;
        }
        EasyPermissions.requestPermissions(activity, null, null,
                android.R.string.ok, android.R.string.cancel, LCT_STORAGE_PERMISSION, true, perms);
        return true;
    }

    private boolean isStorageGranted(PermissionEntity permissionEntity) {
        return (permissionEntity != null && permissionEntity.hasStorage);
    }

    /**
     * Both the grant and the deny path come through here and go straight to the hand-off.
     */
    private void checkPermissionStatus(boolean hasCurrentPermissionChanged) {
        MJLogger.d("dddddd", "checkPermissionStatus ready2run");
        dispatchPermissionChange();
    }


    /**
     * Ends the splash: it reports start time, delivers a PermissionChangeEvent and releases the ad
     * view. It can run several times, for example after a timeout and again after a permission
     * result, and each run sends a new event.
     */
    private void dispatchPermissionChange() {
        MJLogger.d("zdxsplashbid"," before doPermissionCallback" );
        // 暂停时先记下，待onResume时再回调
        if (mPaused) {
            mPermissionCallback = true ;
            return;
        }
        MJLogger.d("zdxsplashbid","doPermissionCallback" );
        // Clearing every message and callback stops a later timeout or fade-out decision from
        // firing after the hand-off.
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        // Safe to repeat, because reportSplashStartTime sends its event only once per process.
        reportSplashStartTime(false);
        // A MainActivity host gets the event through a direct call, and any other host receives it
        // through the default EventBus.
        if(getActivity() != null && getActivity() instanceof MainActivity){
            MJLogger.d("zdxsplashbid","doPermissionCallback using instance --》  ((MainActivity)getActivity()).processPermission " );
            ((MainActivity)getActivity()).processPermission(new PermissionChangeEvent(mPermissionEntity));
        }else{
            MJLogger.d("zdxsplashbid","doPermissionCallback using using eventbus " );
            EventBus.getDefault().post(new PermissionChangeEvent(mPermissionEntity));
        }
        if (mSplashAdView != null) {
            mSplashAdView.releaseAdView();
            // Nulling the view makes any later handler run take the branch that only hands off.
            mSplashAdView = null;
        }
    }

    /**
     * Passes the splash type to MainActivity every time, but sends the start-time event only once.
     * It then sets StartTimeHolder.sStartTimeSplash to -2 so later calls return early.
     */
    private void reportSplashStartTime(boolean isSplashAd) {
        if (mainActivity != null) {
            mainActivity.setSplashType(mSplashType);
        }

        long sStartTimeSplash = StartTimeHolder.sStartTimeSplash;
        // -2 表示已经上报过
        if (sStartTimeSplash == -2L) {
            return;
        }

        List<AreaInfo> list = MJAreaManager.getAllAreas();
        // The number of saved cities goes with the event as a property, and a null list counts as
        // 0.
        int cityCount = list == null ? 0 : list.size();

        long totalTime = -1;
        // When the stored value is -1 or MainActivity.sOnCreateTime is 0, there is no base to add
        // to, so the event is sent with totalTime -1.
        if (StartTimeHolder.sStartTimeSplash == -1L
                || MainActivity.sOnCreateTime == 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.APPLICATION_START_TIME_SPLASH, mSplashType, totalTime, EventParams.getProperty(cityCount, Build.MODEL));
        } else {
            long currentTime = System.currentTimeMillis();
            long aliveTime = currentTime - MainActivity.sOnCreateTime;
            // The stored value plus the time since MainActivity's onCreate. For example, a stored
            // 500 with sOnCreateTime 10000 and now 10800 gives 500 + 800 = 1300.
            totalTime = StartTimeHolder.sStartTimeSplash + aliveTime;
            EventManager.getInstance().notifEvent(EVENT_TAG.APPLICATION_START_TIME_SPLASH, mSplashType, totalTime, EventParams.getProperty(cityCount, Build.MODEL));
            MJLogger.d("TableScreenFragment", "eventStartUp: start time is " + totalTime + ", process start time is " + StartTimeHolder.sStartTimeSplash);
        }
        StartTimeHolder.sStartTimeSplash = -2L;
    }

    /**
     * Called when the ad view finishes. A click or a running video hands off at once, because the
     * fade would not be seen. Otherwise the screen fades out first.
     */
    void onSplashAdFinished(boolean isClick) {
        MJLogger.d("zdxsplashbid", "handleMessage mSplashAdView finish isClick:" + isClick + "  is video "+playingVideo);
        splashClicked = isClick;
        if(getView() != null){
            // Drops the launch background so it does not show through the fade-out.
            getView().setBackgroundDrawable(null);
        }

        if (isClick || playingVideo) {
            dispatchPermissionChange();
        } else {
            playFadeOutThenFinish();
        }

    }

    private boolean shouldShowSplashAd(){
        //  如果非冷启动，直接return true

        if(!mColdStart){
            return  true;
        }
        // On a cold start the ad is shown only when the stored getIfShowSplashFromNotification
        // preference allows it.
        MojiAdPreference adPreference = new MojiAdPreference();
        return mColdStart &&  adPreference.getIfShowSplashFromNotification();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View creation and setup are delegated to the controller, which calls back into this
        // fragment's package-visible methods.
        return mControl.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mControl.onViewCreated();
    }

    /**
     * Sends 1 when location was denied and 2 when it was granted.
     */
    private void reportCityPromptSetting(int bAllow) {
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_PROMPT_SETTING, bAllow + "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        MJLogger.d("TableScreenFragment", "TableScreenFragment--onActivityResult--requestCode:" + requestCode + "--resultCode:" + resultCode );

        // 开屏视频页关闭
        if (requestCode == 1 && resultCode == 99) {
            // Request code 1 is the one onSplashVideo uses to start the video activity, and result
            // 99 from it ends the splash without a click.
            if (mControl != null) {
                mControl.onSplashFinish(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null){
            // The hand-off and fade-out logic reads this reference, and it stays null if onCreate
            // runs with no activity.
            mainActivity = (MainActivity) activity;
        }
        mControl.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPaused = false;
        MJLogger.d("TableScreenFragment", " isGranted: " + mPermissionCallback);
        // Replays a hand-off that was requested while paused, then clears the pending flag so it
        // runs only once.
        if (mPermissionCallback != null ) {
            dispatchPermissionChange();
            mPermissionCallback = null ;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        mControl.onPermissionsGranted(requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        mControl.onPermissionsDenied(requestCode, perms);
    }

    public void setSessionId(String sessionId) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here on, dispatchPermissionChange only records the hand-off until onResume.
        mPaused = true ;
        MJLogger.d("TableScreenFragment", "onPause  isCalled: " + mPermissionCallback) ;
    }


    @Override
    public void onSplashFinish(boolean isClick) {
        mControl.onSplashFinish(isClick);
    }

    @Override
    public void onSplashVideo(AdSplashVideo adSplashVideo) {
        // Without a video or a context, the splash ends as unclicked rather than waiting.
        if (adSplashVideo == null || getContext() == null) {
            mControl.onSplashFinish(false);
            return;
        }
        // Set before the video starts, so later finish and stop callbacks skip the fade-out and
        // hide the view.
        playingVideo = true;
        Intent intent = new Intent(getContext(), SplashVideoActivity.class);
        Bundle bundle = new Bundle(5);
        bundle.putSerializable("ad_splash", adSplashVideo);
        bundle.putBoolean("if_show_default", true);
        intent.putExtras(bundle);
        // If no activity resolves the intent, the splash ends as unclicked instead of starting a
        // missing screen.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Request code 1 here is the one matched in onActivityResult.
            startActivityForResult(intent, 1);
            getActivity().overridePendingTransition(R.anim.ad_activity_alpha_in, R.anim.empty_instead_time_0);
        }else{
            mControl.onSplashFinish(false);
        }
    }

    /**
     * Fades the splash out over 300 ms and hands off when the fade ends. It hands off at once with
     * no animation when there is no view, no MainActivity, no saved area, or the fragment is
     * paused.
     */
    private void playFadeOutThenFinish() {
        if(getView() == null || mainActivity == null || !mainActivity.hasAreas() || mPaused){
            dispatchPermissionChange();
            return;
        }
        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setDuration(300);
        // Keeps the view transparent after the fade until it is set to GONE, so it does not flash
        // back to full opacity.
        alphaAnim.setFillAfter(true);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                MJLogger.d("TableScreenFragment", "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (getView() != null) {
                    getView().setVisibility(View.GONE);
                }
                // The hand-off waits for the fade to finish, so the main screen appears only after
                // the splash is invisible.
                dispatchPermissionChange();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                MJLogger.d("TableScreenFragment", "onAnimationRepeat");
            }
        });
        getView().startAnimation(alphaAnim);

    MJLogger.d("TableScreenFragment","start animation");
}

    @Override
    public void onStop() {
        super.onStop();
        // The controller gets the stop first. When a video is playing, the splash view is then
        // hidden behind the video activity.
        mControl.onStop();
        if (playingVideo) {
            if (getView() != null) {
                getView().setVisibility(View.GONE);
            }
        }

    }




    /**
     * Receives the online ad data. A valid ad that needs an SDK download starts the bid if the
     * view exists, and any other valid ad runs the pending timeout decision at once. With no
     * usable ad, the pending wait turns into a fade-out.
     */
    public void setSpalshAdInfo(AdMojiSplash splash, String type, boolean useBootPrc){
        mMojiSplashAd = splash;
        mColdStart = useBootPrc;
        mHasSplashAdInfo = true;
        MJLogger.v("zdxsplashbid","   a-------设置开屏数据 冷启动 "+mColdStart +"    "+shouldShowSplashAd());
        // shouldShowSplashAd depends on mColdStart, which was just set from useBootPrc.
        if(mMojiSplashAd != null && mMojiSplashAd.isValid() && shouldShowSplashAd()){
            if(mSplashAdView != null  && mMojiSplashAd.checkDownloadSDK()){
                MJLogger.d("zdxsplashbid","  热启动需要请求SDK广告");
                requestThirdSdkBid();
            }else{
                MJLogger.d("zdxsplashbid","a   非SDK场景，直接执行最终结果检查");
                // Replacing the delayed message with an immediate one shows the online ad without
                // waiting out the full timeout. If the message is gone, the decision already ran
                // and nothing changes.
                if(mHandler.hasMessages(MSG_FINISH_SPLASH)){
                    mHandler.removeMessages(MSG_FINISH_SPLASH);
                    MJLogger.d("TableScreenFragment","sea--splash--hander exist--show moji ad");
                    mHandler.sendEmptyMessage(MSG_FINISH_SPLASH);
                }
            }

        }else{
            MJLogger.d("zdxsplashbid","a 开屏无广告数据");
            // With no ad to show, the pending wait becomes MSG_FINISH_SPLASH_FOR_TIMEOUT, so the
            // splash fades out now instead of at the timeout.
            if(mHandler.hasMessages(MSG_FINISH_SPLASH)){
                mHandler.removeMessages(MSG_FINISH_SPLASH);
                mHandler.sendEmptyMessage(MSG_FINISH_SPLASH_FOR_TIMEOUT);
            }
        }
    }

    /**
     * Stores the cached local ad. Once online data has arrived, a usable online ad wins. If
     * neither ad can be shown, the wait ends early as a fade-out. Before online data arrives, it
     * only stores the values.
     */
    public void setSpalshLocalAdInfo(AdMojiSplash splash, boolean useBootPrc){
             mColdStart = useBootPrc;
             mLocalSplashAd = splash;
        MJLogger.v("zdxsplashbid","b   开屏广告设置本地缓存数据  "+mColdStart +"    "+shouldShowSplashAd());
        if(mHasSplashAdInfo){
            if(mMojiSplashAd != null && mMojiSplashAd.isValid() && shouldShowSplashAd()){
                return;
            }else if(mLocalSplashAd == null || !mLocalSplashAd.isValid() || !shouldShowSplashAd()){
                if(mHandler.hasMessages(MSG_FINISH_SPLASH)){
                    mHandler.removeMessages(MSG_FINISH_SPLASH);
                    mHandler.sendEmptyMessage(MSG_FINISH_SPLASH_FOR_TIMEOUT);
                }
            }

        }
    }

    /**
     * Turns a pending timeout fade into an immediate hand-off.
     */
    void handleSplashTimeoutIfPending() {
        if (mHandler != null && mHandler.hasMessages(MSG_FINISH_SPLASH_FOR_TIMEOUT)) {
            mHandler.removeMessages(MSG_FINISH_SPLASH_FOR_TIMEOUT);
            dispatchPermissionChange();
        }
    }

    /**
     * The splash went to the background. A fade-out would not be seen, so a pending timeout hands
     * off at once, and so does a clicked splash (its landing page is on top now). The fragment is
     * paused here, so the hand-off itself runs when it resumes.
     */
    void handleStop() {
        if (mHandler != null && mHandler.hasMessages(MSG_FINISH_SPLASH_FOR_TIMEOUT)) {
            handleSplashTimeoutIfPending();
        } else if (splashClicked) {
            dispatchPermissionChange();
        }
    }

    /**
     * Sends the splash show-type event with the fixed value "3". The bundle argument is not read.
     */
    void reportSplashShowType(Bundle savedInstanceState){
            EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_SPLASH_SHOW_TYPE, "3");
    }


    /**
     * Shows the blocking user-agreement dialog unless it was already accepted, and replaces any
     * earlier copy of it. Accepting stores the agreement, starts the splash timeout and starts the
     * SDK. The parameter is only logged.
     */
    public void showAgreementDialog(boolean b)  {

        Activity activity = getActivity();
        if (activity == null) return;

        if(mDefaultPrefer.getHasMainDialogAgreementAgreed()) return;

        if(mAgreementDialog != null) {
            mAgreementDialog.dismiss();
        }

        // The layout is inflated with the application context, while the dialog itself is built
        // with the activity.
        LayoutInflater inflater = LayoutInflater.from(AppDelegate.getAppContext());
        View inflate = inflater.inflate(R.layout.dialog_agreement, null);
        TextView contentText = (TextView) inflate.findViewById(R.id.content);
        Button button = (Button) inflate.findViewById(R.id.agree);

        String line1 = DeviceTool.getStringById(R.string.dialog_agreement_content_prefix);
        String line2 = DeviceTool.getStringById(R.string.dialog_agreement_content_agree_service);
        String line3 = DeviceTool.getStringById(R.string.dialog_agreement_content_agree_privacy);
        String line4 = DeviceTool.getStringById(R.string.dialog_agreement_content_agree_and);
        String line5 = DeviceTool.getStringById(R.string.dialog_agreement_content_suffix_1);
        String line6 = DeviceTool.getStringById(R.string.dialog_agreement_content_suffix_2);
        String line7 = DeviceTool.getStringById(R.string.dialog_agreement_content_suffix_3);


        int color = DeviceTool.getColorById(R.color.mj_dialog_btn_color_selector);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(line1);
        // Each link range starts at the length before its segment is appended, so the spans follow
        // the real string lengths of the resource pieces.
        int start = builder.length();
        builder.append(line2);
        builder.setSpan(new AgreementHelper.AgreementSpan(color,false) {

            @Override
            public void onClick(@NonNull View widget) {
                AgreementHelper.openServiceAgreementPage(activity);
            }

        }, start, builder.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(line4);
        start  = builder.length();
        builder.append(line3);
        builder.setSpan(new AgreementHelper.AgreementSpan(color,false) {

            @Override
            public void onClick(@NonNull View widget) {
                AgreementHelper.openPrivacyAgreementPage(activity);
            }

        }, start, builder.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(line5);
        start = builder.length();
        builder.append(line6);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(),
                SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(line7);
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setHighlightColor(DeviceTool.getColorById(R.color.transparent));
        contentText.setText(builder);

        MJDialog dialog = new MJDialogCustomControl.Builder(activity)
                .customView(inflate)
                .build();

        // Accepting saves the agreement before the splash wait begins, so the timeout and the SDK
        // start only after consent.
        button.setOnClickListener(v -> {
            dialog.dismiss();
            mDefaultPrefer.setHasMainDialogAgreementAgreed(1);
            MJLogger.d("zdxsplashbid","onViewCreated 2  "+b);
            scheduleSplashTimeout();
            initSdk();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_AGREEMENT_BOTTON_CK);
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        // Back dismisses the dialog and closes the app. It handles only the key-down, so one press
        // triggers one exit.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    exitApp();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
        mAgreementDialog = dialog;
    }

    /**
     * Inflates the first-run permission layer from its ViewStub and wires the three checkbox rows
     * and the agree and close buttons. A ViewStub can be inflated only once, so this may run only
     * once per view.
     */
    public void showPermissionRequestDialog() {
        View layout = mPermissionStub.inflate();
        ConstraintLayout storageLayout = layout.findViewById(R.id.cl_storage);
        ConstraintLayout lctLayout = layout.findViewById(R.id.cl_location);
        ConstraintLayout phoneLayout = layout.findViewById(R.id.cl_phone);

        ImageView storageCheckBoxImage = layout.findViewById(R.id.iv_storage_check_box);
        ImageView lctCheckBoxImage = layout.findViewById(R.id.iv_loc_check_box);
        ImageView phoneCheckBoxImage = layout.findViewById(R.id.iv_phone_check_box);


        // Each tap flips a row's selection and swaps its background and check icon.
        // requestRuntimePermissions reads the flag when the agree button is pressed.
        storageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mStorageSelected){
                    mStorageSelected = false;
                    storageLayout.setBackgroundResource(R.drawable.round_corner_bg_white_6p);
                    storageCheckBoxImage.setImageResource(R.drawable.first_permissio_unchecked);
                }else{
                    mStorageSelected  = true;
                    storageLayout.setBackgroundResource(R.drawable.round_corner_bg_4294ea);
                    storageCheckBoxImage.setImageResource(R.drawable.first_permissio_checked);
                }
            }
        });
        lctLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mLctSelected){
                    mLctSelected = false;
                    lctLayout.setBackgroundResource(R.drawable.round_corner_bg_white_6p);
                    lctCheckBoxImage.setImageResource(R.drawable.first_permissio_unchecked);
                }else{
                    mLctSelected  = true;
                    lctCheckBoxImage.setImageResource(R.drawable.first_permissio_checked);
                    lctLayout.setBackgroundResource(R.drawable.round_corner_bg_4294ea);

                }
            }
        });
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mPhoneSelected){
                    mPhoneSelected = false;
                    phoneLayout.setBackgroundResource(R.drawable.round_corner_bg_white_6p);
                    phoneCheckBoxImage.setImageResource(R.drawable.first_permissio_unchecked);
                }else{
                    mPhoneSelected  = true;
                    phoneCheckBoxImage.setImageResource(R.drawable.first_permissio_checked);
                    phoneLayout.setBackgroundResource(R.drawable.round_corner_bg_4294ea);
                }
            }
        });
        TextView privacyText = layout.findViewById(R.id.tv_service_and_privacy);
        View readyButton = layout.findViewById(R.id.btn_first_permission_ready);
        View closeButton = layout.findViewById(R.id.btn_first_permission_close);
        // Applies the fixed-offset bold and link spans to the service and privacy text.
        applyAgreementSpans(privacyText);
        readyButton.setBackground(new MJStateDrawable(R.drawable.first_permission_button_bg, 1));
        // When Utils.canClick() allows the tap, the agree button accepts the agreement, then sends
        // an event with the three checkbox states.
        readyButton.setOnClickListener(v -> {
            if (!Utils.canClick()) {
                return;
            }
            onAgreementAccepted();
            try {
                JSONObject extraJson = new JSONObject();
                extraJson.put("property1", mStorageSelected);
                extraJson.put("property2",mLctSelected);
                extraJson.put("property3",mPhoneSelected);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEW_SPLASH_AGREE_CK, "", extraJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
        // Close does not exit directly: it opens a second confirm dialog and sends the same
        // checkbox states with a disagree event.
        closeButton.setOnClickListener(v -> {
            if (!Utils.canClick()) {
                return;
            }
            showExitConfirmDialog(v.getContext());
            try {
                JSONObject extraJson = new JSONObject();
                extraJson.put("property1", mStorageSelected);
                extraJson.put("property2",mLctSelected);
                extraJson.put("property3",mPhoneSelected);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEW_SPLASH_DISAGREE_CK, "", extraJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        });
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEW_SPLASH_LAYER_SW);
    }

    private void hideFirstRunPermissionDialogForever(){
        AreaManagePrefer.getInstance().saveIsHideFirstRunPermissionDialogForever(1);
    }

    /**
     * Stores the tutorial version and agreement, pauses 100 ms, requests the selected permissions,
     * stops the first-run layer from showing again and starts the SDK. If nothing was requested,
     * no permission callback will come, so it hands off here.
     */
    private void onAgreementAccepted() {
        UserGuidePrefence userGuidePrefence = new UserGuidePrefence();
        userGuidePrefence.setTutorialVersionCode(CommonData.TUTORIAL_VERSION);
        mDefaultPrefer.setHasMainDialogAgreementAgreed(1);


        SystemClock.sleep(100);

        //请求权限
      requestRuntimePermissions();
        hideFirstRunPermissionDialogForever();

        initSdk();
        // When permissions were requested, the grant or deny handler performs the hand-off
        // instead.
        if (mRequestedPermissions == null || mRequestedPermissions.length == 0) {
            dispatchPermissionChange();
        }
    }

    /**
     * Asks again after a refusal. Agreeing goes through the normal accept path and sends "1",
     * while declining sends "0" and exits the app.
     */
    private void showExitConfirmDialog(Context context) {
        final String content = DeviceTool.getStringById(R.string.double_confirm_dialog_content);
        new MJDialogDefaultControl.Builder(context)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .title(R.string.sorry)
                .content("\n" + content + "\n")
                .contentGravity(Gravity.CENTER)
                .positiveText(R.string.first_permission_agree_and_enter)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                        onAgreementAccepted();
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEW_SPLASH_DISAGREE2_CK, "1");
                    }
                })
                .canceledOnTouchOutside(true)
                .negativeTextColor(0xff666666)
                .negativeText(R.string.double_confirm_dialog_think_again)
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEW_SPLASH_DISAGREE2_CK, "0");
                        exitApp();
                    }
                })
                .show();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEW_SPLASH_DISAGREE_SW);
    }

    /**
     * Marks the result as cancelled, then finishes the host activity together with the activities
     * below it in the same task that share its affinity.
     */
    private void exitApp() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finishAffinity();
        }
    }

    /**
     * An inner class, so each instance holds a reference to its fragment. Its public fields are
     * changed directly by the grant and deny handlers.
     */
    public class PermissionEntity {

        public PermissionEntity(boolean hasLocation, boolean hasStorage, boolean hasPhone) {
            this.hasLocation = hasLocation ;
            this.hasStorage = hasStorage ;
            this.hasPhone = hasPhone ;
        }

        public boolean hasLocation ;
        public boolean hasStorage ;
        public boolean hasPhone ;

    }
}
