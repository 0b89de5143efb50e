/*
 * Builds the main settings list from an XML preference screen, opens the matching screen when a
 * row is tapped, and keeps each row's summary text current. Lifecycle order matters. onCreate
 * fixes the language flag and starts the cache-size calculation. setUpView and addFootView look up
 * the views, and addOnClickListener reads them to wire listeners and drop rows. onResume refreshes
 * the summaries. A server-side operation-event lookup, keyed by the current city, decides whether
 * the cooperation, ad-control, permission-control and close-ad rows stay and whether the
 * desktop-helper title gets a badge. Row taps and the footer clock tap share one 500 ms debounce.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.forum.ui.TopicListActivity;
import com.dradenix.iapi.floatball.IFloatBallManager;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.me.activity.MojiAboutActivity;
import com.dradenix.mjweather.me.activity.MojiTeamIntroduceActivity;
import com.dradenix.mjweather.me.control.MeClearCacheViewControl;
import com.dradenix.mjweather.setting.MessagePushKey;
import com.dradenix.mjweather.setting.SettingAssistKey;
import com.dradenix.mjweather.setting.SettingFootPrintKey;
import com.dradenix.mjweather.setting.activity.FeedBackActivity;
import com.dradenix.mjweather.setting.activity.InternalTestApplicationActivity;
import com.dradenix.mjweather.setting.activity.SettingVoiceAlarmActivity;
import com.dradenix.mjweather.setting.task.MemorySizeTask;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceCategory;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithLeftIcon;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.router.MJRouter;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.toast.ResUtil;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.webview.BrowserActivity;

import moji.com.mjweather.R;

public class SettingFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener, View.OnClickListener {
    /**
     * Debounce window in milliseconds, used by both onClick and onPreferenceClick through
     * isIntervalElapsed.
     */
    private final long CLICK_TIME_LIMIT = 500;

    /**
     * Time of the last accepted click, shared by row taps and the clock tap. A tap on either one
     * blocks the other for CLICK_TIME_LIMIT. It starts at 0, so the first tap always passes.
     */
    private long lastClickTime;

    private String logTag = "SettingFragment";

    /**
     * Created in onCreate and released in onDestroyView. Tapping the clean-cache row runs its
     * click handler, and when clearing finishes its callback recalculates the cache size.
     */
    private MeClearCacheViewControl clearCacheControl;

    /**
     * Captured once in onCreate. It decides whether the cache size is computed and, in
     * addOnClickListener, whether the Chinese-only rows are wired or removed.
     */
    private boolean isChineseLanguage;

    /**
     * Assigned in setUpView and dereferenced in addOnClickListener, so setUpView has to run first.
     */
    private MJPreferenceWithLeftIcon feedBackPref;

    /**
     * Kept as a field even after the row is removed from its category, so onResume can still set
     * its summary without failing.
     */
    private MJPreferenceWithLeftIcon messagePref;

    private MJPreferenceWithLeftIcon assistPref;

    private MJPreferenceWithLeftIcon footPrintPref;

    /**
     * Exists only when addFootView added the footer, that is, when the channel is not 5029.
     */
    private TextView clockTextView;

    private MJPreferenceWithLeftIcon languagePref;

    /**
     * May be removed from the settings category, either in addOnClickListener for non-Chinese
     * languages or by the operation-event result.
     */
    private MJPreferenceWithLeftIcon cooperationPref;

    private MJPreferenceWithLeftIcon adControlPref;

    private MJPreferenceWithLeftIcon permissionControlPref;

    /**
     * Looked up in addOnClickListener before refreshOperationEvents runs, because the success
     * callback passes through updateDesktopHelperTitle, which reads this field.
     */
    private MJPreferenceWithLeftIcon desktopHelperPref;

    private MJPreferenceWithLeftIcon closeAdPref;

    /**
     * Parent group of cooperationPref. refreshOperationEvents removes rows from it.
     */
    private MJPreferenceCategory settingCategory;

    /**
     * Parent group of the ad-control, permission-control, close-ad, message and desktop-helper
     * rows.
     */
    private MJPreferenceCategory weatherSwitchCategory;
    /**
     * 缓存文件大小
     */
    private Preference clearCachePref;

    /**
     * Title shown by the base fragment.
     */
    @NonNull @Override protected String titleText() {
        return getString(R.string.title_setting);
    }

    /**
     * Preference screen that the base fragment inflates and that every findPreference key below
     * refers to.
     */
    @Override protected int xmlPreferences() {
        return R.xml.setting_index;
    }

    private IFloatBallManager floatBallManager = APIManager.getLocal(IFloatBallManager.class);
    /**
     * Jump parameter of the cooperation event. It stays empty until an operation-event refresh
     * succeeds with a non-empty link, and the cooperation row passes it to EventJumpTool.
     */
    private String cooperationLink = "";

    /**
     * Accepts a click only when more than millis have passed since the last accepted one, and
     * records the time only on acceptance. With millis 500 and an accepted click at t=1000, a
     * click at t=1300 is rejected and one at t=1600 is accepted and becomes the new reference.
     * Math.abs also lets a click through when the clock moved backwards by more than millis.
     */
    private boolean isIntervalElapsed(long millis) {
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > millis) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Inflated with no parent, so the caller attaches it itself through ListView.addFooterView.
     */
    private View createFooterView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.setting_layout_footer_index, null);
    }

    /**
     * Turns the preference key into the argument for the generic settings activity by deleting
     * every occurrence of "pref_key_". For example, "pref_key_setting_item_message" becomes
     * "setting_item_message".
     */
    private void openSettingPage(Preference preference) {
        NavigationManager.gotoSettingActivityWithData(getActivity(), preference.getKey().replace("pref_key_", ""));
    }

    private void initClockView(View view) {
        clockTextView = view.findViewById(R.id.tv_shortcut_clock);
    }

    /**
     * Decides which operation-driven rows stay for the current city. With no current area, or when
     * the request fails, all four operation rows are removed. On success, each row is kept or
     * dropped from the event stored for its region, and the desktop-helper title is refreshed.
     */
    private void refreshOperationEvents() {
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        // Without an area there is no cityId to look up events for, so the rows are dropped and no
        // request is sent.
        if (areaInfo == null) {
            //区域无效，移除合作
            settingCategory.removePreference(cooperationPref);
            weatherSwitchCategory.removePreference(adControlPref);
            weatherSwitchCategory.removePreference(permissionControlPref);
            weatherSwitchCategory.removePreference(closeAdPref);
            return;
        }
        // 检查运营信息
        OperationEventManager.getInstance()
                .requestEventUpdate(areaInfo, OperationEventPage.P_SETTING_FRAGMENT.getPageStr(), new OperationEventUpdateListener() {
                    // Each event is looked up by city, setting page and its own region, so the
                    // four rows are decided independently.
                    @Override public void onSuccess() {
                        // 当前区域的合作事件
                        OperationEvent cooperationEvent = OperationEventManager.getInstance()
                                .getEventByPosition(new OperationEventPosition(areaInfo.cityId, OperationEventPage.P_SETTING_FRAGMENT
                                        , OperationEventRegion.R_SETTING_COOPERATION));
                        // 当前区域的广告代码控制事件
                        OperationEvent adControlEvent = OperationEventManager.getInstance()
                                .getEventByPosition(new OperationEventPosition(areaInfo.cityId, OperationEventPage.P_SETTING_FRAGMENT
                                        , OperationEventRegion.R_SETTING_AD_CONTROL));
                        // 当前区域的权限控制事件
                        OperationEvent perControlEvent = OperationEventManager.getInstance()
                                .getEventByPosition(new OperationEventPosition(areaInfo.cityId, OperationEventPage.P_SETTING_FRAGMENT
                                        , OperationEventRegion.R_SETTING_PER_CONTROL));
                        // 当前区域的去广告控制事件
                        OperationEvent closeAdControlEvent = OperationEventManager.getInstance()
                                .getEventByPosition(new OperationEventPosition(areaInfo.cityId, OperationEventPage.P_SETTING_FRAGMENT
                                        , OperationEventRegion.R_SETTING_NO_AD));

                        // The cooperation row is useful only with a non-empty jump parameter.
                        // Otherwise it is removed, and cooperationLink keeps its previous value.
                        if (cooperationEvent == null || TextUtils.isEmpty(cooperationEvent.link_param)) {
                            // 无合作资源
                            settingCategory.removePreference(cooperationPref);
                        } else {
                            // 保存合作跳转参数
                            cooperationLink = cooperationEvent.link_param;
                        }

                        // The two branches work in opposite directions. With no entrance
                        // resources, the ad-control row stays and its display is reported to
                        // statistics. With resources present, the row is removed.
                        if (adControlEvent == null || adControlEvent.entrance_res_list == null || adControlEvent.entrance_res_list.isEmpty()) {
                            // 无合作资源
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_SET_AD_SW);
                        } else {
                            weatherSwitchCategory.removePreference(adControlPref);
                        }
                        // Same pattern in the other direction: the permission-control row stays
                        // unless the event carries at least one entrance resource.
                        if (perControlEvent != null && perControlEvent.entrance_res_list != null && !perControlEvent.entrance_res_list.isEmpty()) {
                            // 有权限控制资源时移除入口
                            weatherSwitchCategory.removePreference(permissionControlPref);
                        }

                        // The close-ad row needs at least one entrance resource to stay.
                        if (closeAdControlEvent == null || closeAdControlEvent.entrance_res_list == null || closeAdControlEvent.entrance_res_list.isEmpty()) {
                            // 无合作资源
                            weatherSwitchCategory.removePreference(closeAdPref);
                        }
                        // Runs only on success, so a failed or skipped request leaves the title
                        // unchanged.
                        updateDesktopHelperTitle(areaInfo.cityId);
                    }

                    // A failure removes all four rows, the same as having no area.
                    @Override public void onFailure() {
                        // 更新失败 移除合作
                        settingCategory.removePreference(cooperationPref);
                        weatherSwitchCategory.removePreference(adControlPref);
                        weatherSwitchCategory.removePreference(permissionControlPref);
                        weatherSwitchCategory.removePreference(closeAdPref);
                    }
                });
    }

    /**
     * Computes the cache size on a normal-priority background thread and writes "used" text plus
     * the size into the clean-cache summary. The null check covers a result that arrives before
     * addOnClickListener has assigned clearCachePref. onCreate calls this for Chinese, and it runs
     * again after each cache clear.
     */
    private void loadMemorySize() {
        new MemorySizeTask(ThreadPriority.NORMAL, size -> {
            if (clearCachePref != null) {
                clearCachePref.setSummary(Utils.getString(R.string.point_used) + size);
            }
        }).execute(ThreadType.NORMAL_THREAD);
    }

    /**
     * Maps the current language setting to a summary string. DEFAULT shows "follow system". Any
     * value without a case leaves the previous summary in place.
     */
    private void updateLanguageSummary() {
        ELanguage language = SettingCenter.getInstance().getCurrentLanguage();
        switch (language) {
            //自动
            case DEFAULT:
                languagePref.setSummary(R.string.follow_os);
                break;
            case CN:
                languagePref.setSummary(R.string.language_desc_cn);
                break;
            case HK:
                languagePref.setSummary(R.string.language_desc_hk);
                break;
            case TW:
                languagePref.setSummary(R.string.language_desc_tw);
                break;
        }
    }

    /**
     * Sets the desktop-helper row title. When a badge event for this city has at least one
     * entrance resource and the badge drawable loads, the event's entrance name is appended after
     * the plain title. A DeskTipsSpan over just that appended range draws it as a badge. Otherwise
     * the plain title is used, which also clears any earlier badge.
     */
    private void updateDesktopHelperTitle(int cityId) {
        if (desktopHelperPref == null) {
            return;
        }
        OperationEvent operationEvent = OperationEventManager.getInstance().getEventByPosition(new OperationEventPosition(cityId, OperationEventPage.P_SETTING_FRAGMENT
                , OperationEventRegion.R_SETTING_DESKTOP_BALL_BADGE));
        String title = DeviceTool.getStringById(R.string.setting_item_desktop_helper);
        Drawable badge = ContextCompat.getDrawable(AppDelegate.getAppContext(), R.drawable.setting_float_ball_desk_tips_bg);

        if (operationEvent != null && operationEvent.entrance_res_list != null && !operationEvent.entrance_res_list.isEmpty() && badge != null) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(title);
            // start marks where the badge text begins, so the span covers only the entrance name
            // and not the title.
            int start = sb.length();
            sb.append(operationEvent.entrance_name);
            sb.setSpan(new DeskTipsSpan(badge), start, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            desktopHelperPref.setTitle(sb);
        } else {
            desktopHelperPref.setTitle(title);
        }
    }

    /**
     * 在标题后绘制带背景的角标文字
     */
    static class DeskTipsSpan extends ReplacementSpan {
        /**
         * Scratch rectangle shared by getSize and draw. It first holds the measured text bounds,
         * and draw then overwrites it with the badge box.
         */
        final Rect textBounds = new Rect();
        final int textSize = DeviceTool.dp2px(12f);
        final int paddingStart = DeviceTool.dp2px(8f);
        final int paddingEnd = DeviceTool.dp2px(8f);
        final int badgeHeight = DeviceTool.dp2px(20f);

        final Drawable background;

        DeskTipsSpan(Drawable bg) {
            this.background = bg;
        }

        /**
         * Draws the badge. Its left edge is x plus paddingStart plus the text's own left offset.
         * Its width is the text width plus paddingEnd on each side, and its height is badgeHeight,
         * centred vertically in the line. For example, with top 0, bottom 100 and badgeHeight 60,
         * the box spans 20 to 80. The text is centred horizontally at the box centre, in white at
         * textSize.
         */
        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            paint.setTextSize(textSize);
            paint.setColor(0xffffffff);
            paint.getTextBounds(text.toString(), start, end, textBounds);
            int left = (int) (x + paddingStart + textBounds.left);
            int right = left + textBounds.width() + paddingEnd * 2;
            textBounds.top = (top + bottom - badgeHeight) / 2;
            textBounds.bottom = textBounds.top + badgeHeight;
            textBounds.left = left;
            textBounds.right = right;

            int cx = textBounds.centerX();

            background.setBounds(textBounds);
            background.draw(canvas);

            // Centres the glyphs vertically in the box. ascent is negative, so with centerY 50,
            // ascent -30 and descent 8, the baseline is 50 - (-22 / 2) = 61.
            int baseline = (int) (textBounds.centerY() - (paint.ascent() + paint.descent()) / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, start, end, cx, baseline, paint);
        }

        /**
         * Reserves the text width plus the leading gap plus the inner padding on both sides, which
         * matches the horizontal extent draw paints. For example, with 30 px of text and 24 px
         * paddings, the span reserves 30 + 24 + 48 = 102 px. fm is left untouched, so line height
         * comes from the surrounding text.
         */
        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
            paint.setTextSize(textSize);
            paint.getTextBounds(text.toString(), start, end, textBounds);
            return textBounds.width() + paddingStart + paddingEnd * 2;
        }
    }

    /**
     * Adds the clock footer unless the stored channel is 5029. A missing channel reads as "4999",
     * so the footer is added. initClockView binds clockTextView from this footer, and
     * addOnClickListener later sets its listener.
     */
    @Override protected void addFootView(ListView view) {
        super.addFootView(view);
        if (!"5029".equals(new ProcessPrefer().getString(ProcessPrefer.KeyConstant.CHANNEL, "4999"))) {
            final View footerView = createFooterView();
            view.addFooterView(footerView);
            initClockView(footerView);
        }
    }

    @Override
    protected void addOnClickListener() {
        // Every findPreference cast below assumes the key exists in setting_index and has the cast
        // type. Most of the results are dereferenced without a null check.
        super.addOnClickListener();
        settingCategory = (MJPreferenceCategory) findPreference("setting_key");
        weatherSwitchCategory = (MJPreferenceCategory) findPreference("pref_key_setting_weather_switch");
        MJPreferenceWithLeftIcon useManagerPref = (MJPreferenceWithLeftIcon) findPreference("pref_key_setting_item_account_manage");
        useManagerPref.setOnPreferenceClickListener(this);
        feedBackPref.setOnPreferenceClickListener(this);
        messagePref = (MJPreferenceWithLeftIcon) findPreference("pref_key_setting_item_message");
        messagePref.setOnPreferenceClickListener(this);
        // 跳转论坛
        Preference feedBackPreference = (MJPreferenceWithLeftIcon) findPreference("pref_key_product_feed_back");
        Preference introPref = (MJPreferenceWithLeftIcon) findPreference("pref_key_about_moji_team");
        assistPref = (MJPreferenceWithLeftIcon) findPreference("pref_key_setting_item_personality_assist");
        assistPref.setOnPreferenceClickListener(this);
        footPrintPref = (MJPreferenceWithLeftIcon) findPreference("pref_key_setting_item_foot_print");
        footPrintPref.setOnPreferenceClickListener(this);
        // 桌面组件
        MJPreferenceWithLeftIcon launcherWidget = (MJPreferenceWithLeftIcon) findPreference("pref_key_setting_item_launcher_widget");
        launcherWidget.setOnPreferenceClickListener(this);
        // 关于页面
        Preference aboutWeatherPref = findPreference("pref_key_about_moji");
        aboutWeatherPref.setOnPreferenceClickListener(this);
        //使用帮助点击
        Preference userHelpPref = findPreference("pref_key_user_help");
        userHelpPref.setOnPreferenceClickListener(this);
        Preference widget = findPreference("pref_key_setting_personality_widget");
        widget.setOnPreferenceClickListener(this);

        // 合作伙伴
        cooperationPref = (MJPreferenceWithLeftIcon) findPreference("pref_key_cooperation");
        // 广告代码控制
        adControlPref = (MJPreferenceWithLeftIcon) findPreference("pref_key_setting_ad_control");
        // 权限控制
        permissionControlPref = (MJPreferenceWithLeftIcon) findPreference("pref_key_setting_permission_control");

        MJPreferenceWithLeftIcon closeAd = (MJPreferenceWithLeftIcon) findPreference("pref_key_setting_item_close_ad");
        closeAdPref = closeAd;
        closeAd.setOnPreferenceClickListener(this);

        languagePref = (MJPreferenceWithLeftIcon) findPreference("pref_key_setting_item_language");
        languagePref.setOnPreferenceClickListener(this);

        // 单位设置
        Preference mVoiceBroadcastCategory = findPreference("pref_key_setting_item_units");
        mVoiceBroadcastCategory.setOnPreferenceClickListener(this);
        // 天气背景
        Preference mSettingWeatherBackground = findPreference("pref_key_setting_weather_background");
        mSettingWeatherBackground.setOnPreferenceClickListener(this);
        // 天气主界面自动更新间距
        Preference mSettingWeatherAutoUpdate = findPreference("pref_key_setting_weather_auto_update");
        mSettingWeatherAutoUpdate.setOnPreferenceClickListener(this);
        clearCachePref = findPreference("pref_key_clean_cache");

        final Preference internalTestPref = (MJPreferenceWithLeftIcon) findPreference("pref_key_internal_test");
        // Only for Chinese are these rows made clickable and the internal-test entrance reported
        // as shown. For any other language the seven rows are removed from settingCategory, so
        // their clicks never reach onPreferenceClick.
        if (isChineseLanguage) {
            clearCachePref.setOnPreferenceClickListener(this);
            feedBackPreference.setOnPreferenceClickListener(this);
            introPref.setOnPreferenceClickListener(this);

            cooperationPref.setOnPreferenceClickListener(this);
            adControlPref.setOnPreferenceClickListener(this);
            permissionControlPref.setOnPreferenceClickListener(this);
            internalTestPref.setOnPreferenceClickListener(this);
            EventManager.getInstance().notifEvent(EVENT_TAG2.ME_SET_ALPHA_APPLICATION_ENTRANCE_SHOW);
        } else {
            settingCategory.removePreference(clearCachePref);
            settingCategory.removePreference(feedBackPreference);
            settingCategory.removePreference(introPref);
            settingCategory.removePreference(cooperationPref);
            settingCategory.removePreference(adControlPref);
            settingCategory.removePreference(permissionControlPref);
            settingCategory.removePreference(internalTestPref);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_SET_FREEAD_SW);

        // Mirrors the channel check in addFootView, so the listener is set only when the footer
        // and clockTextView exist.
        if (!"5029".equals(new ProcessPrefer().getChannel())) {
            clockTextView.setOnClickListener(this);
        }

        // The message row stays only when this process flag is set. The field still points to the
        // row after removal.
        boolean showed = new ProcessPrefer().getGetPushLock();
        if (!showed) {
            weatherSwitchCategory.removePreference(messagePref);
        }
        desktopHelperPref = (MJPreferenceWithLeftIcon) weatherSwitchCategory.findPreference("pref_key_setting_item_desktop_helper");
        // Runs after desktopHelperPref is assigned, because the success path updates that row's
        // title.
        refreshOperationEvents();
        // The server config decides whether the desktop-helper row is shown at all. The listener
        // is attached only when the row stays.
        boolean needShowFloatBall = new DefaultPrefer().needShowFloatBallByServerConfig();
        if (!needShowFloatBall) {
            weatherSwitchCategory.removePreference(desktopHelperPref);
        } else {
            weatherSwitchCategory.findPreference("pref_key_setting_item_desktop_helper").setOnPreferenceClickListener(this);
        }
    }

    /**
     * Handles taps on the footer clock. It shares the debounce with row taps and opens the voice
     * alarm screen.
     */
    @Override
    public void onClick(View view) {
        if (!isIntervalElapsed(CLICK_TIME_LIMIT)) {
            return;
        }
        if (view.getId() == R.id.tv_shortcut_clock) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SET_VOICE_CLOCK_CLICK);
            startActivity(new Intent(getActivity(), SettingVoiceAlarmActivity.class));
        }
    }

    /**
     * The language is read once here, so a language change takes effect only when the fragment is
     * recreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isChineseLanguage = SettingCenter.getInstance().getCurrentLanguage() == ELanguage.CN;
        if (isChineseLanguage) {
            // 算内存
            loadMemorySize();
        }
        // When clearing finishes, the cache size is recalculated so the clean-cache summary shows
        // the new value.
        clearCacheControl = new MeClearCacheViewControl(getActivity(), 1);
        // 清除缓存回调成功
        clearCacheControl.setOnClearFinish(new MeClearCacheViewControl.OnClearFinish() {
            @Override public void onFinish() {
                // 重算
                loadMemorySize();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the control created in onCreate when the view goes away.
        clearCacheControl.onDestroy();
    }

    /**
     * Routes a row tap by its exact key to a screen, a router path or an action, and most branches
     * log a statistics event first. A throttled tap returns true, which consumes it with no
     * action. Every handled or unknown key returns false.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (!isIntervalElapsed(CLICK_TIME_LIMIT)) {
            return true;
        }
        MJLogger.d(logTag, preference.getKey());
        switch (preference.getKey()) {
            case "pref_key_setting_item_account_manage":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_ACCOUNT_CLICK);
                // Logged-in users go to the account settings page. Others are sent to login with
                // source 15.
                if (AccountProvider.getInstance().isLogin()) {
                    openSettingPage(preference);
                } else {
                    AccountProvider.getInstance().loginWithSource(getActivity(), 15);
                }
                break;

            case "pref_key_help_feed_back":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_FEEDBACK_CLICK);
                final Intent feedBackIntent = new Intent();
                feedBackIntent.setClass(getActivity().getApplicationContext(), FeedBackActivity.class);
                startActivity(feedBackIntent);
                break;
            case "pref_key_product_feed_back":
                // 发现产品反馈
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_PFZ_CLICK);
                // Opens the forum topic list for a fixed group, passing its id, display name and
                // colour as extras.
                final Intent feed = new Intent(getActivity().getApplicationContext(), TopicListActivity.class);
                feed.putExtra("coterie_id", "17");
                feed.putExtra("coterie_name", "产品讨论");
                feed.putExtra("coterie_color", "ff8e5b");
                getActivity().startActivity(feed);
                break;
            case "pref_key_about_moji_team":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_TP_CLICK);
                final Intent teamIntent = new Intent();
                teamIntent.setClass(getActivity().getApplicationContext(), MojiTeamIntroduceActivity.class);
                startActivity(teamIntent);
                break;
            case "pref_key_setting_item_message":
                // 消息通知
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_PUSH_CLICK);
                openSettingPage(preference);
                break;

            case "pref_key_setting_personality_widget":
                openSettingPage(preference);
                break;
            case "pref_key_setting_item_personality_assist":
                // 个性化助手
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_ASSISTANT_CLICK);
                openSettingPage(preference);
                break;
            case "pref_key_setting_item_foot_print":
                // 足迹
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_FOOTPRINT_CLICK);
                openSettingPage(preference);
                break;

            case "pref_key_setting_permission_control": {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_SET_RIGHT_CK);
                // 权限声明展示
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_SET_RIGHTPAGE_SW);
                // Logs the tap and the display of the permission statement, then opens the
                // permission settings screen with argument 0.
                NavigationManager.gotoPermissionSetting(getActivity(), 0);
                break;
            }
            case "pref_key_setting_ad_control": {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_SET_AD_CK);
                openSettingPage(preference);
                break;
            }

            case "pref_key_setting_item_desktop_helper":
                openSettingPage(preference);
                break;
            case "pref_key_setting_item_launcher_widget":
                // 桌面组件
                openSettingPage(preference);
                break;

            case "pref_key_setting_item_language":
                // 语言通用设置
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_LANGUAGE);
                startActivity(new Intent(getActivity(), SettingCommonLanguageActivity.class));
                break;
            case "pref_key_setting_item_units":
                // 单位设置
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_UNIT);
                startActivity(new Intent(getActivity(), SettingCommonUnitsActivity.class));
                break;

            case "pref_key_setting_weather_auto_update":
                openSettingPage(preference);
                break;
            case "pref_key_setting_weather_background":
                // 天气背景
                openSettingPage(preference);
                break;
            case "pref_key_about_moji":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_ABOUTMOJI_CLICK);
                final Intent intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(), MojiAboutActivity.class);
                startActivity(intent);
                break;
            case "pref_key_clean_cache":
                // Runs the clear-cache control's own click handler on its view. Its OnClearFinish
                // callback, set in onCreate, then reloads the size.
                clearCacheControl.onClick(clearCacheControl.getView());
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_CLEAN_CLICK);
                break;
            case "pref_key_user_help":
                // Builds the help page address from a fixed base plus the app version code and
                // appshare=0. It is opened through SecurityDialogActivity rather than started
                // directly.
                final Intent helpIntent = new Intent(getActivity(), BrowserActivity.class);
                helpIntent.putExtra("title", ResUtil.getStringById(R.string.pref_key_user_help));
                final StringBuilder builder = new StringBuilder();
                builder.append("http://weather.example/waphelp/index_new.php?Version=");
                builder.append(DeviceTool.getAppVersionCode());
                builder.append("&appshare=0");
                helpIntent.putExtra("target_url", builder.toString());
                SecurityDialogActivity.open(this.getActivity(), helpIntent);
                break;
            case "pref_key_cooperation":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_COOPERATION_CLICK);
                // Uses the link saved by the last successful operation-event refresh. It is an
                // empty string if none has succeeded yet.
                EventJumpTool.processJump(1, 1, cooperationLink);
                break;
            case "pref_key_internal_test":
                EventManager.getInstance().notifEvent(EVENT_TAG2.ME_SET_ALPHA_APPLICATION_ENTRANCE_CLICK);
                final Intent internalTestIntent = new Intent();
                internalTestIntent.setClass(getActivity().getApplicationContext(), InternalTestApplicationActivity.class);
                startActivity(internalTestIntent);

                break;
            case "pref_key_setting_item_close_ad":
                boolean isLogin = AccountProvider.getInstance().isLogin();
                boolean isVIP = AccountProvider.getInstance().getIsFreeAd();
                // Only a logged-in user with the free-ad flag goes to the purchase-success page.
                // Everyone else goes to the close-ad home page. Both paths log the same click
                // event.
                if (isLogin && isVIP) {
                    MJRouter.getInstance().build("member/closeAdPaySuccess").start();
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_SET_FREEAD_CK);
                } else {
                    // 跳转去广告界面
                    MJRouter.getInstance().build("member/closeAdHome").start();
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_SET_FREEAD_CK);
                }
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        // Summaries are refreshed on every resume so that changes made on the opened settings
        // screens show up when the user returns.
        super.onResume();
        clearCacheControl.onResume();

        // 设置 消息通知，个性化助手，足迹，桌面助手
        BasePreferences basePreference = new DefaultPrefer();
        // Each of the three switches counts as on when it has never been stored.
        boolean messagePush = basePreference.getBoolean(new MessagePushKey(), true);
        boolean isAssistOpen = basePreference.getBoolean(new SettingAssistKey(), true);
        boolean isAssistFootOpen = basePreference.getBoolean(new SettingFootPrintKey(), true);

        // Without overlay permission, the stored desktop-helper switch is forced to false before
        // it is read below, so the row shows closed. A missing float-ball manager skips this
        // check.
        if (floatBallManager != null) {
            if (!floatBallManager.canDrawOverlays()) {
                PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext()).edit().putBoolean("setting_desktop_helper_switch", false).apply();
            }
        }

        boolean isDeskTopAssistantOpen = PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext()).getBoolean("setting_desktop_helper_switch", false);

        // 设置消息通知,个性化助手，足迹，桌面助手的状态
        if (messagePref != null) {
            // With push enabled the summary is cleared. With push disabled it shows a status text.
            if (messagePush) {
                messagePref.setSummary("");
            } else {
                messagePref.setSummary(getString(R.string.setting_item_message_status));
            }
        }
        if (isAssistOpen) {
            assistPref.setSummary(getString(R.string.setting_item_assist_open));
        } else {
            assistPref.setSummary(getString(R.string.setting_item_assist_close));
        }
        if (isAssistFootOpen) {
            footPrintPref.setSummary(getString(R.string.setting_item_assist_open));
        } else {
            footPrintPref.setSummary(getString(R.string.setting_item_assist_close));
        }
        if (isDeskTopAssistantOpen) {
            // desktopHelperPref is set even when its row was removed from the category, so this
            // call still works in that case.
            desktopHelperPref.setSummary(R.string.already_open);
        } else {
            desktopHelperPref.setSummary(R.string.setting_item_assist_close);
        }

        updateLanguageSummary();
    }

    @Override
    protected void setUpView() {
        // The clear-cache view is created and feedBackPref is looked up here, ahead of
        // addOnClickListener, which uses feedBackPref.
        super.setUpView();
        clearCacheControl.createView();
        feedBackPref = (MJPreferenceWithLeftIcon) findPreference("pref_key_help_feed_back");
    }
}
