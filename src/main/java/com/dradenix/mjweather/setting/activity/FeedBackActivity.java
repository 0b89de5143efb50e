package com.dradenix.mjweather.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.forum.ui.ChoicePhotosActivity;
import com.dradenix.http.ugc.FeedBackAllMsgRequest;
import com.dradenix.http.ugc.FeedBackSendMsgRequest;
import com.dradenix.http.ugc.FeedBackUnReadMsgRequest;
import com.dradenix.http.ugc.bean.FeedBackData;
import com.dradenix.http.ugc.bean.FeedBackList;
import com.dradenix.http.ugc.bean.FeedBackSendMsg;
import com.dradenix.http.upload.UploadImage;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjweather.common.SingleStatusLoadingDelegate;
import com.dradenix.mjweather.helper.UIHelper;
import com.dradenix.mjweather.library.AndroidBug5497Workaround;
import com.dradenix.mjweather.setting.SettingDataPrefer;
import com.dradenix.mjweather.setting.adapter.FeedMsgViewAdapter;
import com.dradenix.mjweathercorrect.ui.WeatherNewCorrectActivity;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.upload.XlogUploader;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.CameraTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

/**
 * 意见反馈 首页
 *
 */
@Router(path = "setting/feedback")
public class FeedBackActivity extends MJActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, MJTitleBar.OnClickBack, FeedMsgViewAdapter.FeedBackMsgClickListener, FeedMsgViewAdapter.FeedBackMsgItemListener {
    public static final int SELECT_IMAGE = 678;

    public static final String KEY_FROM = "key_from";

    // 存放反馈消息的列表
    private List<FeedBackData> displayMsgList = new ArrayList<>();

    // 存放获取的反馈消息列表
    private final List<FeedBackData> serverMsgList = new ArrayList<>();

    // 存放尚未发送成功的反馈消息
    private final List<FeedBackData> pendingSendList = new ArrayList<>();

    // 输入法管理
    private InputMethodManager inputMethodManager;

    // 消息列表适配器
    private FeedMsgViewAdapter msgAdapter;

    // 加载view 标志
    private LinearLayout loadingView;

    // 加载进度条
    private ProgressBar loadingProgress;

    // 加载文案
    private TextView loadingText;

    // 列表最后一项是否可见
    private boolean lastItemVisible;

    // 最后一条反馈消息的ID
    private String lastMsgId = "";

    public static String mCityId;

    private static int memberServiceFrom = 10;

    private int entranceFrom;

    // 分页游标
    private String pageCursor;

    // 设置数据存储
    private SettingDataPrefer settingPrefer;

    // 未读消息轮询定时器
    private TimeCount unreadTimer;

    // 是否有网络请求进行中
    private boolean requesting;

    // 是否正在获取数据
    private boolean fetching;

    // 是否到达尽头
    private boolean reachedEnd;

    // 是否需要刷新
    private boolean needRefresh;

    // 是否显示动画
    private boolean rotateAnimating;

    // 显示开始时间
    private long animationStartTime;

    // 旋转动画定时器
    private RotateTimeCount rotateTimer;

    // 刷新view
    private View rotateView;

    // 刷新UI线程
    private Handler handler = null;

    // 返回键点击事件
    MJTitleBar.OnClickBack backClickListener = new MJTitleBar.OnClickBack() {
        @Override
        public void onClick(View v) {
            handleExit();
        }
    };

    private RelativeLayout reportWeatherLayout;
    private MJMultipleStatusLayout statusLayout;
    private ImageView closeBannerView;
    private ImageView selectPhotoView;
    private EditText inputEdit;
    private Button sendButton;
    private ListView msgListView;

    public static double mLongitude;
    public static double mLatitude;
    public static String mLocationAdr;
    public static String mProvince;
    public static String mCity;
    public static String mDistrict;
    public static String mStreet;
    public static String mStreetNum;


