/*
 * Maps subscriber classes to prebuilt lists of their event-handler methods, so that an EventBus
 * given this index can register a class without scanning it for annotated methods. A static block
 * fills one class-keyed map through putIndex, with one SimpleSubscriberInfo per class. Each entry
 * names a handler method, the single event type it accepts and, in most cases, the main thread as
 * the delivery thread. EventBus later calls getSubscriberInfo with a class being registered and
 * resolves the named methods from that entry by name and parameter type. The map is written only
 * while the class initializes and is only read afterwards.
 */
package com.dradenix;

import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.account.data.event.OpenMemberSuccess;
import com.dradenix.account.data.event.UserInfoUpdateEvent;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.appupdate.BasicConfigChangeEvent;
import com.dradenix.appupdate.GetTuiPushStatsEvent;
import com.dradenix.appupdate.HomeUpdateDialogEvent;
import com.dradenix.appupdate.SettingNoUpgradeEvent;
import com.dradenix.appupdate.SettingUpdateDialogEvent;
import com.dradenix.base.AppStateChangeEvent;
import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.rdimg.ShortFeedResp;
import com.dradenix.iapi.member.EventBusSubscribeCityChange;
import com.dradenix.mjad.background.event.WeatherBgAdSwitchEvent;
import com.dradenix.mjad.common.receiver.NetWorkChangeEvent;
import com.dradenix.mjad.event.MeOperateBannerAdCloseEvent;
import com.dradenix.mjad.event.WeatherBottomAdCloseEvent;
import com.dradenix.mjad.tab.OtherWeatherDialogEvent;
import com.dradenix.mjad.tab.SplashDismissEvent;
import com.dradenix.mjad.tab.event.AdUpdateRecyclerViewEvent;
import com.dradenix.mjad.tab.event.UpdateTopTabEvent;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.MainFragment;
import com.dradenix.mjweather.PermissionChangeEvent;
import com.dradenix.mjweather.TabNewLiveViewFragment;
import com.dradenix.mjweather.TabPropertyFragment;
import com.dradenix.mjweather.TabVideoFragment;
import com.dradenix.mjweather.TabWeatherFragment;
import com.dradenix.mjweather.aqi.AQIActivity;
import com.dradenix.mjweather.aqi.event.EventAqiValueIsDifferent;
import com.dradenix.mjweather.aqi.event.UpdateAqiDataEvent;
import com.dradenix.mjweather.aqi.presenter.AqiPresenter;
import com.dradenix.mjweather.assshop.event.AvatarAdCardResumeEvent;
import com.dradenix.mjweather.assshop.event.AvatarDismisDialogEvent;
import com.dradenix.mjweather.assshop.event.AvatarStateChangedEvent;
import com.dradenix.mjweather.assshop.event.AvatarSuitChangeEvent;
import com.dradenix.mjweather.assshop.fragment.AvatarMoFragment;
import com.dradenix.mjweather.assshop.fragment.AvatarStarFragment;
import com.dradenix.mjweather.assshop.weather.AvatarChangeActivity;
import com.dradenix.mjweather.dailydetail.DailyDetailActivity;
import com.dradenix.mjweather.dailydetail.event.ConstellationChangeEvent;
import com.dradenix.mjweather.event.ChangeAccountEvent;
import com.dradenix.mjweather.feed.event.UpdateCommentCountEvent;
import com.dradenix.mjweather.feed.event.UpdateStayCordEvent;
import com.dradenix.mjweather.me.activity.BaseAccountInputActivity;
import com.dradenix.mjweather.me.activity.BaseLoginActivity;
import com.dradenix.mjweather.me.activity.FindPassUsePhoneActivity;
import com.dradenix.mjweather.me.activity.InputSnsCodeActivity;
import com.dradenix.mjweather.me.activity.LoginDialogActivity;
import com.dradenix.mjweather.me.activity.MojiAboutActivity;
import com.dradenix.mjweather.me.activity.UpdateEmailActivity;
import com.dradenix.mjweather.receiver.ConnectivityChangeEvent;
import com.dradenix.mjweather.scenestore.SceneDetailActivity;
import com.dradenix.mjweather.scenestore.SceneStatChangeEvent;
import com.dradenix.mjweather.scenestore.list.SceneShopActivity;
import com.dradenix.mjweather.scenestore.model.SceneDownloadEvent;
import com.dradenix.mjweather.setting.event.FixEmailEvent;
import com.dradenix.mjweather.setting.fragment.AccountSettingCenterFragment;
import com.dradenix.mjweather.shorttimedetail.ShortTimeCastActivity;
import com.dradenix.mjweather.shorttimedetail.view.RadarMapViewContainerView;
import com.dradenix.mjweather.shorttimedetail.view.TopMapIndicator;
import com.dradenix.mjweather.tabme.TabMeFragment;
import com.dradenix.mjweather.tabmember.TabMemberFragment;
import com.dradenix.mjweather.voice.VoiceAnimationEvent;
import com.dradenix.mjweather.weather.WeatherPagePresenter;
import com.dradenix.mjweather.weather.adapter.WeatherListAdapter;
import com.dradenix.mjweather.weather.avatar.AvatarCurrentCityChangeEvent;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.mjweather.weather.avatar.BaseAvatarView;
import com.dradenix.mjweather.weather.avatar.TabAvatarView;
import com.dradenix.mjweather.weather.control.FeedsTitleClick;
import com.dradenix.mjweather.weather.control.PagerConstraintLayout;
import com.dradenix.mjweather.weather.event.ChangeAssistPropsAdvert;
import com.dradenix.mjweather.weather.event.ChangeAvatarEvent;
import com.dradenix.mjweather.weather.event.ChangeCurCityEvent;
import com.dradenix.mjweather.weather.event.SwitchAvatarEvent;
import com.dradenix.mjweather.weather.event.UpdateTitleBarEvent;
import com.dradenix.mjweather.weather.event.WidgetChangeCityEvent;
import com.dradenix.mjweather.weather.view.WeatherAndShortView;
import com.dradenix.mjweather.weather.window.AdWindowSix;
import com.dradenix.newliveview.channel.ChannelChangeEvent;
import com.dradenix.newliveview.channel.ShowChannelSelectTipEvent;
import com.dradenix.newliveview.rank.AttentionEvent;
import com.dradenix.newmember.order.presenter.BuyMemberSuccessEvent;
import com.dradenix.newmember.personal.event.EventBusFunctionMove;
import com.dradenix.newmember.personal.event.EventBusShowIndexChanged;
import com.dradenix.novice.MonaClickEvent;
import com.dradenix.push.event.EveryDayWeatherEvent;
import com.dradenix.tab.video.event.FullScreenEvent;
import com.dradenix.weatherprovider.event.UpdateCityStateEvent;
import com.dradenix.weathersence.SceneLoadSuccessEvent;
import com.dradenix.weathersence.SceneSwitchEvent;
import com.dradenix.webview.event.OptOutEvent;
import com.garvenia.area.event.AddCityEvent;
import com.garvenia.area.event.ChangeCityEvent;
import com.garvenia.area.event.DeleteAreaEvent;
import com.garvenia.area.event.ShowLocationDialogInNeedEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * An implementation of EventBus's SubscriberInfoIndex that holds no instance state, so every
 * instance answers from the same static map.
 */
