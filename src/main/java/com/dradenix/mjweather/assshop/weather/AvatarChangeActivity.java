/*
 * Shows a full-screen avatar picker over the weather page, borrowing that page's avatar view and
 * list listener from the WeatherAvatarUtil singleton. onCreate lays out the views, marks the
 * dialog as shown, hides the weather page avatar and locks its list. Each onResume requests the
 * suit list, merges in any stored ad avatar and hands the result to the adapter. onStop finishes
 * the screen and restores the weather page view, and onDestroy unlocks the list and clears the
 * shared state.
 */
package com.dradenix.mjweather.assshop.weather;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.mjad.avatar.data.AvatarSuitInfo;
import com.dradenix.mjad.avatar.network.AvatarSuitDetailRequestCallback;
import com.dradenix.mjad.common.db.AdSuitAvatrDBManager;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjweather.assshop.event.AvatarDismisDialogEvent;
import com.dradenix.mjweather.assshop.voice.modle.VoiceSimpleData;
import com.dradenix.mjweather.assshop.weather.adapter.WeatherAvatarAdapter;
import com.dradenix.mjweather.assshop.weather.listener.WeatherAvatarListViewListener;
import com.dradenix.mjweather.assshop.weather.state.WeatherAvatarStateControl;
import com.dradenix.mjweather.weather.avatar.AvatarBridge;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.mjweather.weather.avatar.BaseAvatarView;
import com.dradenix.mjweather.weather.avatar.Mona;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.MeizuTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.weathersence.avatar.AvatarConfig;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AvatarChangeActivity extends FragmentActivity implements View.OnClickListener {
    private WeatherAvatarAdapter adapter;
    /**
     * Null until the first successful request, so initData creates the adapter with null and
     * requestSuccess supplies the list later.
     */
    private AvatarSuitInfo suitInfo;

    // 延迟隐藏天气页虚拟人的任务
    private Runnable hideRunnable;

    // 天气页列表监听，用于锁定滑动
    private WeatherAvatarListViewListener listViewListener;

    // 当前位置
    private AreaInfo currentArea;

    private LinearLayout loadingLayout;

    /**
     * The weather page's avatar view, taken from WeatherAvatarUtil; onStop clears the singleton's
     * reference after restoring the view.
     */
    private BaseAvatarView baseAvatarView;

    // 头像控件
    private AvatarView avatarView;

    // 播放按钮
    private ImageView voiceIcon;

    private void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every onResume, so coming back to the screen fetches the list again.
     */
    private void requestAvatarSuits(){
        new MojiAdRequest(this).getAvatarSuitList(new AvatarSuitDetailRequestCallback() {
            @Override
            public void onSuccess(AvatarSuitInfo suitInfo, String bgImageURL) {
                requestSuccess(suitInfo);
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String s2) {
                handleRequestError(errorCode);
            }
        });
    }

    /**
     * A null code returns without a toast and leaves the screen open; any other code shows the
     * matching toast and then finishes the activity.
     */
    private void handleRequestError(ERROR_CODE errorCode) {
        if (errorCode == null) {
            return;
        }
        switch (errorCode) {
            case NONET:
                ToastTool.showToast(R.string.network_unaviable);
                break;
            // 无数据提示服务器异常
            case NODATA:
                ToastTool.showToast(R.string.error_server_exception);
                break;
            default:
                ToastTool.showToast(R.string.network_exception);
                break;
        }

        finish();
    }

    /**
     * Needs a non-null suitInfo.suitList. It rebuilds the list in the same order, replacing the
     * entry whose id matches the stored ad avatar with the ad's AvatarInfo. For example, suits
     * with ids 3 and 5 and ad id 5 give [suit 3, ad 5].
     */
    private void applyAdAvatarInfo() {
        AdSuitAvatrDBManager adAvatarDbManager = new AdSuitAvatrDBManager(
                AppDelegate.getAppContext());
        AvatarSuitAdInfo adAvatarInfo = adAvatarDbManager.getAdAvatarSuitInfo();

        AvatarInfo netAvatarInfo = null;
        if(adAvatarInfo!=null){
            netAvatarInfo = adAvatarInfo.avatarInfo;
        }

        List<AvatarInfo> suitList = new ArrayList<AvatarInfo>();
        for (AvatarInfo avatarInfo : suitInfo.suitList) {
            WeatherAvatarStateControl control;
            // An empty prefix falls back to the id as text, so id 12 gives prefix "12". These
            // changes land on the suit entry even when the ad entry replaces it in the list.
            if (TextUtils.isEmpty(avatarInfo.prefix)) {
                avatarInfo.prefix = String.valueOf(avatarInfo.id);
            }
            avatarInfo.name = avatarInfo.avatarName;
            avatarInfo.durl = avatarInfo.avatarDownUrl;

            // 若是广告对象，用广告的，否则用新请求拉取下来的
            if (netAvatarInfo != null && netAvatarInfo.id == avatarInfo.id) {
                suitList.add(netAvatarInfo);
                control = new WeatherAvatarStateControl(netAvatarInfo, currentArea);
            } else {
                suitList.add(avatarInfo);
                control = new WeatherAvatarStateControl(avatarInfo, currentArea);
            }
            // Status is set on whichever object went into the list, so a replacing ad object
            // carries it.
            control.setAvatarStatus();
        }
        suitInfo.suitList = suitList;
    }

    private void initData() {
        baseAvatarView = WeatherAvatarUtil.getInstance().mAvatarView;
        listViewListener = WeatherAvatarUtil.getInstance().viewListener;
        if (null == baseAvatarView || listViewListener == null) {
            // onStop does not run for a screen finished in onCreate, so the flag is cleared here.
            WeatherAvatarUtil.getInstance().setDialogShow(false);
            finish();
            return;
        }
        // onStop shows the assist view again and onDestroy re-enables scrolling.
        baseAvatarView.setAssistVisiblity(false);
        listViewListener.setScrollEnable(false);
        // 返回的时候解除锁定和辅View的隐藏

        // 取当前位置缓存的虚拟人模型
        AvatarBridge.AvatarModel model = AvatarBridge.getInstance().get(currentArea);

        hideRunnable = new Runnable() {

            @Override
            public void run() {
                baseAvatarView.setVisibility(View.INVISIBLE);
            }
        };
        // The weather page avatar becomes invisible 200 ms later, not at once; onStop removes this
        // callback in case it has not run yet.
        baseAvatarView.postDelayed(hideRunnable, 200);

        if (model != null) {
            avatarView.getmAvatarIV().setTag(model.mAdRect);
            avatarView.showCachedAvatarForWeatherAvatar(model.mDrawable, currentArea);
        }

        RecyclerView rvAvatar = (RecyclerView) findViewById(R.id.rv_avatar);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        rvAvatar.setLayoutManager(gridLayoutManager);
        adapter = new WeatherAvatarAdapter(this, suitInfo, avatarView, voiceIcon, currentArea);
        rvAvatar.setAdapter(adapter);

        rvAvatar.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled fires many times during one swipe, so a single swipe can log this
                // event more than once; a dx of 5 or less logs nothing.
                if (dx > 5) {
                    // 虚拟人列表左右滑打点
                    EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_LIST_SLIDE);
                }
            }
        });
    }

    private void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread, only between the register call in onCreate and the unregister call
     * in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dismisDialogEvent(AvatarDismisDialogEvent event) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Tapping the outer layout closes the screen. The voice icon plays the id that
        // VoiceSimpleData returns, read straight from DefaultPrefer without the fallback to 1 that
        // VoiceDataManager applies.
        int id = v.getId();
        if (id == R.id.rl_avatar_main) {
            finish();
        } else if (id == R.id.iv_voice) {
            EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_VOICE_CLICK);
            WeatherAvatarUtil.getInstance().setDefaultPlayAnimaRes();
            WeatherAvatarUtil.getInstance().handlePlay(new VoiceSimpleData(AppDelegate
                    .getAppContext()).getUsingVoiceId(), voiceIcon);
        }
    }

    /**
     * This runs only for configuration changes the activity declares it handles itself; the list
     * is then laid out and bound again instead of the activity being recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        RecyclerView rvAvatar = (RecyclerView) findViewById(R.id.rv_avatar);
        rvAvatar.requestLayout();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_avatar_change);
        EventBus.getDefault().register(this);

        if (MeizuTool.isMeizu()) {
            MeizuTool.hide(getWindow().getDecorView());
        }

        DeviceTool.setTransparentStatusBar(getWindow());

        // Set before initData, which clears it again if the weather page views are missing.
        WeatherAvatarUtil.getInstance().setDialogShow(true);
        boolean mIsBotomVoiceVisible = getIntent().getBooleanExtra("mIsBotomVoiceVisible", false);

        RelativeLayout rlAvatarMain = (RelativeLayout) findViewById(R.id.rl_avatar_main);
        avatarView = (AvatarView) findViewById(R.id.dia_avatar_view);

        // INVISIBLE keeps the view's space in the layout while GONE drops it, so the extra decides
        // only whether that space is reserved.
        View ad_voice_broadcast_under = findViewById(R.id.ad_voice_broadcast_under);
        if (mIsBotomVoiceVisible==false){
            ad_voice_broadcast_under.setVisibility(View.GONE);
        }else {
            ad_voice_broadcast_under.setVisibility(View.INVISIBLE);
        }

        voiceIcon = (ImageView) findViewById(R.id.iv_voice);
        voiceIcon.setOnClickListener(this);
        RelativeLayout rlAvatarArea = (RelativeLayout) findViewById(R.id.rl_avatar_area);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loader);

        showLoading();

        rlAvatarMain.setOnClickListener(this);

        // Only mini devices get a 20 dp right margin on the avatar area; all others get 0.
        int rightMargin = 0;
        if (DeviceTool.isMiniDevice()) {
            rightMargin = DeviceTool.dp2px(20);
        }
        ViewGroup.MarginLayoutParams areaRlp = (ViewGroup.MarginLayoutParams) rlAvatarArea.getLayoutParams();
        areaRlp.setMargins(0, 0, rightMargin, 0);
        rlAvatarArea.setLayoutParams(areaRlp);

        RelativeLayout rl_avatar = (RelativeLayout) findViewById(R.id.rl_avatar);
        RelativeLayout.LayoutParams avatarRlp = (RelativeLayout.LayoutParams) rl_avatar.getLayoutParams();
        // Lifts the avatar above the tab bar and the two-day block by adding both dimension
        // values.
        avatarRlp.bottomMargin = (int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height)
                + (int) DeviceTool.getDeminVal(R.dimen.homepage_bottom_two_day_height);

        rl_avatar.setLayoutParams(avatarRlp);

        currentArea = MJAreaManager.getCurrentArea();

        initData();

        // 预先下载Mona的gif
        Mona mona = new Mona();
        mona.dowloadGif();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Scrolling is re-enabled only if initData found a listener, but the notify and destroy
        // calls below run even when the screen finished early.
        if (listViewListener != null) {
            listViewListener.setScrollEnable(true);
            WeatherAvatarUtil.getInstance().viewListener = null;
        }

        WeatherAvatarUtil.getInstance().setAllowShowingToast(-1);

        WeatherAvatarUtil.getInstance().notifyAvatarChanged();
        // 天气页Avatar View销毁
        WeatherAvatarUtil.getInstance().destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        requestAvatarSuits();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Any move to the background closes the picker. The restore work is posted to the avatar
        // view's queue, so it runs after this method returns.
        finish();
        if (null != baseAvatarView) {
            baseAvatarView.post(() -> {
                WeatherAvatarUtil.getInstance().setDialogShow(false);
                if (null != baseAvatarView) {
                    // Removing a pending hideRunnable stops it from undoing the
                    // setVisibility(VISIBLE) that follows.
                    baseAvatarView.removeCallbacks(hideRunnable);
                    baseAvatarView.setVisibility(View.VISIBLE);
                    AvatarConfig.getInstance().setQuickChangeShow(false);
                    // 关闭后，辅view可点
                    baseAvatarView.setAssistVisiblity(true);
                    // With the singleton's reference cleared, a later picker opened before a new
                    // view is set finishes at once in initData.
                    WeatherAvatarUtil.getInstance().mAvatarView = null;
                }
            });
        }

    }

    /**
     * A null or empty list is treated as NODATA, which shows a toast and closes the screen.
     * adapter is null only when initData finished early, and then the loader stays visible.
     */
    public void requestSuccess(AvatarSuitInfo avatarSuitInfo) {
        this.suitInfo = avatarSuitInfo;
        if (this.suitInfo != null && this.suitInfo.suitList != null && !this.suitInfo.suitList.isEmpty()) {
            applyAdAvatarInfo();
            if (adapter != null) {
                hideLoading();
                adapter.setmAvatarSuitResp(this.suitInfo);
                adapter.notifyDataSetChanged();
            }
        } else {
            handleRequestError(ERROR_CODE.NODATA);
        }
    }
}
