/*
 * Drives the weather-correction screen for the user's located city, built from fragments placed in
 * three containers. onCreate runs initView, which wires the share action and a scroll statistic.
 * It then runs initData, which resolves the caller, area and weather and picks the main fragment.
 * When correctModel.isIn15Minute() is true it shows a has-photo or take-photo fragment, otherwise
 * a pick-weather fragment. Each onResume asks NewCorrectPresenter for data, and its onSuccess
 * callback adds or refreshes the history fragment. Fragments are looked up by tag before being
 * created, so instances restored by the FragmentManager are reused instead of stacked.
 */
package com.dradenix.mjweathercorrect.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.http.wcr.TakePartInActivityResponse;
import com.dradenix.http.wcr.WeatherCorrectPercentResult;
import com.dradenix.mjweathercorrect.CorrectWeatherHelper;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.mjweathercorrect.WeatherFeedbackHelper;
import com.dradenix.mjweathercorrect.model.WeatherCorrectModel;
import com.dradenix.mjweathercorrect.model.WeatherCorrectPercentModel;
import com.dradenix.mjweathercorrect.model.WeatherCorrectPrefer;
import com.dradenix.mjweathercorrect.newcorrect.NewCorrectHasPhotoFragment;
import com.dradenix.mjweathercorrect.newcorrect.NewCorrectHistoryFragment;
import com.dradenix.mjweathercorrect.newcorrect.NewCorrectPercentFragment;
import com.dradenix.mjweathercorrect.newcorrect.NewCorrectPickWeatherFragment;
import com.dradenix.mjweathercorrect.newcorrect.NewCorrectPresenter;
import com.dradenix.mjweathercorrect.newcorrect.NewCorrectTakePhotoFragment;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.router.annotation.Router;
import com.dradenix.scrollview.ScrollViewMonitor;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.city.MJCityNameFormat;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.LinerLayoutWithWeatherBg;
import com.dradenix.weathersence.MJSceneManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Router(path = "correct/weatherCorrect")
public class WeatherNewCorrectActivity extends MJActivity implements NewCorrectPresenter.NewCorrectCallback {

    /**
     * Checked in onActivityResult: when a result with this code returns, the camera is opened only
     * if the user is now logged in; otherwise only a statistics event is sent.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO_LOGIN = 100;
    private FrameLayout fragmentContainer;
    private FragmentManager fragmentManager;
    private NewCorrectPickWeatherFragment pickWeatherFragment;
    private NewCorrectTakePhotoFragment takePhotoFragment;
    private NewCorrectHasPhotoFragment hasPhotoFragment;
    private NewCorrectPercentFragment percentFragment;
    private NewCorrectHistoryFragment historyFragment;

    private FrameLayout percentContainer;
    private FrameLayout historyContainer;

    private NewCorrectPresenter presenter;

    private DefaultPrefer defaultPrefer;

    private Weather weather;
    private AreaInfo areaInfo;
    /**
     * Set by replaceTakePhotoFragment and later passed with the returned image list to
     * takePhotoFragment.uploadPhoto.
     */
    private int correctId;
    /**
     * Parsed from the FROM intent extra in initData and turned into a numeric string by
     * getCallerCode for events and fragment arguments.
     */
    private CALLER caller;
    private MJThirdShareManager shareManager;
    private MJTitleBar titleBar;
    private MJDialog loadingDialog;
    private ProcessPrefer processPrefer;
    private WeatherCorrectModel correctModel;
    private LinerLayoutWithWeatherBg rootView;
    private ScrollViewMonitor scrollView;
    /**
     * Debounce flag: the slide-to-end event fires once, then is suppressed until a posted task
     * clears the flag 1000 ms later.
     */
    private boolean slideToEndNotified;
    /**
     * Intent extra key written by open() and read by parseCaller, so both must use this same
     * constant.
     */
    public static final String FROM = "from";

    @Override
    protected String getPageTag() {
        return "weather_feedback";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData writes the city name into titleBar,
        // which initView looks up.
        setContentView(R.layout.activity_weather_new_correct_and_detail);
        initView();
        initData();
    }

