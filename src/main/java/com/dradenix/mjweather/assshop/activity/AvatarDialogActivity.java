/*
 * Shows a preview dialog for one avatar passed in the launching intent: a looping banner of card
 * images, a background image framed by a status layout, name, description and validity text, a
 * download button with round progress, and a trial voice button. onCreate calls initWindow,
 * initView, initEvent and initData in that order, so views and the adapter exist before initData
 * fills them. A click on the download button hands avatarInfo to AvatarStateControl with a
 * listener. Each listener callback changes avatarInfo.status or progress, then calls
 * updateAvatarState, which refreshes the views and posts an AvatarStateChangedEvent on the default
 * EventBus.
 */
package com.dradenix.mjweather.assshop.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.avatar.data.AVATAR_STATUS;
import com.dradenix.mjad.avatar.data.AvatarAssistInfo;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.mjad.avatar.network.AvatarDownloadStatisticsRequestCallback;
import com.dradenix.mjad.common.db.AdSuitAvatrDBManager;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjweather.assshop.adapter.AssistSlipPagerAdapter;
import com.dradenix.mjweather.assshop.control.AvatarStateControl;
import com.dradenix.mjweather.assshop.data.AssistHeaderData;
import com.dradenix.mjweather.assshop.data.avatar.AvatarViewHolder;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.event.AvatarStateChangedEvent;
import com.dradenix.mjweather.assshop.task.AvatarDownloadTask;
import com.dradenix.mjweather.assshop.view.AssistIndexControlView;
import com.dradenix.mjweather.assshop.view.AssistSlipViewPager;
import com.dradenix.mjweather.assshop.view.RoundProgressBar;
import com.dradenix.mjweather.assshop.voice.task.TrailVoiceDownTask;
import com.dradenix.mjweather.assshop.weather.WeatherAvatarUtil;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 形象信息预览Activity
 *
 */
public class AvatarDialogActivity extends MJActivity implements View.OnClickListener {
    /**
     * Read from the intent bundle in initData; it stays null when the extra is missing, and then
     * initData fills nothing and download clicks do nothing.
     */
    private AvatarInfo avatarInfo;
    private AssistSlipPagerAdapter pagerAdapter;
    private AssistSlipViewPager bannerPager;
    private AssistIndexControlView indexControl;
    private TextView tvDialogContent, tvDialogName, tvDialogLife;
    private AvatarViewHolder viewHolder;
    private ImageView bannerBg;
    /**
     * The same list instance is handed to the pager adapter in initView, so banners appended later
     * by addBanners appear after notifyDataSetChanged.
     */
    private final List<AssistHeaderData> bannerList = new ArrayList<>();
    private MJMultipleStatusLayout statusLayout;
    private ColorDrawable defaultDrawable;

    /**
     * Creates the fixed-color drawable on first use and reuses that one instance as the error
     * image for every banner.
     */
    public Drawable getDefaultDrawable() {
        if (defaultDrawable == null) {
            defaultDrawable = new ColorDrawable(-854792);
        }
        return defaultDrawable;
    }

