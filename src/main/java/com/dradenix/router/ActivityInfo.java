/*
 * Fills a map supplied by the caller with a fixed routing table. Each key is a path of the form
 * group/name, and each value is a RouteMeta holding an activity's fully qualified class name plus
 * that same path passed twice. The one static method keeps no state of its own and only writes
 * into the map it is given, so the caller owns the map and decides when, and how often, it is
 * filled. Nothing in this file reads the table back.
 */
package com.dradenix.router;

import java.util.Map;

/**
 * The class has no fields and only a static method, so it never needs an instance; its whole job
 * is the side effect of load on the map passed in.
 */
public class ActivityInfo {
    /**
     * Calls put once per route, with no branches or checks, so each call writes the same fixed set
     * of entries. Map.put replaces the value for a key that is already present, so running load
     * twice on one map leaves it unchanged, and any entry the caller had placed under one of these
     * paths is replaced. A null map fails with a NullPointerException at the first put. A map that
     * rejects put, such as an unmodifiable one, throws before any route is added.
     */
    public static void load(Map<String, RouteMeta> rules) {
        // Each RouteMeta gets the target as a dotted class name string, then the route path twice.
        // In every entry here both path arguments equal the map key: key typhoon/typhoonMap yields
        // RouteMeta(..., "typhoon/typhoonMap", "typhoon/typhoonMap"). A new entry that keeps all
        // three path strings identical matches the rest of the table.
        rules.put("typhoon/typhoonMap", new RouteMeta("com.dradenix.mjweather.typhoon.TyphoonMapDetailActivity",
                "typhoon/typhoonMap", "typhoon/typhoonMap"));
        // The target is a plain string, so the compiler does not check that the class exists.
        // Renaming or moving an activity means editing its string here by hand, and a stale name
        // compiles without complaint.
        rules.put("feed/videoDetail", new RouteMeta("com.dradenix.mjweather.feed.details.VideoDetailsActivity",
                "feed/videoDetail", "feed/videoDetail"));
        // The feed group spans several packages. This route and the videoDetail, feedDetail and
        // articleDetail routes use com.dradenix.mjweather.feed.details, while feed/feedSubject
        // goes to a subject subpackage and feed/zakerRoot to the feed package itself.
        rules.put("feed/zakerDetail", new RouteMeta("com.dradenix.mjweather.feed.details.ZakerDetailsActivity",
                "feed/zakerDetail", "feed/zakerDetail"));
        // index/run targets a run subpackage, while index/index further down targets
        // com.dradenix.index directly.
        rules.put("index/run", new RouteMeta("com.dradenix.index.run.RunActivity", "index/run", "index/run"));
        // The name after the slash is not the class name (topSquare opens TopicSquareActivity), so
        // neither can be derived from the other. Both have to be written out explicitly.
        rules.put("forum/topSquare", new RouteMeta("com.dradenix.forum.ui.TopicSquareActivity", "forum/topSquare",
                "forum/topSquare"));
        // Every credit/ route in this table points into com.dradenix.credit, with no subpackages.
        rules.put("credit/myGift",
                new RouteMeta("com.dradenix.credit.MyGiftActivity", "credit/myGift", "credit/myGift"));
        // Keys are compared as exact strings, and in a map using String.equals, such as HashMap,
        // case matters. skyWatchers/home is stored with a capital W, and skywatchers/home would
        // not find this entry.
        rules.put("skyWatchers/home", new RouteMeta("com.dradenix.skywatchers.home.ui.SkyWatchersHomeActivity",
                "skyWatchers/home", "skyWatchers/home"));
        rules.put("camera/photoFragment", new RouteMeta("com.dradenix.camera.PhotoFragmentActivity",
                "camera/photoFragment", "camera/photoFragment"));
        // All four login/ routes (oneKey, snsCode, bindMobile, dynamicBg) target
        // com.dradenix.mjweather.me.activity. That package is also used by permission/guide and
        // activity/activityCenter, so the group name does not mark a package boundary.
        rules.put("login/oneKey",
                new RouteMeta("com.dradenix.mjweather.me.activity.LoginByOneKeyActivity", "login/oneKey", "login/oneKey"));
        rules.put("login/snsCode", new RouteMeta("com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity",
                "login/snsCode", "login/snsCode"));
        rules.put("allergy/main",
                new RouteMeta("com.dradenix.mjallergy.MJAllergyMainActivity", "allergy/main", "allergy/main"));
        // Two different route groups, "rosyclouds" and "sunglow", point into the same
        // com.dradenix.sunglow package. The group part of a key therefore says nothing about which
        // package or module the activity lives in.
        rules.put("rosyclouds/sunglowpic",
                new RouteMeta("com.dradenix.sunglow.SunglowPicActivity", "rosyclouds/sunglowpic", "rosyclouds/sunglowpic"));
        // video/videoRoot and video/videoWatch both resolve into com.dradenix.tab.video.ui.
        rules.put("video/videoRoot",
                new RouteMeta("com.dradenix.tab.video.ui.VideoRootActivity", "video/videoRoot", "video/videoRoot"));
        // This route and the other sakura_ routes with the same group prefix point into
        // com.dradenix.sakura, and sakura/detail and sakura/guide reach the same package under a
        // different group.
        rules.put("moji/sakura",
                new RouteMeta("com.dradenix.sakura.main.SakuraMainActivity", "moji/sakura", "moji/sakura"));
        rules.put("login/bindMobile", new RouteMeta("com.dradenix.mjweather.me.activity.BindMobileActivity",
                "login/bindMobile", "login/bindMobile"));
        // Not all targets share one package root. The wallet activities, and LargeImageActivity
        // further down, start with "dradenix.com", and AddAreaActivity starts with "com.garvenia".
        // These strings must stay exactly as shown. Changing them to match the other entries would
        // point the routes at classes that do not exist.
        rules.put("wallet/bill_list",
                new RouteMeta("moji.com.mjwallet.list.BillListActivity", "wallet/bill_list", "wallet/bill_list"));
        // aqi/main and aqi/warn share a package, but the class names capitalise the prefix
        // differently (AQIActivity versus AqiWarnActivity). Each string has to be copied exactly
        // as the class is named.
        rules.put("aqi/main", new RouteMeta("com.dradenix.mjweather.aqi.AQIActivity", "aqi/main", "aqi/main"));
        // All redleaves/ routes target com.dradenix.redleaves directly.
        rules.put("redleaves/redLeaves",
                new RouteMeta("com.dradenix.redleaves.RedLeavesActivity", "redleaves/redLeaves", "redleaves/redLeaves"));
        // The member group is split across two package roots. remind, closeAdPaySuccess, freeuse,
        // familyHome, order, privilege, main, precise_cast and closeAdHome use
        // com.dradenix.newmember.*, while questions, mycode, subsetting, sublist and myCodeDetails
        // use com.dradenix.member.*. A new member/ route has to name the right root explicitly.
        rules.put("member/remind", new RouteMeta("com.dradenix.newmember.personal.MemberRemindActivity", "member/remind",
                "member/remind"));
        // The newlive group resolves into com.dradenix.newliveview across several subpackages
        // (promotion.ui, detail, subject.ui, category, rank.ui, dynamic). The only constant is the
        // newliveview root.
        rules.put("newlive/promotion", new RouteMeta("com.dradenix.newliveview.promotion.ui.PromotionActivity",
                "newlive/promotion", "newlive/promotion"));
        rules.put("zodiac/main", new RouteMeta("com.dradenix.zodiac.ZodiacActivity", "zodiac/main", "zodiac/main"));
        rules.put("newlive/pictureDetail", new RouteMeta("com.dradenix.newliveview.detail.PictureDetailActivity",
                "newlive/pictureDetail", "newlive/pictureDetail"));
        rules.put("sunstroke/main",
                new RouteMeta("com.dradenix.mjsunstroke.SunStrokeMainActivity", "sunstroke/main", "sunstroke/main"));
        // The short group is not tied to one package. short/time opens an activity under
        // com.dradenix.mjweather.shorttimedetail, while short/snow further down opens one under
        // com.dradenix.mjsnowmodule.
        rules.put("short/time", new RouteMeta("com.dradenix.mjweather.shorttimedetail.ShortTimeCastActivity",
                "short/time", "short/time"));
        rules.put("newlive/subjectList", new RouteMeta("com.dradenix.newliveview.subject.ui.SubjectListActivity",
                "newlive/subjectList", "newlive/subjectList"));
        rules.put("moji/sakura_list",
                new RouteMeta("com.dradenix.sakura.SakuraListActivity", "moji/sakura_list", "moji/sakura_list"));
        // The detail page sits in a detail subpackage of com.dradenix.sakura, unlike the other
        // sakura targets.
        rules.put("sakura/detail",
                new RouteMeta("com.dradenix.sakura.detail.SakuraDetailActivity", "sakura/detail", "sakura/detail"));
        // All postcard/ routes (orderlist, index, orderDetail, logistics) target
        // com.dradenix.postcard.ui. The name segments mix all-lowercase and camelCase, so
        // orderlist and orderDetail must be looked up exactly as written.
        rules.put("postcard/orderlist",
                new RouteMeta("com.dradenix.postcard.ui.OrderListActivity", "postcard/orderlist", "postcard/orderlist"));
        rules.put("newlive/wordMoment", new RouteMeta("com.dradenix.newliveview.category.WordMomentActivity",
                "newlive/wordMoment", "newlive/wordMoment"));
        // forum/forumMain, forum/topSquare and forum/topic all target com.dradenix.forum.ui.
        rules.put("forum/forumMain",
                new RouteMeta("com.dradenix.forum.ui.ForumMainActivity", "forum/forumMain", "forum/forumMain"));
        rules.put("rainbow/rainbow",
                new RouteMeta("com.dradenix.rainbow.RainbowActivity", "rainbow/rainbow", "rainbow/rainbow"));
        rules.put("sunglow/main",
                new RouteMeta("com.dradenix.sunglow.SunglowMainActivity", "sunglow/main", "sunglow/main"));
        // member/closeAdPaySuccess and member/closeAdHome both land in
        // com.dradenix.newmember.closeadvert.
        rules.put("member/closeAdPaySuccess", new RouteMeta("com.dradenix.newmember.closeadvert.CloseAdPaySuccessActivity",
                "member/closeAdPaySuccess", "member/closeAdPaySuccess"));
        rules.put("member/freeuse",
                new RouteMeta("com.dradenix.newmember.freeuse.FreeUseMemberActivity", "member/freeuse", "member/freeuse"));
        // Routes under the "raincloud" group do not all resolve into one package. This entry and
        // "raincloud/trip_notice" open activities under com.dradenix.newmember.personal, while the
        // disaster routes use a different package.
        rules.put("raincloud/sky_notice", new RouteMeta("com.dradenix.newmember.personal.SkyNoticeDetailActivity",
                "raincloud/sky_notice", "raincloud/sky_notice"));
        // setting/main, setting/voiceAlarm and setting/feedback all target
        // com.dradenix.mjweather.setting.activity, as does beta/betaActivity under a different
        // group.
        rules.put("setting/main", new RouteMeta("com.dradenix.mjweather.setting.activity.SettingActivity", "setting/main",
                "setting/main"));
        rules.put("user/certificate", new RouteMeta("com.dradenix.user.homepage.CertificateInstructionActivity",
                "user/certificate", "user/certificate"));
        // The typhoon group has three distinct targets. typhoonMap and typhoonDetail use
        // com.dradenix.mjweather.typhoon, while typhoon/detail opens TyphoonActivity in a
        // newversion subpackage. typhoon/detail and typhoon/typhoonDetail are separate keys
        // leading to separate classes.
        rules.put("typhoon/typhoonDetail", new RouteMeta("com.dradenix.mjweather.typhoon.TyphoonDetailActivity",
                "typhoon/typhoonDetail", "typhoon/typhoonDetail"));
        // rflowers/detail, rapeflowers/info and rapeflowers/spot all resolve under
        // com.dradenix.rapeflowers although their group strings differ. Only this one uses a
        // detail subpackage.
        rules.put("rflowers/detail", new RouteMeta("com.dradenix.rapeflowers.detail.RapeFlowersDetailActivity",
                "rflowers/detail", "rflowers/detail"));
        // All wallet/ routes share one package root. account and cash_extract_info sit directly in
        // it, while bill_list, extract_progress, main and qa use the list, progress, main and qa
        // subpackages.
        rules.put("wallet/account", new RouteMeta("moji.com.mjwallet.WalletAccountManageActivity", "wallet/account",
                "wallet/account"));
        rules.put("newlive/categoryWater", new RouteMeta("com.dradenix.newliveview.category.CategoryWaterFallActivity",
                "newlive/categoryWater", "newlive/categoryWater"));
        rules.put("postcard/index",
                new RouteMeta("com.dradenix.postcard.ui.PostCardIndexActivity", "postcard/index", "postcard/index"));
        rules.put("feed/feedSubject", new RouteMeta("com.dradenix.mjweather.feed.subject.FeedSubjectDetailActivity",
                "feed/feedSubject", "feed/feedSubject"));
        rules.put("sakura/guide",
                new RouteMeta("com.dradenix.sakura.SakuraGuideActivity", "sakura/guide", "sakura/guide"));
        rules.put("newlive/hotRecommend", new RouteMeta("com.dradenix.newliveview.category.HotRecommendActivity",
                "newlive/hotRecommend", "newlive/hotRecommend"));
        rules.put("credit/sign",
                new RouteMeta("com.dradenix.credit.CreditSignActivity", "credit/sign", "credit/sign"));
        // weather/alert, weather/mainActivity and weather/dailyDetail all live under
        // com.dradenix.mjweather, but so do targets of many other groups, such as feed, typhoon,
        // setting and aqi.
        rules.put("weather/alert", new RouteMeta("com.dradenix.mjweather.alert.WeatherAlertActivity", "weather/alert",
                "weather/alert"));
        rules.put("rapeflowers/info",
                new RouteMeta("com.dradenix.rapeflowers.RFlowersActivity", "rapeflowers/info", "rapeflowers/info"));
        rules.put("index/index",
                new RouteMeta("com.dradenix.index.IndexActivity", "index/index", "index/index"));
        // onepixel/activity shares the com.dradenix.mjlockscreen root with lock/screen, but sits
        // in its own onepixelactivity subpackage.
        rules.put("onepixel/activity", new RouteMeta("com.dradenix.mjlockscreen.onepixelactivity.OnePixelActivity",
                "onepixel/activity", "onepixel/activity"));
        // phase/calender further down points into a calender subpackage of this same
        // com.dradenix.mjlunarphase package, under a different group string.
        rules.put("lunarPhase/main",
                new RouteMeta("com.dradenix.mjlunarphase.MJLunarPhaseActivity", "lunarPhase/main", "lunarPhase/main"));
        rules.put("login/dynamicBg", new RouteMeta("com.dradenix.mjweather.me.activity.LoginDynamicBgActivity",
                "login/dynamicBg", "login/dynamicBg"));
        rules.put("mjappstore/appStore",
                new RouteMeta("com.dradenix.mjappstore.activity.AppStoreSelectorActivity", "mjappstore/appStore", "mjappstore/appStore"));
        // member/questions resolves into com.dradenix.member.info, a subpackage no other member
        // route uses.
        rules.put("member/questions",
                new RouteMeta("com.dradenix.member.info.MemberFrequentlyAskedQuestionsActivity", "member/questions", "member/questions"));
        rules.put("member/familyHome",
                new RouteMeta("com.dradenix.newmember.familymessage.ui.FamilyMessageActivity", "member/familyHome", "member/familyHome"));
        rules.put("redleaves/leavesDetail",
                new RouteMeta("com.dradenix.redleaves.RedLeavesDetailActivity", "redleaves/leavesDetail", "redleaves/leavesDetail"));
        rules.put("member/mycode",
                new RouteMeta("com.dradenix.member.MemberMyCodeActivity", "member/mycode", "member/mycode"));
        rules.put("postcard/orderDetail",
                new RouteMeta("com.dradenix.postcard.ui.OrderDetailActivity", "postcard/orderDetail", "postcard/orderDetail"));
        rules.put("aqi/warn",
                new RouteMeta("com.dradenix.mjweather.aqi.AqiWarnActivity", "aqi/warn", "aqi/warn"));
        // The group and name here are both unrelated to the target's class name,
        // InternalTestApplicationActivity in the settings package, so a route cannot be found by
        // searching for either one alone.
        rules.put("beta/betaActivity",
                new RouteMeta("com.dradenix.mjweather.setting.activity.InternalTestApplicationActivity", "beta/betaActivity", "beta/betaActivity"));
        rules.put("member/subsetting",
                new RouteMeta("com.dradenix.member.SubSettingActivity", "member/subsetting", "member/subsetting"));
        rules.put("weather/mainActivity",
                new RouteMeta("com.dradenix.mjweather.MainActivity", "weather/mainActivity", "weather/mainActivity"));
        rules.put("feed/feedDetail",
                new RouteMeta("com.dradenix.mjweather.feed.details.FeedDetailsActivity", "feed/feedDetail", "feed/feedDetail"));
        rules.put("credit/home",
                new RouteMeta("com.dradenix.credit.CreditHomeActivity", "credit/home", "credit/home"));
        // The package segment here is spelled rainclould, while the key group is raincloud. The
        // class name string and the key are matched independently, so one must not be generated
        // from the other.
        rules.put("raincloud/disaster",
                new RouteMeta("com.dradenix.rainclould.DisasterActivity", "raincloud/disaster", "raincloud/disaster"));
        // Routes under message/ do not share a package. This one opens an activity in
        // com.dradenix.newliveview.comment, while message/msgDetail and message/msgCenter go to
        // com.dradenix.user.message.
        rules.put("message/commentInput2",
                new RouteMeta("com.dradenix.newliveview.comment.CommentInputActivity", "message/commentInput2", "message/commentInput2"));
        rules.put("area/add",
                new RouteMeta("com.garvenia.area.AddAreaActivity", "area/add", "area/add"));
        rules.put("personal/edit",
                new RouteMeta("com.dradenix.mjpersonalmodule.PersonalCustomActivity", "personal/edit", "personal/edit"));
        rules.put("permission/guide",
                new RouteMeta("com.dradenix.mjweather.me.activity.PermissionGuideActivity", "permission/guide", "permission/guide"));
        rules.put("newlive/promotionList",
                new RouteMeta("com.dradenix.newliveview.promotion.ui.PromotionListActivity", "newlive/promotionList", "newlive/promotionList"));
        // weather/dailyDetail uses a dailydetail subpackage, while weather/alert uses alert, even
        // though both routes are in one group.
        rules.put("weather/dailyDetail",
                new RouteMeta("com.dradenix.mjweather.dailydetail.DailyDetailActivity", "weather/dailyDetail", "weather/dailyDetail"));
        rules.put("correct/weatherCorrect",
                new RouteMeta("com.dradenix.mjweathercorrect.ui.WeatherNewCorrectActivity", "correct/weatherCorrect", "correct/weatherCorrect"));
        rules.put("video/videoWatch",
                new RouteMeta("com.dradenix.tab.video.ui.VideoWatchActivity", "video/videoWatch", "video/videoWatch"));
        // There are two classes named LockScreenActivity, one in com.dradenix.mjad.lock and one in
        // com.dradenix.mjlockscreen. They are reached through different keys: "ad_lock/screen" here
        // and "lock/screen" below. Their short names are the same, so only the full package
        // distinguishes them.
        rules.put("ad_lock/screen",
                new RouteMeta("com.dradenix.mjad.lock.LockScreenActivity", "ad_lock/screen", "ad_lock/screen"));
        // short/snow and snow/info reach different classes in different packages
        // (com.dradenix.mjsnowmodule versus com.dradenix.snow), so the word snow in a key does not
        // pick out one module.
        rules.put("short/snow",
                new RouteMeta("com.dradenix.mjsnowmodule.SnowEntryActivity", "short/snow", "short/snow"));
        rules.put("message/msgDetail",
                new RouteMeta("com.dradenix.user.message.MsgDetailActivity", "message/msgDetail", "message/msgDetail"));
        // setting/voiceAlarm lands in the same settings activity package as setting/main and
        // setting/feedback.
        rules.put("setting/voiceAlarm",
                new RouteMeta("com.dradenix.mjweather.setting.activity.SettingVoiceAlarmActivity", "setting/voiceAlarm", "setting/voiceAlarm"));
        rules.put("wallet/extract_progress",
                new RouteMeta("moji.com.mjwallet.progress.ExtractProgressActivity", "wallet/extract_progress", "wallet/extract_progress"));
        rules.put("feed/articleDetail",
                new RouteMeta("com.dradenix.mjweather.feed.details.ArticleDetailsActivity", "feed/articleDetail", "feed/articleDetail"));
        // fball/detail and floatBall/permission both target com.dradenix.mjfloatball, yet their
        // group strings differ in spelling and case, so the two are not reachable through a shared
        // prefix.
        rules.put("fball/detail",
                new RouteMeta("com.dradenix.mjfloatball.FloatBallDetailActivity", "fball/detail", "fball/detail"));
        rules.put("snow/info",
                new RouteMeta("com.dradenix.snow.SnowRecordActivity", "snow/info", "snow/info"));
        rules.put("member/closeAdHome",
                new RouteMeta("com.dradenix.newmember.closeadvert.CloseAdActivity", "member/closeAdHome", "member/closeAdHome"));
        rules.put("raincloud/disaster_notice",
                new RouteMeta("com.dradenix.rainclould.DisasterNoticeActivity", "raincloud/disaster_notice", "raincloud/disaster_notice"));
        // skinshop/skinSelector and skinshop/skinSetting both target com.dradenix.skinshop
        // directly.
        rules.put("skinshop/skinSelector",
                new RouteMeta("com.dradenix.skinshop.SkinSelectorActivity", "skinshop/skinSelector", "skinshop/skinSelector"));
        rules.put("scenestore/sceneShop",
                new RouteMeta("com.dradenix.mjweather.scenestore.list.SceneShopActivity", "scenestore/sceneShop", "scenestore/sceneShop"));
        rules.put("wallet/main",
                new RouteMeta("moji.com.mjwallet.main.WalletMainActivity", "wallet/main", "wallet/main"));
        rules.put("newlive/nearLive",
                new RouteMeta("com.dradenix.newliveview.category.NearLiveActivity", "newlive/nearLive", "newlive/nearLive"));
        // web/activity names its target's role generically, and the class it opens is
        // com.dradenix.webview.BrowserActivity.
        rules.put("web/activity",
                new RouteMeta("com.dradenix.webview.BrowserActivity", "web/activity", "web/activity"));
        rules.put("member/sublist",
                new RouteMeta("com.dradenix.member.MemberSubListActivity", "member/sublist", "member/sublist"));
        rules.put("raincloud/trip_notice",
                new RouteMeta("com.dradenix.newmember.personal.TripNoticeDetailActivity", "raincloud/trip_notice", "raincloud/trip_notice"));
        rules.put("skinshop/skinSetting",
                new RouteMeta("com.dradenix.skinshop.SkinSettingActivity", "skinshop/skinSetting", "skinshop/skinSetting"));
        rules.put("member/order",
                new RouteMeta("com.dradenix.newmember.order.MemberOrderActivity", "member/order", "member/order"));
        rules.put("setting/feedback",
                new RouteMeta("com.dradenix.mjweather.setting.activity.FeedBackActivity", "setting/feedback", "setting/feedback"));
        rules.put("newlive/cityWater",
                new RouteMeta("com.dradenix.newliveview.category.CityWaterFallActivity", "newlive/cityWater", "newlive/cityWater"));
        rules.put("moji/sakura_subscribe",
                new RouteMeta("com.dradenix.sakura.SakuraSubscribeActivity", "moji/sakura_subscribe", "moji/sakura_subscribe"));
        // user/userCenter and user/certificate both resolve into com.dradenix.user.homepage,
        // separate from the message routes that use com.dradenix.user.message.
        rules.put("user/userCenter",
                new RouteMeta("com.dradenix.user.homepage.UserCenterActivity", "user/userCenter", "user/userCenter"));
        rules.put("credit/dialog",
                new RouteMeta("com.dradenix.credit.CreditDialogActivity", "credit/dialog", "credit/dialog"));
        rules.put("wallet/qa",
                new RouteMeta("moji.com.mjwallet.qa.WalletQAActivity", "wallet/qa", "wallet/qa"));
        rules.put("moji/sakura_country",
                new RouteMeta("com.dradenix.sakura.SakuraCountryActivity", "moji/sakura_country", "moji/sakura_country"));
        rules.put("ski/info",
                new RouteMeta("com.dradenix.ski.SkiActivity", "ski/info", "ski/info"));
        rules.put("rapeflowers/spot",
                new RouteMeta("com.dradenix.rapeflowers.RapeFlowersSpotListActivity", "rapeflowers/spot", "rapeflowers/spot"));
        rules.put("thunder/thunderStorm",
                new RouteMeta("com.dradenix.mjweather.thunderstorm.ThunderStormActivity", "thunder/thunderStorm", "thunder/thunderStorm"));
        rules.put("member/myCodeDetails",
                new RouteMeta("com.dradenix.member.MemberMyCodeDetailsActivity", "member/myCodeDetails", "member/myCodeDetails"));
        rules.put("lock/screen",
                new RouteMeta("com.dradenix.mjlockscreen.LockScreenActivity", "lock/screen", "lock/screen"));
        rules.put("message/msgCenter",
                new RouteMeta("com.dradenix.user.message.MsgCenterActivity", "message/msgCenter", "message/msgCenter"));
        // Name segments follow no single style: this one uses an underscore, while its neighbours
        // use camelCase or all lowercase. Callers must supply the key exactly as stored.
        rules.put("member/precise_cast",
                new RouteMeta("com.dradenix.newmember.personal.MemberPreciseForecastActivity", "member/precise_cast", "member/precise_cast"));
        rules.put("feed/zakerRoot",
                new RouteMeta("com.dradenix.mjweather.feed.ZakerRootActivity", "feed/zakerRoot", "feed/zakerRoot"));
        rules.put("credit/myCredit",
                new RouteMeta("com.dradenix.credit.MyCreditActivity", "credit/myCredit", "credit/myCredit"));
        rules.put("rosyclouds/bigmap",
                new RouteMeta("com.dradenix.sunglow.SunglowBigMapActivity", "rosyclouds/bigmap", "rosyclouds/bigmap"));
        rules.put("member/privilege",
                new RouteMeta("com.dradenix.newmember.privilege.ui.PrivilegeActivity", "member/privilege", "member/privilege"));
        rules.put("member/main",
                new RouteMeta("com.dradenix.newmember.home.ui.MemberHomeActivity", "member/main", "member/main"));
        rules.put("redleaves/leavesSubscribe",
                new RouteMeta("com.dradenix.redleaves.RedLeavesSubscribeGuideActivity", "redleaves/leavesSubscribe", "redleaves/leavesSubscribe"));
        // A group segment may itself contain underscores, as here. Every key in this table has
        // exactly one slash, and that slash alone separates group from name.
        rules.put("cloud_weather_identify/activity",
                new RouteMeta("com.dradenix.newliveview.identifycloud.ui.CloudWeatherActivity", "cloud_weather_identify/activity", "cloud_weather_identify/activity"));
        // image/preview shares its package root with the wallet routes, but lives in a different
        // subpackage, mjweatherservicebase.
        rules.put("image/preview",
                new RouteMeta("moji.com.mjweatherservicebase.LargeImageActivity", "image/preview", "image/preview"));
        rules.put("newlive/subject",
                new RouteMeta("com.dradenix.newliveview.subject.ui.SubjectActivity", "newlive/subject", "newlive/subject"));
        rules.put("avatar/shop",
                new RouteMeta("com.dradenix.mjweather.assshop.activity.AssistShopActivity", "avatar/shop", "avatar/shop"));
        rules.put("newlive/dynamicHome",
                new RouteMeta("com.dradenix.newliveview.dynamic.DynamicHomeActivity", "newlive/dynamicHome", "newlive/dynamicHome"));
        rules.put("activity/activityCenter",
                new RouteMeta("com.dradenix.mjweather.me.activity.ActivityCenterActivity", "activity/activityCenter", "activity/activityCenter"));
        rules.put("floatBall/permission",
                new RouteMeta("com.dradenix.mjfloatball.FloatBallPermissionActivity", "floatBall/permission", "floatBall/permission"));
        rules.put("postcard/logistics",
                new RouteMeta("com.dradenix.postcard.ui.LogisticsActivity", "postcard/logistics", "postcard/logistics"));
        // This is the third typhoon route. Its target sits in the newversion subpackage rather
        // than alongside TyphoonDetailActivity and TyphoonMapDetailActivity.
        rules.put("typhoon/detail",
                new RouteMeta("com.dradenix.mjweather.typhoon.newversion.TyphoonActivity", "typhoon/detail", "typhoon/detail"));
        rules.put("forum/topic",
                new RouteMeta("com.dradenix.forum.ui.TopicActivity", "forum/topic", "forum/topic"));
        // The group starry and the target package com.dradenix.mjstargaze share no common word.
        // The mapping exists only as this literal pair.
        rules.put("starry/main",
                new RouteMeta("com.dradenix.mjstargaze.StarGazeMainActivity", "starry/main", "starry/main"));
        rules.put("wallet/cash_extract_info",
                new RouteMeta("moji.com.mjwallet.CashExtractInfoActivity", "wallet/cash_extract_info", "wallet/cash_extract_info"));
        // The key spells calender, and the class and package use the same spelling. All three
        // occurrences must match the real names exactly.
        rules.put("phase/calender",
                new RouteMeta("com.dradenix.mjlunarphase.calender.PhaseCalenderActivity", "phase/calender", "phase/calender"));
        // Every key in this table is distinct, so no put here overwrites another, and for lookup
        // by key the position of an entry does not matter. A new route can go anywhere, but a key
        // already used above would silently replace that earlier target.
        rules.put("newlive/rank",
                new RouteMeta("com.dradenix.newliveview.rank.ui.RankActivity", "newlive/rank", "newlive/rank"));
    }
}