    private void initData() {
        defaultPrefer = new DefaultPrefer();
        // Must come before any getCallerCode call, because switching on a null enum throws a
        // NullPointerException.
        caller = parseCaller();
        areaInfo = MJAreaManager.getLocationArea();
        String cityName = MJCityNameFormat.getFormatCityName(areaInfo, true);
        CorrectWeatherHelper.setTitleBarWithAddressLocationIcon(titleBar, cityName);
        // Created before the null-area return so presenter is never null. requestData still does
        // nothing in that case, because weather and areaInfo stay null.
        presenter = new NewCorrectPresenter(this);
        // With no location area, no fragment is added, weather stays null and fragmentManager is
        // never assigned.
        if (areaInfo == null) {
            return;
        }
        weather = WeatherProvider.getInstance().getWeather(areaInfo);

        processPrefer = new ProcessPrefer();
        correctModel = new WeatherCorrectModel(AppDelegate.getAppContext());

        fragmentManager = getSupportFragmentManager();
        // A fragment restored after recreation keeps its tag, so finding it here stops a second
        // copy being added.
        pickWeatherFragment = (NewCorrectPickWeatherFragment) fragmentManager.findFragmentByTag("NewCorrectPickWeatherFragment");
        // A recent correction skips the weather picker. The saved photo flag then decides between
        // the finished view and the take-photo step, which reuses the stored correction id.
        if (correctModel.isIn15Minute()) {
            if (defaultPrefer.isHaveFeedBackPhoto()) {
                replaceHasPhotoFragment(null);
            } else {
                replaceTakePhotoFragment(correctModel.getCorrectID());
            }
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // commit() without state-loss tolerance is acceptable here, because onCreate runs
            // before any state is saved.
            if (pickWeatherFragment == null) {
                pickWeatherFragment = new NewCorrectPickWeatherFragment();
                Bundle arguments = new Bundle(2);
                arguments.putString("from", getCallerCode());
                pickWeatherFragment.setArguments(arguments);
                transaction.replace(R.id.fragment_container, pickWeatherFragment, "NewCorrectPickWeatherFragment");
                transaction.commit();
            }
        }

        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_NEWDETAIL_SHOW, getCallerCode());