    //    是否包含 Emoji
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isAllowedChar(codePoint)) {
                return true;
            }
        }
        return false;
    }

    //    初始化页面数据
    private void initData() {
        // 开始定位
        startLocating();
        inputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        settingPrefer = new SettingDataPrefer(getApplicationContext());
        List<FeedBackData> temList = settingPrefer.getFeedBackDataList();

        // 无网络，展示本地缓存数据
        if (!DeviceTool.isConnected() && temList != null && !temList.isEmpty()) {
            displayMsgList.addAll(temList);
            msgAdapter.notifyDataSetChanged();
        }

        // 重新反馈失败的数据
        temList = settingPrefer.getFeedBackSendFailedList();

        if (temList != null && !temList.isEmpty()) {
            for (FeedBackData element : temList) {
                if ((element.send_status == 0 || element.send_status == 1) && !"1".equals(element.type)) {
                    sendNewFeedBackHttp(element);
                }
            }
        }

        settingPrefer.clearFeedbackSendFailedList();
        // 获取服务器数据
        getFeedBackHttp(true);
        unreadTimer = new TimeCount(10 * 1000, 1000);
        unreadTimer.start();
        final Intent it = getIntent();

        if (it != null) {
            if (it.hasExtra("log_type")) {
                int logType = it.getIntExtra("log_type", 0);

                if (1 == logType) {
                    uploadLog();
                } else {
                    showUploadLogDialog();
                }
            }
        }
    }

    //    初始化页面控件
    private void initView() {
        applyKeyboardWorkaround();
        handler = new FeedBackHandler(new WeakReference<>(FeedBackActivity.this));
        MJTitleBar titleBar = findViewById(R.id.feed_back_title_bar);
        reportWeatherLayout = findViewById(R.id.rl_feed_back_report_error_weather);
        closeBannerView = findViewById(R.id.iv_suggest_banner_close);
        statusLayout = findViewById(R.id.status_layout);
        selectPhotoView = findViewById(R.id.iv_feed_back_select_photo);
        inputEdit = findViewById(R.id.et_feed_back_input);
        sendButton = findViewById(R.id.btn_feed_back_send);
        msgListView = findViewById(R.id.lv_feed_back_msg);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadingView = (LinearLayout) inflater.inflate(R.layout.feed_back_loading_view, null);
        loadingProgress = loadingView.findViewById(R.id.progressbar);
        loadingText = loadingView.findViewById(R.id.loadingtv);
        msgListView.addHeaderView(loadingView);
        SingleStatusLoadingDelegate delegate = new SingleStatusLoadingDelegate(this);

        if (!MJAreaManager.hasLocationArea()) {
            reportWeatherLayout.setVisibility(View.GONE);
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_ENTRANCE_SHOW, "5");
        }

        titleBar.setOnClickBackListener(backClickListener);
        MJTitleBar.ActionIcon ac = new MJTitleBar.ActionIcon(R.drawable.skin_feed_qq) {

            @Override
            public void performAction(View view) {
                if (!joinQQGroup("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DKbzKayYJH7op8h7MmZZs8Xmd4L5Hbvqz")) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_ADD_QQ_GROUP_CLICK, "0");

                    ToastTool.showToast(R.string.no_install_qq);
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_ADD_QQ_GROUP_CLICK, "1");
                }
            }
        };
        titleBar.addAction(ac);
        reportWeatherLayout.setOnClickListener(this);
        closeBannerView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        selectPhotoView.setOnClickListener(this);
        msgAdapter = new FeedMsgViewAdapter(FeedBackActivity.this, displayMsgList);
        msgListView.setAdapter(msgAdapter);
        msgListView.setOnItemClickListener(this);
        msgListView.setOnScrollListener(this);
        msgAdapter.setMsgItemClickListener(this);
        msgAdapter.setRetryListener(this);
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusLayout.showLoadingView();
                getFeedBackHttp(true);
            }
        });
        bindInputWatcher();
        final Intent it = getIntent();

        if (it != null) {
            entranceFrom = it.getIntExtra(KEY_FROM, 0);

            if (entranceFrom == memberServiceFrom) {
                titleBar.setTitleText(R.string.member_my_service);
                reportWeatherLayout.setVisibility(View.GONE);
            }
        }
    }

    //    返回键退出，弹框提醒
    private void handleExit() {
        if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
            showExitConfirm();
        } else {
            stopTimerAndSavePending();
            FeedBackActivity.this.finish();
        }
    }

    //    输入框监听，绑定输入框发送事件
    private void bindInputWatcher() {
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString().trim();

                if (temp.length() > 0) {
                    sendButton.setClickable(true);
                    sendButton.setEnabled(true);
                    sendButton.setBackgroundResource(R.drawable.common_btn_corner_blue_selector);
                } else {
                    sendButton.setClickable(false);
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundResource(R.drawable.liveview_comment_gray_btn);
                }
            }
        });
    }

    //    上传日志
    private void uploadLog() {
        ToastTool.showToast("正在上传请稍后。。。");
        MJPools.executeWithMJThreadPool(new java.lang.Runnable() {
            @Override
            public void run() {
                final String result = XlogUploader.uploadXlogSync(0);
                if (TextUtils.isEmpty(result)) {
                    runOnUiThread(() -> FeedBackActivity.this.send("日志上传失败"));
                } else {
                    runOnUiThread(() -> FeedBackActivity.this.send("日志上传成功:" + result));
                }
            }
        }, ThreadType.IO_THREAD, ThreadPriority.NORMAL);
    }

    private void handleSelectedPhoto(Intent data) {
        if (null == data) {
            return;
        }
        final ArrayList<Long> ids = (ArrayList<Long>) data.getSerializableExtra("select_image_id");

        if (ids == null || ids.isEmpty()) {
            return;
        }

        long id = ids.get(0);
        Cursor cursor = null;

        try {
            cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    ChoicePhotosActivity.PROJECTION_IMAGES,
                    "_id=?",
                    new String[]{String.valueOf(id)}, MediaStore.MediaColumns._ID + " desc");

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(8);
                    addImageMessage(path);
                }
            }
        } catch (Exception e) {
            MJLogger.e("FeedBackActivity", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void startLocating() {
        if (DeviceTool.isConnected()) {
            new MJLocationManager().startLocation(this, new MJLocationListener() {
                @Override
                public void onLocateSuccess(MJLocation pLocation) {
                    if (pLocation != null && pLocation.getErrorCode() == 0) {
                        mLocationAdr = pLocation.getAddress();
                        mLongitude = pLocation.getLongitude();
                        mLatitude = pLocation.getLatitude();
                        mProvince = pLocation.getProvince();
                        mCity = pLocation.getCity();
                        mDistrict = pLocation.getDistrict();
                        mStreet = pLocation.getStreet();
                        mStreetNum = "";
                        mCityId = pLocation.getCityCode();
                    } else {
                        MJLogger.e("FeedBackActivity", "----------location error! reason " + pLocation);
                    }
                }

                @Override
                public void onLocateError(MJLocation pLocation) {
                    MJLogger.e("FeedBackActivity", "----------location error! reason " + pLocation);
                }

                @Override
                public void onOtherDataReady(MJLocation pLocation) {

                }
            });
        }
    }

    private void applyKeyboardWorkaround() {
        if (DeviceTool.isSDKHigh4_4()) {
            if ("4.4.4".equals(Build.VERSION.RELEASE) && DeviceTool.isGoogleInputMethod(getApplicationContext())) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                new AndroidBug5497Workaround(FeedBackActivity.this);
            }
        }
    }

    private void saveMessages() {
        // 保存数据，写到Preference中
        if (displayMsgList != null && !displayMsgList.isEmpty()) {
            if (displayMsgList.size() > 15) {
                List<FeedBackData> subList = displayMsgList.subList(displayMsgList.size() - 15, displayMsgList.size());
                settingPrefer.saveFeedBackDataList(subList);
            } else {
                settingPrefer.saveFeedBackDataList(displayMsgList);
            }
        }
    }

    private void addImageMessage(String imagePath) {
        FeedBackData newFeedBackData = new FeedBackData();
        newFeedBackData.create_time = System.currentTimeMillis();
        newFeedBackData.content = "";
        newFeedBackData.imagePath = imagePath;
        newFeedBackData.send_status = 0;
        newFeedBackData.reply_type = "0";
        newFeedBackData.type = "1";

        pendingSendList.add(pendingSendList.size(), newFeedBackData);
        displayMsgList.add(displayMsgList.size(), newFeedBackData);
        msgAdapter.notifyDataSetChanged();
        msgListView.setSelection(msgListView.getCount() - 1);
        // 开始上传图片
        uploadImageAndSend(newFeedBackData);
    }

    private void send(String content) {
        if (content.trim().length() > 0) {
            String contentLower = content.trim().toLowerCase();

            if (":develop".equalsIgnoreCase(contentLower) || "：develop".equalsIgnoreCase(contentLower)) {
                Intent intent = new Intent(FeedBackActivity.this, SettingActivity.class);
                intent.setData(Uri.parse("setting_develop_console"));
                startActivity(intent);
                inputEdit.setText("");
                return;
            } else if (":log".equalsIgnoreCase(contentLower) || "：log".equalsIgnoreCase(contentLower)) {
                UIHelper.packShareLog(this);
                inputEdit.setText("");
                return;
            } else if (":version".equalsIgnoreCase(contentLower) || "：version".equalsIgnoreCase(contentLower)) {
                UIHelper.showVersionInfo(this);
                inputEdit.setText("");
                return;
            } else if (":upload".equalsIgnoreCase(contentLower) || "：upload".equalsIgnoreCase(contentLower)) {
                uploadLog();
                inputEdit.setText("");
                return;
            }

            if (containsEmoji(content)) {
                ToastTool.showToast(R.string.feed_up_no_contains_emoji);
                inputEdit.setText("");
                return;
            }

            FeedBackData newFeedBackData = new FeedBackData();
            newFeedBackData.create_time = System.currentTimeMillis();
            newFeedBackData.content = content;
            newFeedBackData.send_status = 0;
            newFeedBackData.reply_type = "0";

            pendingSendList.add(pendingSendList.size(), newFeedBackData);
            displayMsgList.add(displayMsgList.size(), newFeedBackData);
            msgAdapter.notifyDataSetChanged();
            inputEdit.setText("");
            msgListView.setSelection(msgListView.getCount() - 1);
            sendNewFeedBackHttp(newFeedBackData);
        } else {
            ToastTool.showToast(R.string.comment_content_null, Toast.LENGTH_SHORT);
        }
    }

    private void showExitConfirm() {
        MJDialogDefaultControl.Builder builder = new MJDialogDefaultControl.Builder(FeedBackActivity.this);
        builder.title(R.string.feed_send_log_title)
                .content(R.string.suggestion_cancle_send)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        stopTimerAndSavePending();
                        FeedBackActivity.this.finish();
                    }
                }).show();
    }

    private void showUploadLogDialog() {
        MJDialogDefaultControl.Builder builder = new MJDialogDefaultControl.Builder(FeedBackActivity.this);
        builder.negativeText(R.string.cancel)
                .positiveText(R.string.up_log)
                .canceledOnTouchOutside(false)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        uploadLog();
                    }
                })
                .dismissCallback(new MJDialogDefaultControl.OnDismissCallback() {
                    @Override
                    public void onDismiss(@NonNull MJDialog dialog) {
                    }
                })
                .title(R.string.up_log_title)
                .content(R.string.up_log_content)
                .show();
    }

    //    退出时停止定时器，保存未发送成功的消息
    private void stopTimerAndSavePending() {
        if (unreadTimer != null) {
            unreadTimer.cancel();
            unreadTimer = null;
        }
        settingPrefer.saveFeedBackSendFailedList(pendingSendList);
    }

    //    上传照片
    private void uploadImageAndSend(final FeedBackData feedBackData) {
        new MJAsyncTask<Void, Void, String>(ThreadPriority.NORMAL) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    String showPath = FilePathUtil.getFilePathByName("afd.jpg");
                    FileTool.deleteFile(showPath);
                    File showPicture = new File(showPath);
                    FileTool.copyFile(feedBackData.imagePath, showPath);
                    CameraTool.copyCompressBitmap(feedBackData.imagePath, showPicture.getAbsolutePath());

                    if (!showPicture.exists()) {
                        MJLogger.e("FeedBackActivity", "--------feed back upload photo failed, file " + feedBackData.imagePath + " is not exists!");
                        return "";
                    }

                    UploadImage uploadImage = new UploadImage(showPicture, "https://upload.weather.example/share/Upload");

                    String img_url = uploadImage.executeSync();
                    MJLogger.d("FeedBackActivity", "----------outer imagePath= " + img_url);
                    return img_url;
                } catch (Exception e) {
                    MJLogger.e("FeedBackActivity", "" + e);
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String img_url) {
                super.onPostExecute(img_url);

                if (TextUtils.isEmpty(img_url)) {
                    feedBackData.send_status = 1;
                    msgAdapter.notifyDataSetChanged();
                } else {
                    feedBackData.img_url = img_url;
                    // 发起发送反馈消息请求
                    sendNewFeedBackHttp(feedBackData);
                    EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_UPLOAD_PIC, "feedback_uploadpic");
                }

                msgAdapter.notifyDataSetChanged();
                msgListView.setSelection(msgListView.getCount() - 1);
            }
        }.execute(ThreadType.IO_THREAD);
    }

    //    获取服务器数据
    public void getFeedBackHttp(final boolean refreshFeedVo) {
        fetching = true;
        requesting = true;
        statusLayout.showLoadingView();
        FeedBackAllMsgRequest task = new FeedBackAllMsgRequest(Integer.toString(15), refreshFeedVo, pageCursor);
        task.execute(new MJHttpCallback<FeedBackList>() {
            @Override
            public void onSuccess(FeedBackList value) {
                if (value != null && value.list == null) {
                    value.list = new ArrayList<>();
                }

                statusLayout.showContentView();
                needRefresh = false;
                if (refreshFeedVo) {
                    lastMsgId = "";
                    reachedEnd = false;

                    if (null != displayMsgList) {
                        displayMsgList.clear();
                        serverMsgList.clear();
                    }

                    if (msgListView.getHeaderViewsCount() == 0) {
                        msgListView.addHeaderView(loadingView);
                    }
                }

                if (value == null || value.list == null || value.list.isEmpty()) {
                    reachedEnd = true;
                    msgListView.removeHeaderView(loadingView);
                } else {
                    List<FeedBackData> feedBackDataArrayList = value.list;

                    if (refreshFeedVo) {
                        lastMsgId = feedBackDataArrayList.get(feedBackDataArrayList.size() - 1).id;
                    }
                    if (feedBackDataArrayList.size() < 15) {
                        reachedEnd = true;
                        msgListView.removeHeaderView(loadingView);
                    }
                    if (refreshFeedVo) {
                        if (null != displayMsgList) {
                            displayMsgList.addAll(0, feedBackDataArrayList);
                        }
                        serverMsgList.addAll(0, feedBackDataArrayList);
                    } else {
                        displayMsgList.addAll(0, feedBackDataArrayList);
                        serverMsgList.addAll(0, feedBackDataArrayList);
                    }
                    if (refreshFeedVo && pendingSendList.size() != 0) {
                        if (null != displayMsgList) {
                            displayMsgList.addAll(displayMsgList.size(), pendingSendList);
                        }
                    }
                }

                if (null != value) {
                    pageCursor = value.page_cursor;
                }
                if (displayMsgList != null && displayMsgList.size() > 0) {
                    msgListView.setVisibility(View.VISIBLE);
                } else {
                    msgListView.setVisibility(View.GONE);
                    ToastTool.showToast(R.string.feed_back_no_msg);
                }

                if (refreshFeedVo) {
                    msgListView.setSelection(msgListView.getCount() - 1);
                    msgAdapter.notifyDataSetChanged();
                } else {
                    int firstVisiblePosition = msgListView.getFirstVisiblePosition();
                    View firstView = msgListView.getChildAt(1);
                    int top = firstView == null ? 0 : firstView.getTop();
                    if (null != displayMsgList && value != null) {
                        try {
                            displayMsgList.get(firstVisiblePosition + value.list.size()).isFirst = true;
                        } catch (Exception e) {
                            MJLogger.e("FeedBackActivity", e);
                        }
                    }
                    if (value != null) {
                        try {
                            serverMsgList.get(firstVisiblePosition + value.list.size()).isFirst = true;
                        } catch (Exception e) {
                            MJLogger.e("FeedBackActivity", e);
                        }
                    }
                    msgAdapter.notifyDataSetChanged();

                    if (value != null && value.list.size() < 15) {
                        msgListView.setSelectionFromTop(firstVisiblePosition + value.list.size(), top);
                    } else if (value != null) {
                        msgListView.setSelectionFromTop(firstVisiblePosition + 1 + value.list.size(), top);
                    }
                }
                fetching = false;
                requesting = false;
                if (rotateAnimating) {
                    long currentTimeMillis = System.currentTimeMillis();

                    if (currentTimeMillis - animationStartTime < 1000) {
                        Message message = handler.obtainMessage(12);
                        handler.sendMessageDelayed(message, 1000 - (currentTimeMillis - animationStartTime));
                    } else {
                        rotateAnimating = false;

                        if (null != rotateView) {
                            rotateView.clearAnimation();
                        }
                    }
                }
            }

            @Override
            public void onFailed(MJException e) {
                MJLogger.e("FeedBackActivity", e);
                requesting = false;
                fetching = false;
                if (rotateAnimating) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - animationStartTime < 1000) {
                        Message message = handler.obtainMessage(12);
                        handler.sendMessageDelayed(message, 1000 - (currentTimeMillis - animationStartTime));
                    } else {
                        rotateAnimating = false;
                        if (null != rotateView) {
                            rotateView.clearAnimation();
                        }
                    }
                }
                if (displayMsgList != null && displayMsgList.size() > 0) {
                    statusLayout.showContentView();
                    msgListView.setVisibility(View.VISIBLE);
                } else {
                    msgListView.setVisibility(View.GONE);
                    int code = e.getCode();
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
                }
            }
        });
    }

    //    获取未读消息
    public void getFeedBackUnReadHttp() {
        requesting = true;
        FeedBackUnReadMsgRequest task = new FeedBackUnReadMsgRequest(lastMsgId);
        task.execute(new MJHttpCallback<FeedBackList>() {
            @Override
            protected void onFailed(MJException e) {
                requesting = false;
            }

            @Override
            public void onSuccess(FeedBackList value) {
                requesting = false;
                if (value != null && value.list != null && !value.list.isEmpty()) {
                    List<FeedBackData> feedBackArray = value.list;
                    final int msgNumber = feedBackArray.size();
                    lastMsgId = feedBackArray.get(msgNumber - 1).id;
                    // 检查是否有客服回复
                    boolean isSelect = false;

                    for (int i = 0; i < msgNumber; i++) {
                        if ("1".equals(feedBackArray.get(i).reply_type)) {
                            isSelect = true;
                            break;
                        }
                    }
                    if (isSelect) {
                        displayMsgList.clear();
                        displayMsgList.addAll(serverMsgList);
                        displayMsgList.addAll(displayMsgList.size(), feedBackArray);
                        serverMsgList.clear();
                        serverMsgList.addAll(displayMsgList);

                        if (pendingSendList.size() > 0) {
                            displayMsgList.addAll(displayMsgList.size(), pendingSendList);
                        }
                        msgAdapter.notifyDataSetChanged();

                        if (!lastItemVisible) {
                            ToastTool.showToast(R.string.feed_new_reply, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        });
    }

    public boolean joinQQGroup(String key) {
        final Intent intent = new Intent();
        Uri uri = Uri.parse(key);
        intent.setData(uri);
        boolean isJoin = false;
        try {
            startActivity(intent);
            isJoin = true;
        } catch (Exception e) {
            isJoin = false;
        }
        return isJoin;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case FeedBackActivity.SELECT_IMAGE:
                handleSelectedPhoto(data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_feed_back_send) {
            send(inputEdit.getText().toString());
        } else if (id == R.id.rl_feed_back_report_error_weather) {
            WeatherNewCorrectActivity.open(FeedBackActivity.this, WeatherNewCorrectActivity.CALLER.FEED_BACK);
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_CORRECTION_CLICK, "3");
        } else if (id == R.id.iv_suggest_banner_close) {
            reportWeatherLayout.setVisibility(View.GONE);
        } else if (id == R.id.iv_feed_back_select_photo) {
            Intent selectIntent = new Intent(FeedBackActivity.this, ChoicePhotosActivity.class);
            selectIntent.putExtra("image_limit", 1);
            startActivityForResult(selectIntent, SELECT_IMAGE);
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_UPLOAD_PIC_CLICK, "feedback_uploadpic_click");
        }
    }

    @Override
    public void onClickListener(String type, String extra) {
        switch (type) {
            case "group":
            case "friend":
                if (!joinQQGroup(extra)) {
                    ToastTool.showToast(R.string.feed_back_qq_failed);
                }
                break;
            case "mjlog":
                uploadLog();
                break;
        }
    }

    @Override
    public void onRetrySendListener(FeedBackData feedBack, int error_type) {
        // A picture is uploaded again before it is sent; a text is sent again as it is.
        if (error_type == FeedMsgViewAdapter.FEED_BACK_SEND_PICTURE) {
            uploadImageAndSend(feedBack);
        } else {
            sendNewFeedBackHttp(feedBack);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_feed_back);
        initView();
        initData();
        UIHelper.checkNetOnlineOrNotWithToast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveMessages();

        if (unreadTimer != null) {
            unreadTimer.cancel();
            unreadTimer = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getApplicationWindowToken(), 0);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (unreadTimer != null) {
            unreadTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inputEdit.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(lastMsgId)) {
            getFeedBackUnReadHttp();
        }

        if (null != unreadTimer) {
            unreadTimer.start();
        } else {
            unreadTimer = new TimeCount(10 * 1000, 1000);
            unreadTimer.start();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getId() == msgListView.getId()) {
            if (DeviceTool.isConnected()) {
                loadingProgress.setVisibility(View.VISIBLE);
                loadingText.setText(DeviceTool.getStringById(R.string.skin_loading));
                if (totalItemCount != 0 && firstVisibleItem == 0
                        && null != displayMsgList
                        && !displayMsgList.isEmpty() && !reachedEnd && !fetching) {
                    if (needRefresh) {
                        msgListView.setSelectionFromTop(1, loadingView.getHeight());
                        getFeedBackHttp(true);
                    } else {
                        msgListView.setSelectionFromTop(1, loadingView.getHeight());
                        getFeedBackHttp(false);
                    }
                }
            } else {
                loadingProgress.setVisibility(View.GONE);
                loadingText.setText("");
            }
            lastItemVisible = (totalItemCount != 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view.getId() == msgListView.getId()) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                inputMethodManager.hideSoftInputFromWindow(inputEdit.getApplicationWindowToken(), 0);
            }
        }
    }

    public void sendNewFeedBackHttp(final FeedBackData data) {
        requesting = true;
        FeedBackSendMsg msg = new FeedBackSendMsg();
        msg.setMsgContent(data.content);

        msg.setLongitude(mLongitude);
        msg.setLatitude(mLatitude);
        msg.setErrorLogPath("null");
        msg.setCityID(mCityId);
        msg.setImageUrl(data.img_url);
        FeedBackSendMsgRequest task = new FeedBackSendMsgRequest(msg);
        task.execute(new MJHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(MJException e) {
                displayMsgList.removeAll(pendingSendList);
                pendingSendList.remove(data);
                data.send_status = 1;
                pendingSendList.add(pendingSendList.size(), data);
                displayMsgList.addAll(displayMsgList.size(), pendingSendList);
                msgAdapter.notifyDataSetChanged();
                requesting = false;
                int code = e.getCode();
                switch (code) {
                    case 600:
                    case 601:
                    case 602:
                        ToastTool.showToast(R.string.error_server_exception);
                        break;
                    case 1001:
                    case 1002:
                        ToastTool.showToast(R.string.network_unaviable);
                        break;
                    default:
                        ToastTool.showToast(R.string.network_exception);
                        break;
                }
            }

            @Override
            public void onSuccess(MJBaseRespRc value) {
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_FEEDBACK_SEND_SUCCEED);
                displayMsgList.removeAll(pendingSendList);
                pendingSendList.remove(data);
                data.send_status = 2;
                displayMsgList.add(displayMsgList.size(), data);
                displayMsgList.addAll(displayMsgList.size(), pendingSendList);
                msgAdapter.notifyDataSetChanged();
                requesting = false;

                if (mLongitude == 0 && mLatitude == 0 && TextUtils.isEmpty(mCity)) {
                    startLocating();
                }

                statusLayout.showContentView();
                msgListView.setVisibility(View.VISIBLE);

                if (serverMsgList.size() == 0) {
                    getFeedBackHttp(true);
                }
            }
        });
    }

    private static boolean isAllowedChar(char utf) {
        return (utf == '\u0000')
                || (utf == '\u0009')
                || (utf == '\n')
                || (utf == '\r')
                || (utf >= '\u0020' && utf <= '\ud7ff')
                || (utf >= '\ue000' && utf <= '\ufffd');
    }

    private static class FeedBackHandler extends Handler {
        private WeakReference<FeedBackActivity> mWeakReferenceActivity;

        FeedBackHandler(WeakReference<FeedBackActivity> mWeakReferenceActivity) {
            this.mWeakReferenceActivity = mWeakReferenceActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mWeakReferenceActivity != null) {
                FeedBackActivity activity = mWeakReferenceActivity.get();

                if (activity != null && !activity.isFinishing()) {
                    switch (msg.what) {
                        case 11:
                            ArrayList<FeedBackData> list = (ArrayList<FeedBackData>) msg.obj;
                            activity.displayMsgList.addAll(0, list);
                            activity.serverMsgList.addAll(0, list);
                            activity.msgAdapter.notifyDataSetChanged();
                            if (list.size() < 15) {
                                activity.msgListView.setSelectionFromTop(msg.arg1 + list.size() - 1, msg.arg2);
                            } else {
                                activity.msgListView.setSelectionFromTop(msg.arg1 + list.size(), msg.arg2);
                            }
                            break;
                        case 12:
                            activity.rotateAnimating = false;
                            if (activity.rotateView != null) {
                                activity.rotateView.clearAnimation();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    // 未读消息轮询定时器
    class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 定时器结束后重新计时并查询未读消息
        @Override
        public void onFinish() {
            if (unreadTimer != null) {
                unreadTimer.start();
            }

            if (!requesting && !TextUtils.isEmpty(lastMsgId)) {
                getFeedBackUnReadHttp();
            }
        }

        // 定时器时间间隔
        @Override
        public void onTick(long l) {
        }
    }

    // 刷新动画定时器
    class RotateTimeCount extends CountDownTimer {
        FeedBackActivity activity;

        protected RotateTimeCount() {
            super(0, 0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (activity.rotateTimer != null) {
                if (activity.rotateAnimating) {
                    if (activity.rotateView != null) {
                        activity.rotateView.clearAnimation();
                    }
                    activity.rotateAnimating = false;
                    activity.rotateTimer.cancel();
                } else {
                    activity.rotateTimer.cancel();
                }
            }
        }
    }
}