    /**
     * For each URL, inflates one banner layout and starts an asynchronous Picasso load into its
     * image. Each view is appended to the shared list as an AssistHeaderData, so calling it twice
     * with the same URLs duplicates the pages.
     */
    private void addBanners(String[] bannerList) {
        for (String banner : bannerList) {
            final RelativeLayout bannerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.banner_avatar_shop, null);
            ImageView imgBanner = (ImageView) bannerView.findViewById(R.id.iv_avs_banner);
            imgBanner.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Picasso.get().load(banner)
                    .error(getDefaultDrawable()).into(imgBanner);
            this.bannerList.add(new AssistHeaderData(bannerView));
        }
    }

    /**
     * Uses the same visibility rules as initData: the progress ring shows only while downloading.
     * Then AvatarStateControl styles the holder, and the new state is broadcast so other screens
     * can follow it.
     */
    private void updateAvatarState() {
        if (AVATAR_STATUS.AVATAR_STATE_DOWNLOADING == avatarInfo.status) {
            viewHolder.tvAvatarDownload.setVisibility(View.GONE);
            viewHolder.llAvatarDownload.setVisibility(View.VISIBLE);
            viewHolder.roundProgressBar.setVisibility(View.VISIBLE);
            viewHolder.roundProgressBar.setProgress(avatarInfo.progress);
        } else {
            viewHolder.roundProgressBar.setVisibility(View.GONE);
            viewHolder.tvAvatarDownload.setVisibility(View.GONE);
            viewHolder.llAvatarDownload.setVisibility(View.VISIBLE);
        }

        applyViewState(viewHolder, avatarInfo);

        EventBus.getDefault().post(new AvatarStateChangedEvent(avatarInfo, 1));
    }

    /**
     * Does nothing when there is no avatar or no background URL. Otherwise it shows the loading
     * view until Picasso reports a result. On failure it picks the network-error or no-network
     * view from the current connectivity, then hides the icon. The retry listener calls this
     * again.
     */
    private void loadBackgroundImage() {
        if (avatarInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(avatarInfo.bkurl)) {
            statusLayout.showLoadingView();
            Picasso.get().load(avatarInfo.bkurl).into(bannerBg, new Callback.EmptyCallback() {
                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    if (DeviceTool.isConnected()) {
                        statusLayout.showNetworkUnaviable(null);
                    } else {
                        statusLayout.showNoNetworkView(null);
                    }
                    statusLayout.setIconVisible(false);
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    statusLayout.showContentView();
                }
            });
        }
    }

    /**
     * Sets the dialog layout; it must run before initView looks up views.
     */
    protected void initWindow() {
        this.setContentView(R.layout.dialog_avatar_detail);
    }

    /**
     * Binds the views and builds the pager adapter over the still-empty bannerList.
     */
    protected void initView() {
        bannerBg = (ImageView) findViewById(R.id.iv_dialog_banner_bg);
        bannerPager = (AssistSlipViewPager) findViewById(R.id.dialog_banner_viewpager);
        indexControl = (AssistIndexControlView) findViewById(R.id.as_dialog_banner_index_control);
        indexControl.setViewWidth((int) DeviceTool.getDeminVal(R.dimen.as_dialog_width));
        pagerAdapter = new AssistSlipPagerAdapter(bannerList, bannerPager, indexControl);
        bannerPager.setAdapter(pagerAdapter);
        tvDialogName = (TextView) findViewById(R.id.tv_avatar_dialog_name);
        tvDialogContent = (TextView) findViewById(R.id.tv_avatar_dialog_content);
        viewHolder = new AvatarViewHolder();
        viewHolder.llAvatarDownload = (FrameLayout) findViewById(R.id.ll_avatar_downlad);
        viewHolder.tvAvatarDownload = (TextView) findViewById(R.id.tv_avatar_download);
        viewHolder.trailVoice = (ImageView) findViewById(R.id.iv_voice_trial);
        viewHolder.roundProgressBar = (RoundProgressBar) findViewById(R.id.rpb_round_progress);
        // The ring's maximum is 1000, and avatarInfo.progress is set against that scale.
        viewHolder.roundProgressBar.setMax(1000);
        tvDialogLife = (TextView) findViewById(R.id.tv_avatar_dialog_life);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.msl_avatar_shop);
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBackgroundImage();
            }
        });
        findViewById(R.id.load_fail);
    }

    /**
     * Loads the avatar from the intent extra and fills every view from it. It also builds the
     * banner pages and starts the trial voice download when needed.
     */
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // 将代表形象的数据带过来
            Bundle bundle = intent.getBundleExtra("avatar_dialog_data");
            if (bundle != null) {
                avatarInfo = (AvatarInfo) bundle.getSerializable("avatar_dialog_data");
            }
        }
        if (avatarInfo != null) {
            loadBackgroundImage();
            if (!TextUtils.isEmpty(avatarInfo.cardurl)) {
                String[] bannerUrls;
                // Example: "a,b" becomes two URLs. A value of "," splits into an empty array,
                // which leaves bannerList empty and hides the status layout below.
                if (avatarInfo.cardurl.contains(",")) {
                    bannerUrls = avatarInfo.cardurl.split(",");
                } else {
                    bannerUrls = new String[]{avatarInfo.cardurl};
                }
                addBanners(bannerUrls);
                // The indicator is bound before any duplication, so it counts the real number of
                // images.
                indexControl.bindScrollIndexView(bannerList.size(), 0);
                // With exactly two images, the same two pages are added again, giving four pages.
                // The adapter is told the index count is still 2.
                if (bannerList.size() == 2) {
                    pagerAdapter.setIndexCount(2);
                    addBanners(bannerUrls);
                }
                MJLogger.d("AvatarDialogActivity", "mBannerList.size() = " + bannerList.size());
                pagerAdapter.notifyDataSetChanged();
                if (bannerList.size() > 1) {
                    indexControl.setVisibility(View.VISIBLE);
                    // 如果存在多个广告则无限循环
                    bannerPager.setCurrentItem(bannerList.size() * 1000, false);
                } else {
                    indexControl.setVisibility(View.GONE);
                }
                if (bannerList.size() > 0) {
                    statusLayout.setVisibility(View.VISIBLE);
                } else {
                    statusLayout.setVisibility(View.GONE);
                }
                // Starts the adapter with 8000 once the pages are in place.
                pagerAdapter.start(8000);
            }
            if (!TextUtils.isEmpty(avatarInfo.cardValidTimeDetails)) {
                // The validity text is gray when there is no end date and uses the rank color when
                // an end date exists.
                if (TextUtils.isEmpty(avatarInfo.endDate)) {
                    tvDialogLife.setTextColor(DeviceTool.getColorById(getApplicationContext(), R.color.gray_50p));
                } else {
                    tvDialogLife.setTextColor(DeviceTool.getColorById(getApplicationContext(), R.color.avatar_rank_color));
                }
                tvDialogLife.setVisibility(View.VISIBLE);
                tvDialogLife.setText(DeviceTool.getStringById(R.string.avatar_use_time) + avatarInfo.cardValidTimeDetails);
            } else {
                tvDialogLife.setVisibility(View.GONE);
            }

            tvDialogName.setText(avatarInfo.name);
            tvDialogContent.setText(avatarInfo.details);
            // Same visibility rules as updateAvatarState, but no state-change event is posted
            // during setup.
            if (AVATAR_STATUS.AVATAR_STATE_DOWNLOADING == avatarInfo.status) {
                viewHolder.tvAvatarDownload.setVisibility(View.GONE);
                viewHolder.llAvatarDownload.setVisibility(View.VISIBLE);
                viewHolder.roundProgressBar.setVisibility(View.VISIBLE);
                viewHolder.roundProgressBar.setProgress(avatarInfo.progress);
            } else {
                viewHolder.roundProgressBar.setVisibility(View.GONE);
                viewHolder.tvAvatarDownload.setVisibility(View.GONE);
                viewHolder.llAvatarDownload.setVisibility(View.VISIBLE);
            }
            applyViewState(viewHolder, avatarInfo);
            // 如果此试听语音没有下载过且有语音试听地址则去下试听语音
            if (!avatarInfo.getStat().isTrailMP3Cached() && !TextUtils.isEmpty(avatarInfo.trialUrl)) {
                new TrailVoiceDownTask(avatarInfo).execute(ThreadType.IO_THREAD);
            }
        }
    }

    protected void initEvent() {
        viewHolder.llAvatarDownload.setOnClickListener(this);
        viewHolder.tvAvatarDownload.setOnClickListener(this);
        viewHolder.trailVoice.setOnClickListener(this);
    }

    private void applyViewState(AvatarViewHolder holder, AvatarInfo avatarInfo) {
        new AvatarStateControl(avatarInfo, this).setViewState(holder);
    }

    /**
     * Handles two kinds of click: download and trial voice.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_avatar_downlad || id == R.id.tv_avatar_download) {
            if (avatarInfo != null) {
                AvatarStateControl control = new AvatarStateControl(avatarInfo, this);
                // An ad-type avatar whose dates fail DateFormatTool.checkDate is refused with a
                // toast. The exception is when strartDate holds the "ad_suit_avatar" marker, which
                // exempts it from the date check.
                boolean isOnlineAd = DateFormatTool.checkDate(avatarInfo.strartDate, avatarInfo.endDate);
                if (avatarInfo.type == AVATAR_DATA_TYPE.AVATAR_TYPE_AD.id && !"ad_suit_avatar".equals(avatarInfo.strartDate) && !isOnlineAd) {
                    ToastTool.showToast(R.string.avatar_ad_isnot_intime);
                    return;
                }
                control.handleButtonClick(new AvatarDownloadTask.OnDownLoadListener() {
                    @Override
                    public void onDownFinished(boolean isSuccessed) {
                        // On success the avatar becomes available. A statistics request is sent
                        // with callbacks that ignore the response, and any exception it throws is
                        // only logged, so the UI update below still runs.
                        if (isSuccessed) {
                            avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
                            try {
                                MojiAdRequest adRequest = new MojiAdRequest(AppDelegate.getAppContext());
                                adRequest.getDownloadStatisticsRequest(new AvatarDownloadStatisticsRequestCallback() {
                                    @Override
                                    public void onSuccess(AvatarAssistInfo avatarAssistInfo, final String jsonData) {
                                    }

                                    @Override
                                    public void onFailed(ERROR_CODE error, final String jsonData) {
                                    }
                                });
                            } catch (Exception e) {
                                MJLogger.e("AvatarDialogActivity", e);
                            }
                            // For an avatar carrying the suit marker, the stored suit record's end
                            // date is cleared and the record is saved back. The record is saved
                            // even when it was read as null.
                            if ("ad_suit_avatar".equals(avatarInfo.strartDate)) {
                                AdSuitAvatrDBManager manager = new AdSuitAvatrDBManager(AppDelegate.getAppContext());
                                AvatarSuitAdInfo adInfo = manager.getAdAvatarSuitInfo();
                                if (adInfo != null && adInfo.avatarInfo != null) {
                                    adInfo.avatarInfo.endDate = "";
                                }
                                manager.saveAdAvatarSuit(0, adInfo);
                            }
                        } else {
                            // A failed download returns an updating avatar to the "update" state
                            // and any other avatar to "undownloaded"; onDownCancel applies the
                            // same rule.
                            if (avatarInfo.status == AVATAR_STATUS.AVATAR_STATE_UPDATING) {
                                avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UPDATE;
                            } else {
                                avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
                            }
                        }
                        updateAvatarState();
                    }

                    @Override
                    public void onDownCancel() {
                        if (avatarInfo.status == AVATAR_STATUS.AVATAR_STATE_UPDATING) {
                            avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UPDATE;
                        } else {
                            avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
                        }
                        updateAvatarState();
                    }

                    @Override
                    public void onProgressUpdate(float progress) {
                        // The fractional part of the progress is dropped before it is stored and
                        // shown on the 1000-step ring.
                        avatarInfo.progress = (int) progress;
                        updateAvatarState();
                    }
                });
                // Refreshes at once so the state set by handleButtonClick shows before the first
                // callback arrives.
                updateAvatarState();
            }
        } else if (id == R.id.iv_voice_trial) {
            // 发试听按钮的点击数
            EventManager.getInstance()
                    .notifEvent(EVENT_TAG.VOICE_TRY_CLICK, String.valueOf(avatarInfo.voiceId));
            WeatherAvatarUtil.getInstance().setVoicePlayAnimaRes(R.drawable.voice_shop_trail_anim);
            WeatherAvatarUtil.getInstance().setVoiceSelectorRes(R.drawable.voice_shop_trail_selector);
            WeatherAvatarUtil.getInstance().handlePlay(avatarInfo.voiceId, viewHolder.trailVoice);
        }
    }

    /**
     * The order matters: views first, then listeners, then data that assumes both exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initView();
        initEvent();
        initData();
    }

    /**
     * Passing 0 and 0 turns off the exit transition so the dialog closes without animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