public class MJWeatherCoreBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class, not by superclass or interface, so an unlisted subclass
     * of a listed class finds no entry here.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Must be assigned before the first putIndex call below, because putIndex writes straight
        // into this field and would throw NullPointerException on a null map.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag tells EventBus to go on to this class's superclasses after this entry.
        // Each handler name must match a method declared on this class with exactly the given
        // event type as its single parameter, or the lookup fails when the class registers.
        // InputSnsCodeActivity lists the same three name and event pairs, so one
        // ChangeAccountEvent post reaches both screens if both are registered.
        putIndex(new SimpleSubscriberInfo(FindPassUsePhoneActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventCancelFindPass", BusEventCommon.CancelFindPassByMobile.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventResetPassSuccess", BusEventCommon.ResetPassSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("changeAccount", ChangeAccountEvent.class, ThreadMode.MAIN),
        }));

        // The first handler takes a type nested in BaseAvatarView, which has no entry of its own
        // in this map; both handlers are delivered on the main thread.
        putIndex(new SimpleSubscriberInfo(TabAvatarView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPageAvatarViewVisibleChanged", BaseAvatarView.OnPageAvatarViewChange.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAvatarCityChange", AvatarCurrentCityChangeEvent.class, ThreadMode.MAIN),
        }));

        // Lookup is by string, so this name must match the declared method exactly as spelled
        // here, letter for letter.
        putIndex(new SimpleSubscriberInfo(ShortTimeCastActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAPPStaeChane", AppStateChangeEvent.class, ThreadMode.MAIN),
        }));

        // AppIntoBackground is also handled by MainActivity, AQIActivity and TabWeatherFragment,
        // so one post of that event fans out to each of them that is registered, each call on the
        // main thread.
        putIndex(new SimpleSubscriberInfo(AdWindowSix.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("changeVideo", AppIntoBackground.class, ThreadMode.MAIN),
        }));

        // Subscribes to both VIP login and plain login success with separate methods, so a login
        // that posts both events triggers two calls here.
        putIndex(new SimpleSubscriberInfo(TabPropertyFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVipLoginEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventLoginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        }));

        // Seven entries but six method names: avatarChangeEvent appears twice with different event
        // types. That works only if two overloads exist, one per type, since each lookup pairs the
        // name with its parameter type.
        putIndex(new SimpleSubscriberInfo(WeatherAndShortView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("avatarAdCardResumeEvent", AvatarAdCardResumeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventVoiceAnimation", VoiceAnimationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("changeCurCityEvent", ChangeCurCityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("avatarChangeEvent", ChangeAssistPropsAdvert.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("avatarChangeEvent", ChangeAvatarEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("avatarSuitChangeEvent", AvatarSuitChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("switchAvatarEvent", SwitchAvatarEvent.class, ThreadMode.MAIN),
        }));

        // The event type here is a response data class rather than a dedicated event class, so any
        // post of a ShortFeedResp.Data object reaches onFeedSuccess on the main thread.
        putIndex(new SimpleSubscriberInfo(RadarMapViewContainerView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFeedSuccess", ShortFeedResp.Data.class, ThreadMode.MAIN),
        }));

        // Login and logout go to separate methods here, unlike TabMemberFragment, which routes
        // both to loginSuccess.
        putIndex(new SimpleSubscriberInfo(TabNewLiveViewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("logoutSuccess", BusEventCommon.LogoutSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("connectivityChange", ConnectivityChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("channelChange", ChannelChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showChannelSelectTip", ShowChannelSelectTipEvent.class, ThreadMode.MAIN),
        }));

        // Method resolution uses the methods declared on the class itself, so this entry covers
        // only methods of BaseLoginActivity; its subclasses are keyed separately.
        putIndex(new SimpleSubscriberInfo(BaseLoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("changeAccount", ChangeAccountEvent.class, ThreadMode.MAIN),
        }));

        // The first entry gives no thread mode, so the two-argument SubscriberMethodInfo
        // constructor defaults it to POSTING. onLanguageChange therefore runs on whichever thread
        // posts the event, while every other handler here runs on the main thread.
        // onOpenMemberSuccessEvent is listed for both OpenMemberSuccess and VipUserLoginEvent, so
        // it needs one overload per type.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLanguageChange", BusEventCommon.LanguageChangeEvent.class),
            new SubscriberMethodInfo("eventOnNetWorkChange", NetWorkChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processPermission", PermissionChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventUpgradeDialog", HomeUpdateDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventSyncClientID", AppIntoBackground.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventPushLock", GetTuiPushStatsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", OpenMemberSuccess.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMonaClick", MonaClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFreeAdStateChangedEvent", FreeAdUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventLoginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("connectivityChange", ConnectivityChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("attentionEvent", AttentionEvent.class, ThreadMode.MAIN),
        }));

        // AvatarPressClearEvent is also handled by TabWeatherFragment's onAvatarClick, so one post
        // of it can reach both subscribers.
        putIndex(new SimpleSubscriberInfo(AvatarView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setPressedClear", AvatarView.AvatarPressClearEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setPressedPress", AvatarView.AvatarPressPutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(WeatherListAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateCommentCount", UpdateCommentCountEvent.class, ThreadMode.MAIN),
        }));

        // eventUpgradeDialog is overloaded for two settings-update event types. The no-upgrade
        // event and the update-dialog event each arrive at a method of that name, resolved by
        // parameter type.
        putIndex(new SimpleSubscriberInfo(MojiAboutActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("optOut", OptOutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventUpgradeDialog", SettingNoUpgradeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventUpgradeDialog", SettingUpdateDialogEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LoginDialogActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventLoginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        }));

        // VipUserLoginEvent reaches a method named onOpenMemberSuccessEvent here and in
        // MainActivity, AQIActivity, TabWeatherFragment, SceneDetailActivity and
        // SceneShopActivity. Each class must declare its own method of that name taking that type.
        putIndex(new SimpleSubscriberInfo(DailyDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshConstellationView", ConstellationChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
        }));

        // AvatarStarFragment subscribes to the same event with the same method name; the two
        // entries stay independent because the map holds one entry per class.
        putIndex(new SimpleSubscriberInfo(AvatarMoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onStateChangedEvent", AvatarStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // The bind-phone handler gives no thread mode and so runs on the posting thread, unlike
        // the main-thread login handler beside it. AccountSettingCenterFragment subscribes to the
        // same event in the same way.
        putIndex(new SimpleSubscriberInfo(BaseAccountInputActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventLoginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventUpdateBindPhoneSuccess", BusEventCommon.BindPhoneSuccessEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(InputSnsCodeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventCancelFindPass", BusEventCommon.CancelFindPassByMobile.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventResetPassSuccess", BusEventCommon.ResetPassSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("changeAccount", ChangeAccountEvent.class, ThreadMode.MAIN),
        }));

        // The largest entry, with twenty-one main-thread handlers. Note the pairing near the end:
        // OtherWeatherDialogEvent goes to onSplashDismissEvent, and SplashDismissEvent goes to
        // onSplashEndEvent. UpdateTopTitleBg starts with a capital letter. Any rename must keep
        // each string equal to the declared method name and paired with the parameter type that
        // method takes.
        putIndex(new SimpleSubscriberInfo(TabWeatherFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateTitleBarStateEvent", UpdateCityStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSceneLoadSuccess", SceneLoadSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("adUpdateRecyclerViewEvent", AdUpdateRecyclerViewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventAreaManagementChange", ChangeCityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSceneSwitch", SceneSwitchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventAddAreaWeather", AddCityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventDeleteAreaWeather", DeleteAreaEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventWidgetChangeCity", WidgetChangeCityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("connectivityChange", ConnectivityChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("everyDayEvent", EveryDayWeatherEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("UpdateTopTitleBg", UpdateTopTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateTitleBarEvent", UpdateTitleBarEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("changeBgAd", WeatherBgAdSwitchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAvatarClick", AvatarView.AvatarPressClearEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBackToFront", AppIntoBackground.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateStayCordEvent", UpdateStayCordEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFreeAdStateChangedEvent", FreeAdUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWeatherBottomAdClose", WeatherBottomAdCloseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSplashDismissEvent", OtherWeatherDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSplashEndEvent", SplashDismissEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AvatarChangeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("dismisDialogEvent", AvatarDismisDialogEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AccountSettingCenterFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventUpdateBindPhoneSuccess", BusEventCommon.BindPhoneSuccessEvent.class),
        }));

        // The layout is itself a subscriber, so it receives FeedsTitleClick posts on the main
        // thread for as long as it stays registered.
        putIndex(new SimpleSubscriberInfo(PagerConstraintLayout.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("reDispatchEvent", FeedsTitleClick.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AQIActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventSyncClientID", AppIntoBackground.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
        }));

        // loginSuccess is listed for both the login and logout types, and mainCityChange for the
        // change, add and delete city events. Those names need one overload per type. As a result,
        // adding a city reaches mainCityChange here and eventAddAreaWeather in TabWeatherFragment.
        putIndex(new SimpleSubscriberInfo(TabMemberFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("loginSuccess", BusEventCommon.LogoutSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("buyMemberSuccess", BuyMemberSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showIndexChanged", EventBusShowIndexChanged.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("subscribeCityChange", EventBusSubscribeCityChange.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("myFunctionMove", EventBusFunctionMove.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("mainCityChange", ChangeCityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("mainCityChange", AddCityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("mainCityChange", DeleteAreaEvent.class, ThreadMode.MAIN),
        }));

        // onLogoutEvent serves both LogoutSuccessEvent and MeOperateBannerAdCloseEvent through two
        // overloads, each resolved by its parameter type.
        putIndex(new SimpleSubscriberInfo(TabMeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("connectivityChange", ConnectivityChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVipLoginEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventLoginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFreeAdStateChangedEvent", FreeAdUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", BusEventCommon.LogoutSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", MeOperateBannerAdCloseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoUpdateEvent", UserInfoUpdateEvent.class, ThreadMode.MAIN),
        }));

        // The handler names here do not follow the event types: eventLogoutSuccess receives
        // EventAqiValueIsDifferent and eventAddAreaWeather receives ShowLocationDialogInNeedEvent.
        // Lookup uses only the string and the parameter type, so renaming either method requires
        // changing this entry to match.
        putIndex(new SimpleSubscriberInfo(WeatherPagePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventLogoutSuccess", EventAqiValueIsDifferent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventAddAreaWeather", ShowLocationDialogInNeedEvent.class, ThreadMode.MAIN),
        }));

        // SceneSwitchEvent reaches this activity, SceneShopActivity (as OnSceneChange) and
        // TabWeatherFragment, all on the main thread.
        putIndex(new SimpleSubscriberInfo(SceneDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDownloadEvent", SceneDownloadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSceneSwitch", SceneSwitchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSceneDelete", SceneStatChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AqiPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateAqiDataEvent", UpdateAqiDataEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(UpdateEmailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("closeEmailEvent", FixEmailEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AvatarStarFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onStateChangedEvent", AvatarStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // The event type is nested in TopMapIndicator itself, and no thread mode is given, so
        // onTopShortRainDateChange runs on the posting thread.
        putIndex(new SimpleSubscriberInfo(TopMapIndicator.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTopShortRainDateChange", TopMapIndicator.RainToSnowEvent.class),
        }));

        // OnSceneChange begins with a capital letter, and the string must match the declared name
        // exactly, case included.
        putIndex(new SimpleSubscriberInfo(SceneShopActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("OnSceneChange", SceneSwitchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSceneDownload", SceneDownloadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSceneDelete", SceneStatChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
        }));

        // No thread mode is given, so onFullScreenEvent is delivered on the posting thread rather
        // than being moved to the main thread.
        putIndex(new SimpleSubscriberInfo(TabVideoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFullScreenEvent", FullScreenEvent.class),
        }));

        // The same SplashDismissEvent type reaches onSplashDismissEvent here but onSplashEndEvent
        // in TabWeatherFragment, because each class's entry pairs names independently.
        putIndex(new SimpleSubscriberInfo(MainFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("logoutSuccess", BusEventCommon.LogoutSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSplashDismissEvent", SplashDismissEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBasicConfigUpdate", BasicConfigChangeEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Stores the entry under the class it reports. A second call for the same class would replace
     * the first entry rather than merge the handler lists, so every handler of a class must sit in
     * its single entry; each class above appears once.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this when it looks up a class's handlers, and again for each superclass it
     * moves on to. It returns the stored entry, or null when the class has no entry, in which case
     * EventBus falls back to scanning that class by reflection.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // An exact-class HashMap lookup. For example, MainActivity.class returns its
        // thirteen-handler entry, while an unlisted subclass of MainActivity gets null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Both branches return the lookup result, so a null from the map is passed to EventBus
        // unchanged.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