        WeatherCorrectPrefer prefer = new WeatherCorrectPrefer();
        // The blocking dialog is requested at most once. The first-shown flag is cleared right
        // after the request starts, so a failed or empty response is not retried on later visits.
        if (WeatherFeedbackHelper.hasFeedbackActivity()) {
            if (prefer.isFeedbackFirstShown()) {
                requestFeedbackEvent(areaInfo);
                prefer.setFeedbackFirstShown(false);
            }
        }

    }

    private void requestFeedbackEvent(AreaInfo areaInfo) {
        // Operation events are keyed by city, and only a located area is used. A null or
        // non-located area makes no request.
        if(areaInfo == null || !areaInfo.isLocation) {
            return;
        }
        final OperationEventPosition position = new OperationEventPosition(areaInfo.cityId,
                OperationEventPage.P_WEATHER_FEEDBACK, OperationEventRegion.R_WEATHER_FEEDBACK_BLOCKING);
        OperationEventManager.getInstance().requestEventUpdate(position, new OperationEventUpdateListener() {
            @Override
            public void onSuccess() {
                // onSuccess reads the event back by the same position object used for the request.
                // The dialog appears only if that event has a picture path.
                OperationEvent event = OperationEventManager.getInstance().getEventByPosition(position);
                if (event != null && !TextUtils.isEmpty(event.picture_path)) {
                    showFeedbackBlockingDialog(event);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void showFeedbackBlockingDialog(final OperationEvent event) {
        View view = LayoutInflater.from(AppDelegate.getAppContext()).inflate(R.layout.dialog_weather_feedback_blocking, null);
        final MJDialog dialog = new MJDialogCustomControl.Builder(WeatherNewCorrectActivity.this).customView(view).needBg(false)
                .canceledOnTouchOutside(true).build();
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // fetch() only downloads the image. The dialog is shown in its success callback, and the
        // following into() call then fills the ImageView. On a download error the dialog never
        // appears.
        Picasso.get().load(event.picture_path).fetch(new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                dialog.show();
                EventManager.getInstance().notifEvent(EVENT_TAG2.ACT_FEEDBACK_BLOCKING_SHOW, String.valueOf(event.entrance_id));
                Picasso.get().load(event.picture_path).into(imageView);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void initView() {
        titleBar = findViewById(R.id.wc_new_title_bar);
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_selector) {
            @Override
            public void performAction(View view) {
                shareScreenshot();
            }
        });
        rootView = findViewById(R.id.wc_root_view);
        scrollView = findViewById(R.id.live_ObservableScrollView);

        // The bottom is reached when viewport height plus scroll offset equals the content height.
        // For example, a height of 800 with a child of 2000 matches at y = 1200.
        scrollView.setOnScrollListener(new ScrollViewMonitor.OnScrollListener() {
            @Override
            public void onScroll(final int y) {
                View scrollViewChild = scrollView.getChildAt(0);
                // An exact equality is used, so an offset that skips past the last pixel does not
                // count as reaching the end.
                if (scrollView.getHeight() + y == scrollViewChild.getHeight()) {
                    if (slideToEndNotified) {
                        return;
                    }
                    slideToEndNotified = true;
                    EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_NEWDETAIL_SLIDETOEND);
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slideToEndNotified = false;
                        }
                    }, 1000);
                }
            }

            @Override
            public void onScrollStopped() {
            }
        });

        fragmentContainer = findViewById(R.id.fragment_container);
        percentContainer = findViewById(R.id.fragment_percent_container);
        historyContainer = findViewById(R.id.fragment_history_container);
    }

    /**
     * The title bar's back button and first action are hidden so they are not captured in its
     * bitmap. The finally block restores them whether the share succeeds or throws.
     */
    private void shareScreenshot() {
        // Utils.canClick() returning false makes the tap do nothing.
        if (!Utils.canClick()) {
            return;
        }
        try {
            titleBar.hideBackView();
            titleBar.hideActionAt(0);

            Bitmap bmpTitleBar = ShareImageManager.loadBitmapFromView(
                    titleBar, titleBar.getWidth(), titleBar.getHeight(), true);

            Bitmap bmpWeather = ShareImageManager.loadBitmapFromView(fragmentContainer, fragmentContainer.getWidth(), fragmentContainer.getHeight(), true);
            Bitmap bmpPercent = null;
            // The percent and history containers are captured only when their fragment field is
            // set. The history field is assigned in onSuccess, and the percent field in
            // replacePercentFragment.
            if (percentFragment != null) {
                bmpPercent = ShareImageManager.loadBitmapFromView(percentContainer, percentContainer.getWidth(), percentContainer.getHeight(), true);
            }
            Bitmap bmpHistory = null;
            if (historyFragment != null) {
                bmpHistory = ShareImageManager.loadBitmapFromView(historyContainer, historyContainer.getWidth(), historyContainer.getHeight(), true);
            }

            String outFilePath = FileTool.getFilesDir(AppDelegate.getAppContext(), "share").getAbsolutePath() + File.separator + "new_weather_correct.png";
            // shareManager is created before composeShareImage, because the background task takes
            // this instance and reports to it through prepareSuccess.
            shareManager = new MJThirdShareManager(this, null);
            // Bitmaps are passed in the order title bar, weather, percent, history. The branch
            // only decides which of the optional captures are appended.
            if (bmpHistory != null && bmpPercent != null) {
                composeShareImage(outFilePath, bmpTitleBar, bmpWeather, bmpPercent, bmpHistory);
            } else if (bmpPercent != null) {
                composeShareImage(outFilePath, bmpTitleBar, bmpWeather, bmpPercent);
            } else {
                composeShareImage(outFilePath, bmpTitleBar, bmpWeather, bmpHistory);
            }
            String title = "天气反馈";
            String text = "天气反馈";
            ShareContentConfig shareContentConfig = new ShareContentConfig.Builder(title, text)
                    .localImagePath(outFilePath)
                    .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                    .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
                    .putShareType(ShareChannelType.WB, ShareContentType.PIC)
                    .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                    .removeShareType(ShareChannelType.MESSAGE)
                    .build();
            // doShare is called without waiting for the IO-thread composition. The composed file's
            // readiness reaches the same manager through prepareSuccess.
            shareManager.doShare(ShareFromType.NewCorrect, shareContentConfig, true);
        } catch (Exception | OutOfMemoryError e) {
            MJLogger.e("WeatherNewCorrectActivity", e);
            Toast failToast = PatchedToast.makeText(WeatherNewCorrectActivity.this, R.string.share_content_failed, Toast.LENGTH_SHORT);
            PatchedToast.patch(failToast);
            failToast.show();
        } finally {
            titleBar.showBackView();
            titleBar.showActionAt(0);
        }
    }

    /**
     * Maps the FROM extra to an enum case-insensitively. For example, "push" becomes PUSH. A
     * missing extra or an unmatched name gives UNKNOWN.
     */
    private CALLER parseCaller() {
        String callerName = getIntent().getStringExtra(FROM);
        CALLER caller;
        if (callerName == null) {
            caller = CALLER.UNKNOWN;
        } else {
            try {
                caller = CALLER.valueOf(callerName.toUpperCase());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                caller = CALLER.UNKNOWN;
            }
        }
        return caller;
    }

    /**
     * The codes are not in enum order: MAIN_PAGE gives "4" and FEED_BACK gives "5". UNKNOWN falls
     * to the default and gives an empty string.
     */
    private String getCallerCode() {
        switch (caller) {
            case SHORT:
                return "1";
            case PUSH:
                return "2";
            case FEED_BUBBLE:
                return "3";
            case FEED_BACK:
                return "5";
            case MAIN_PAGE:
                return "4";
            case CONDITION:
                return "0";
            case ACTIVITY:
                return "6";
            case SHORT_TIME:
                return "7";
            default:
                return "";
        }
    }

    /**
     * Stores caller.name(), which parseCaller turns back into the same enum constant.
     */
    public static void open(Context context, CALLER caller) {
        Intent intent = new Intent(context, WeatherNewCorrectActivity.class);
        intent.putExtra(FROM, caller.name());
        context.startActivity(intent);
    }

    /**
     * The manager is copied into a local final field so the task keeps the manager of this share,
     * even if a later share replaces the field.
     */
    private void composeShareImage(final String outFilePath, final Bitmap... bitmaps) {
        final MJThirdShareManager manager = shareManager;
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                // Each bitmap is wrapped in the order received and combined by composeBitmap. The
                // result is passed with the scene blur path to addQR2Share, which writes to
                // outFilePath and reports success.
                List<ShareImageManager.BitmapCompose> bitmapList = new ArrayList<>();
                for (Bitmap bitmap : bitmaps) {
                    bitmapList.add(ShareImageManager.BitmapCompose.getInstance(bitmap));
                }
                Bitmap shareBit = ShareImageManager.composeBitmap(bitmapList);
                ShareImageControl shareImageControl = new ShareImageControl(shareBit,
                        MJSceneManager.getInstance().getBlurPath(), false, outFilePath);
                boolean isSuccess = ShareImageManager.addQR2Share(WeatherNewCorrectActivity.this, shareImageControl);
                manager.prepareSuccess(isSuccess);
            }
        }, ThreadType.IO_THREAD);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is refreshed every time the screen returns to the foreground, which includes coming
        // back from the login and image screens.
        requestData();
    }

    /**
     * new Handler() binds to the calling thread's looper, so the delayed requestData runs on that
     * thread 1500 ms later.
     */
    public void delayRequest() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData();
            }
        }, 1500);
    }

    public void requestData() {
        // isDestroyed() guards delayed calls that land after the activity is gone. The presenter
        // needs both the city id and the current condition icon, so any missing link in the
        // weather chain skips the request.
        if (!isDestroyed() && weather != null && weather.mDetail != null && weather.mDetail.mCondition != null && areaInfo != null) {
            presenter.requestData(areaInfo.cityId, weather.mDetail.mCondition.mIcon);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TAKE_PHOTO_LOGIN) {
            // Whether login succeeded is read from ProcessPrefer. The event value "1" means logged
            // in and "2" means not logged in.
            if (!processPrefer.isLogin()) {
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_NEWDETAIL_CAMERA_LOGINBACK, "2");
            } else {
                if (takePhotoFragment != null) {
                    takePhotoFragment.openCamera();
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_NEWDETAIL_CAMERA_LOGINBACK, "1");
            }
        } else if (123 == requestCode && RESULT_OK == resultCode) {
            ArrayList images = data.getParcelableArrayListExtra("result_extra_data");
            if (images != null && !images.isEmpty()) {
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_NEWDETAIL_PICTURE_SUBMIT, getCallerCode());
                if (takePhotoFragment != null) {
                    takePhotoFragment.uploadPhoto(images, correctId);
                }
            }
        }
    }

    @Override
    public void onSuccess(ArrayList<WeatherCorrectPercentModel.PercentModel> weatherCorrectPercentModelList, WeatherCorrectPercentResult separateWeatherResult) {
        // Only the separate result drives this callback. The percent list argument is not used
        // here.
        if (separateWeatherResult == null) {
            return;
        }
        // The history block is skipped when there is no feedback time, no location, no login and
        // no remaining correction time, because it would have nothing to show.
        if (separateWeatherResult.feedback_time == 0 && TextUtils.isEmpty(separateWeatherResult.location)
                && !AccountProvider.getInstance().isLogin() && correctModel.getRemainTime() <= 0) {
            return;
        }
        historyFragment = (NewCorrectHistoryFragment) fragmentManager.findFragmentByTag("NewCorrectHistoryFragment");
        if (historyFragment == null) {
            historyFragment = new NewCorrectHistoryFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("WeatherCorrectPercentResult", separateWeatherResult);
            arguments.putString("from", getCallerCode());
            historyFragment.setArguments(arguments);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_history_container, historyFragment, "NewCorrectHistoryFragment");
            // commitAllowingStateLoss is used because this callback can arrive after
            // onSaveInstanceState, when a plain commit would throw.
            transaction.commitAllowingStateLoss();
        } else {
            // An existing history fragment is updated in place instead of being replaced, which
            // keeps its view and scroll state.
            historyFragment.updateContributionData(separateWeatherResult);
        }
    }

    @Override
    public void onFail(int errorCode, String errorDesc) {
    }

    /**
     * A new dialog is built on each call and overwrites loadingDialog, so dismissLoading only
     * closes the most recently created one.
     */
    public void showLoading(String msg) {
        loadingDialog = new MJDialogLoadingControl.Builder(this).loadingMsg(msg).cancelable(true)
                .needBg(false)
                .canceledOnTouchOutside(false)
                .build();
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The record may be null, as in initData. Nothing happens if a has-photo fragment with this
     * tag already exists.
     */
    public void replaceHasPhotoFragment(@Nullable TakePartInActivityResponse.Record responseBean) {
        hasPhotoFragment = (NewCorrectHasPhotoFragment) fragmentManager.findFragmentByTag("NewCorrectHasPhotoFragment");
        if (hasPhotoFragment == null) {
            hasPhotoFragment = NewCorrectHasPhotoFragment.newInstance(responseBean);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, hasPhotoFragment, "NewCorrectHasPhotoFragment");
            transaction.commitAllowingStateLoss();
        }
    }

    @Deprecated
    public void replacePercentFragment(ArrayList<WeatherCorrectPercentModel.PercentModel> percentModelList) {
        percentFragment = (NewCorrectPercentFragment) fragmentManager.findFragmentByTag("NewCorrectPercentFragment");
        // The fragment is added only while correctModel reports remaining time above zero. The
        // field it sets is what lets shareScreenshot capture the percent container.
        if (percentFragment == null && correctModel.getRemainTime() > 0) {
            percentFragment = new NewCorrectPercentFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("PercentModelList", percentModelList);
            percentFragment.setArguments(bundle);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.fragment_percent_container, percentFragment, "NewCorrectPercentFragment");
            ft.commitAllowingStateLoss();
        }
    }

    public void replaceTakePhotoFragment(int correctID) {
        // The loading dialog is closed and correctId is stored even when the take-photo fragment
        // already exists, so a later upload uses the newest id.
        dismissLoading();
        this.correctId = correctID;
        takePhotoFragment = (NewCorrectTakePhotoFragment) fragmentManager.findFragmentByTag("NewCorrectTakePhotoFragment");
        if (takePhotoFragment == null) {
            takePhotoFragment = new NewCorrectTakePhotoFragment();
            Bundle arguments = new Bundle(2);
            arguments.putString("from", getCallerCode());
            takePhotoFragment.setArguments(arguments);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, takePhotoFragment, "NewCorrectTakePhotoFragment");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Formats a temperature in the user's current unit setting, with or without the unit suffix.
     */
    public String getTemperature(int temperature, boolean hasUnit) {
        return UNIT_TEMP.getValueStringByCurrentUnitTemp(temperature, hasUnit);
    }

    /**
     * Constant names must equal the upper-cased FROM extra for parseCaller to match. Any other
     * string falls back to UNKNOWN.
     */
    public enum CALLER {
        UNKNOWN,
        MAIN_PAGE,
        ACTIVITY,
        CONDITION,
        FEED_BACK,
        SHORT,
        PUSH,
        FEED_BUBBLE,
        SHORT_TIME;
    }
}
