/*
 * Fetches remote configuration through UpgradeRequest and applies it to local preference stores
 * and other modules. dealConfigBusiness picks a request type, calls requestConfig and records when
 * the request was made. The response is handled inside onConvertNotUI: dot config, upgrade info
 * and skin checks go first, then every basic_config field is read and written to ProcessPrefer or
 * DefaultPrefer, and a BasicConfigChangeEvent follows whether the response was OK or not.
 * checkUpgrade runs the same request with only the upgrade part handled, reports the outcome to a
 * CheckUpgradeCallBack and posts SettingNoUpgradeEvent when no update is found or the request
 * fails.
 */
package com.dradenix.appupdate;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.dradenix.api.APIListener;
import com.dradenix.api.APIManager;
import com.dradenix.appupdate.callback.CheckUpgradeCallBack;
import com.dradenix.bus.Bus;
import com.dradenix.callup.MJCallUpManager;
import com.dradenix.http.upt.UpgradeRequest;
import com.dradenix.http.upt.bean.BaseConfig;
import com.dradenix.http.upt.bean.DotConfigResp;
import com.dradenix.http.upt.bean.DynamicConfigResp;
import com.dradenix.http.upt.bean.UpdateBaseResp;
import com.dradenix.iapi.floatball.IFloatBallAPI;
import com.dradenix.iapi.onePixel.IOnePixelAPI;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.helper.HttpPreference;
import com.dradenix.statistics.upload.XlogUploader;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weathersence.MJSceneDataManager;
import com.dradenix.weathersence.avatar.AvatarUpdate;
import com.dradenix.weathersence.data.WeatherScenePreference;
import com.dradenix.weathersence.theme.LocalSceneDAO;
import com.dradenix.weathersence.theme.SceneTimeUpdate;
import com.dradenix.weathersence.update.NoSystemSceneUpdater;

import java.util.Arrays;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Holds no fields and creates preference objects, DAOs and managers anew on each use, so the only
 * state shared between calls lives in those preference stores.
 */
public class DynamicConfigManager {
    /**
     * Maps DeviceTool's network type string to the request type: WIFI gives 1, 2G gives 2, 3G
     * gives 3, 4G gives 4. Both request methods treat only type 1 as gray, so a device on 4G gets
     * type 4 and a non-gray request.
     */
    private int getNetworkTypeCode() {
        String netType = DeviceTool.getNetworkType();
        // Default for any other string, and for null, since the literal-first equals calls return
        // false: for example "5G" yields 0.
        int netTypeCode = 0;
        if ("WIFI".equals(netType)) {
            //WIFI
            netTypeCode = 1;
        } else if ("2G".equals(netType)) {
            //2G网络
            netTypeCode = 2;
        } else if ("3G".equals(netType)) {
            netTypeCode = 3;
        } else if ("4G".equals(netType)) {
            netTypeCode = 4;
        }
        return netTypeCode;
    }

    /**
     * Reads only the first matching rules of two arrays; a null or empty array leaves its stored
     * settings untouched. For autoHomePage, ["default","others"] turns both feed types on,
     * ["others"] turns only the other feed on, and any array containing "none" turns both off.
     * Matching ignores case.
     */
    private void applyAutoHomeConfig(BaseConfig config) {
        if (config == null) {
            return;
        }
        // 首页信息流开关
        String[] autoHomePage = config.autoHomePage;
        if (autoHomePage != null && autoHomePage.length > 0) {
            boolean isNoneFeed = false;
            boolean isRecommendFeed = false;
            boolean isOtherFeed = false;

            // Once "none" is found nothing else matters, so the loop stops; entries before it may
            // already have set flags, but the isNoneFeed branch ignores them.
            for (String feed : autoHomePage) {
                if ("none".equalsIgnoreCase(feed)) {
                    isNoneFeed = true;
                    break;
                } else if ("default".equalsIgnoreCase(feed)) {
                    isRecommendFeed = true;
                } else if ("others".equalsIgnoreCase(feed)) {
                    isOtherFeed = true;
                }
            }

            // An array with only unknown entries, such as ["foo"], leaves both flags false and so
            // switches both feed types off.
            ProcessPrefer altPrefer = new ProcessPrefer();
            if (isNoneFeed) {
                // 全局都关闭
                altPrefer.setInsertFeedsRecommend(false);
                altPrefer.setInsertFeedsOther(false);
            } else {
                altPrefer.setInsertFeedsRecommend(isRecommendFeed);
                altPrefer.setInsertFeedsOther(isOtherFeed);
            }
        }
        // 首页信息流类型
        String[] autoHomeUrl = config.autoHomeUrl;
        if (autoHomeUrl != null && autoHomeUrl.length > 0) {
            // Only the first URL is used; later entries are ignored, and an empty first entry
            // keeps the previously saved URL.
            String url = autoHomeUrl[0];
            if (!TextUtils.isEmpty(url)) { // 保存
                new ProcessPrefer().setFeedsInsertUrl(url);
            }
        }
    }

    /**
     * type is either a network code or 0, and only 1 makes the request gray. autoCommand and the
     * current system theme id go into the request; a JSONException thrown while building or
     * executing it is only logged, so no settings change and no event is posted.
     */
    private void requestConfig(final int type, final boolean autoCommand) {
        try {
            //是否采用灰度
            boolean isGray = 1 == type;
            String skin_id = new WeatherScenePreference().getSystemThemeId();
            MJBaseRequest<String, DynamicConfigResp> configRequest = new UpgradeRequest(isGray, type, autoCommand, true, skin_id);
            // All handling happens in onConvertNotUI; onSuccess is left empty.
            configRequest.execute(new MJBaseHttpCallback<DynamicConfigResp>() {

                @Override
                protected void onConvertNotUI(DynamicConfigResp entity) throws PackageManager.NameNotFoundException {
                    super.onConvertNotUI(entity);
                    // A response that is not OK touches no setting and is only logged, but still
                    // reaches the change event at the end.
                    if (entity.OK()) {
                        //开始请求后台
                        if (entity.dot_config_result != null) {
                            BWListManager dotConfig = new BWListManager(entity.dot_config_result);
                            dotConfig.executeUpdate();
                        }
                        //判断是否有更新
                        if (entity.upgrade_result != null && entity.upgrade_result.checkHasUpdate()) {
                            UpgradeManager manager = new UpgradeManager(entity.upgrade_result);
                            // Passes false here, while requestUpgrade passes true for the same
                            // upgrade result.
                            manager.distribute(false);
                        }
                        // 皮肤配置
                        MJSceneDataManager.Companion.getInstance().checkUpdate(entity.topic_resource);

                        NoSystemSceneUpdater.INSTANCE.checkUpdate();
                        if (entity.basic_config != null) {
                            // Only the first entry counts: "1" stores the lock and posts true, "0"
                            // posts false and clears it, and any other value changes nothing and
                            // posts nothing.
                            if (entity.basic_config.pushLock != null && entity.basic_config.pushLock.length > 0) {
                                //不再提示推送开关
                                String pushTitle = entity.basic_config.pushLock[0];
                                ProcessPrefer preffer = new ProcessPrefer();
                                if ("1".equals(pushTitle)) {
                                    preffer.setGetPushLock(true);
                                    Bus.getInstance()
                                            .post(new GetTuiPushStatsEvent(true));
                                } else if ("0".equals(pushTitle)) {
                                    Bus.getInstance()
                                            .post(new GetTuiPushStatsEvent(false));
                                    preffer.setGetPushLock(false);
                                }
                            }
                            // Each entry is a JSON string parsed into SceneTimeUpdate and written
                            // through its own LocalSceneDAO; a malformed entry makes Gson throw,
                            // which leaves onConvertNotUI before the remaining settings and the
                            // change event.
                            if (entity.basic_config.vipSceneExp != null && entity.basic_config.vipSceneExp.length > 0) {
                                //会员到期，vip场景互斥
                                for (String update : entity.basic_config.vipSceneExp) {
                                    SceneTimeUpdate sceneTable = new Gson().fromJson(update, SceneTimeUpdate.class);
                                    LocalSceneDAO dao = new LocalSceneDAO(AppDelegate.getAppContext());
                                    dao.updateVipTime(sceneTable);
                                }
                            }
                            // Only the first avatar entry is checked, and only when it is not
                            // null.
                            if (entity.basic_config.avatar != null && entity.basic_config.avatar.length > 0
                                    && entity.basic_config.avatar[0] != null) {
                                AvatarUpdate updateCheck = new AvatarUpdate();
                                updateCheck.checkUpdate(entity.basic_config.avatar[0]);
                            }

                            // These arrays are handed over even when null; MJCallUpManager
                            // receives them on every OK response that has basic_config.
                            MJCallUpManager.getInstance().updateConfig(entity.basic_config.callUp,
                                    entity.basic_config.callUpBlkD, entity.basic_config.srcCfg, entity.basic_config.sign);

                            // "1" shows the parent city and any other non-empty value hides it; an
                            // empty first entry or a missing array keeps the stored choice.
                            if (entity.basic_config.showParentCity != null && entity.basic_config.showParentCity.length > 0) {
                                String parentCity = entity.basic_config.showParentCity[0];
                                if (!TextUtils.isEmpty(parentCity)) {
                                    boolean show = "1".equals(parentCity);
                                    DefaultPrefer preffer = new DefaultPrefer();
                                    preffer.setParentCityShow(show);
                                }
                            }

                            // "1" dismisses the card for everyone, "2" keeps it and turns on the
                            // A/B test, and any other non-empty value turns both off; an empty
                            // value or missing array changes nothing.
                            if (entity.basic_config.cardDismiss != null && entity.basic_config.cardDismiss.length > 0) {
                                String cardDimisss = entity.basic_config.cardDismiss[0];
                                if (!TextUtils.isEmpty(cardDimisss)) {
                                    DefaultPrefer preffer = new DefaultPrefer();
                                    if ("1".equals(cardDimisss)) {
                                        // AB 测均关闭卡片
                                        preffer.setDismissWeatherServiceCard(true);
                                        preffer.setIsABTest(false);
                                    } else if ("2".equals(cardDimisss)) {
                                        // AB 测随机关闭卡片
                                        preffer.setDismissWeatherServiceCard(false);
                                        preffer.setIsABTest(true);
                                        // 第一次随机
                                        if (preffer.getUserABType() == 0) {
                                            boolean isTestA = new Random().nextInt(1000) >= 500;
                                            preffer.setUserABType(isTestA ? 1 : 2);
                                        }
                                    } else {
                                        preffer.setDismissWeatherServiceCard(false);
                                        preffer.setIsABTest(false);
                                    }
                                }
                            }

                            // The random value 1 to 99 is drawn only while the stored value is the
                            // -999 sentinel, and the percent is stored on every response.
                            // isDigitsOnly rules out signs and letters, but a value too large for
                            // int, such as "99999999999", still throws; the catch leaves num at 0
                            // and 0 is stored.
                            if (entity.basic_config.domainHttps != null && entity.basic_config.domainHttps.length > 0) {
                                String percent = entity.basic_config.domainHttps[0];
                                if (!TextUtils.isEmpty(percent) && TextUtils.isDigitsOnly(percent)) {
                                    DefaultPrefer preffer = new DefaultPrefer();
                                    if (preffer.getDomainHttpsRandom() == -999) {//只随机一次
                                        preffer.setDomainHttpsRandom(new Random().nextInt(99) + 1);
                                    }
                                    int num = 0;
                                    try {
                                        num = Integer.parseInt(percent);
                                    } catch (NumberFormatException ex) {
                                        MJLogger.e("DynamicConfigManager", ex);
                                    }
                                    preffer.setDomainHttpsPercent(num);
                                }
                            }
                            // Arrays.toString prints "null" when the field is absent, so this line
                            // logs even when newCard is missing.
                            MJLogger.i("requestConfigStatus", "basic_config newCard:" + Arrays.toString(entity.basic_config.newCard));
                            // Unlike cardDismiss, a missing array or empty first entry here resets
                            // both flags to false through the else branch.
                            if (entity.basic_config.newCard != null && entity.basic_config.newCard.length > 0
                                    && !TextUtils.isEmpty(entity.basic_config.newCard[0])) {
                                String newCards = entity.basic_config.newCard[0];
                                DefaultPrefer preffer = new DefaultPrefer();
                                // 是否强制显示新卡皮
                                if ("1".equals(newCards)) {
                                    preffer.setForceShowNewCard(true);
                                    preffer.setNewCardAB(false);
                                } else if ("2".equals(newCards)) {
                                    preffer.setForceShowNewCard(false);
                                    // 是否新老卡皮AB实验
                                    preffer.setNewCardAB(true);

                                    // Only a stored type of 0 triggers the draw; with any other
                                    // type the earlier choice is kept and nothing is written.
                                    boolean needShowNewCard = preffer.getNeedShowNewCardType() != 0;
                                    //情况为0标示第一次判断，随机一次是否是新卡皮
                                    if (!needShowNewCard) {
                                        needShowNewCard = new Random().nextBoolean();
                                        MJLogger.i("requestConfigStatus", "random result isNewCard:" + needShowNewCard);
                                        preffer.setNeedShowNewCard(needShowNewCard);
                                    }
                                } else {
                                    preffer.setForceShowNewCard(false);
                                    preffer.setNewCardAB(false);
                                }
                            } else {
                                DefaultPrefer preffer = new DefaultPrefer();
                                preffer.setNewCardAB(false);
                                preffer.setForceShowNewCard(false);
                            }
                            //皮肤商店是否下线
                            if (entity.basic_config.skinShopOff != null && entity.basic_config.skinShopOff.length > 0) {
                                String skinFlag = entity.basic_config.skinShopOff[0];
                                if (!TextUtils.isEmpty(skinFlag)) {
                                    boolean isOffline = "1".equalsIgnoreCase(skinFlag);
                                    new ProcessPrefer().setSkinShopOffline(isOffline);
                                }
                            }
                            //检测Xposed开关
                            if (entity.basic_config.disXP != null && entity.basic_config.disXP.length > 0) {
                                String disXP = entity.basic_config.disXP[0];
                                if (!TextUtils.isEmpty(disXP)) {
                                    new ProcessPrefer().setDisableXposed("1".equalsIgnoreCase(disXP));
                                }
                            }
                            //广告悬浮层动态配置
                            if (entity.basic_config.floorPercent != null && entity.basic_config.floorPercent.length > 0) {
                                String percent = entity.basic_config.floorPercent[0];
                                if (!TextUtils.isEmpty(percent) && TextUtils.isDigitsOnly(percent)) {
                                    DefaultPrefer preffer = new DefaultPrefer();
                                    if (preffer.getFloorRandom() == -999) {
                                        preffer.setFloorRandom(new Random().nextInt(99) + 1);
                                    }
                                    int num = 0;
                                    try {
                                        num = Integer.parseInt(percent);
                                    } catch (NumberFormatException ex) {
                                        MJLogger.e("DynamicConfigManager", ex);
                                    }
                                    preffer.setFloorPercent(num);
                                }
                            }
                            // Only "0" turns one-click login off; any other first entry, including
                            // an empty string or null, turns it on. A missing or empty array turns
                            // it off.
                            if (entity.basic_config.oneClickLogin != null && entity.basic_config.oneClickLogin.length > 0) {
                                if ("0".equals(entity.basic_config.oneClickLogin[0])) {
                                    new ProcessPrefer().setOneClickLogin(false);
                                } else {
                                    new ProcessPrefer().setOneClickLogin(true);
                                }

                            } else {
                                new ProcessPrefer().setOneClickLogin(false);
                            }
                            // Same pattern as floorPercent with the float ball's own random value
                            // and percent; the raw arrays are also sent to the float ball module
                            // just below.
                            if (entity.basic_config.floatBallPercent != null && entity.basic_config.floatBallPercent.length > 0) {
                                String percent = entity.basic_config.floatBallPercent[0];
                                if (!TextUtils.isEmpty(percent) && TextUtils.isDigitsOnly(percent)) {
                                    DefaultPrefer preffer = new DefaultPrefer();
                                    if (preffer.getFloatBallRandom() == -999) {
                                        preffer.setFloatBallRandom(new Random().nextInt(99) + 1);
                                    }
                                    int num = 0;
                                    try {
                                        num = Integer.parseInt(percent);
                                    } catch (NumberFormatException ex) {
                                        MJLogger.e("DynamicConfigManager", ex);
                                    }
                                    preffer.setFloatBallPercent(num);
                                }
                            }
                            // Both calls run on every OK response with basic_config, passing null
                            // arrays as they are; the module work finishes in asynchronous
                            // callbacks, possibly after this method returns.
                            updateFloatBallConfig(entity.basic_config.floatBallPercent, entity.basic_config.floatBallBlk);
                            updateFloatBallBadge(entity.basic_config.floatBallBadge);
                            // The parsed number is stored as it is; unlike the percent fields, an
                            // overflowing value stores nothing and leaves the previous setting in
                            // place.
                            if (entity.basic_config.uploadLargeLog != null && entity.basic_config.uploadLargeLog.length > 0) {
                                String value = entity.basic_config.uploadLargeLog[0];
                                if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                                    try {
                                        int enable = Integer.parseInt(value);
                                        new ProcessPrefer().setUploadLargeLog(enable);
                                    } catch (NumberFormatException ex) {
                                        MJLogger.e("DynamicConfigManager", ex);
                                    }
                                }
                            }
                            // An overflowing value is logged and 0 is stored as the percent.
                            if (entity.basic_config.adNetStat != null && entity.basic_config.adNetStat.length > 0) {
                                String adNetStat = entity.basic_config.adNetStat[0];
                                if (!TextUtils.isEmpty(adNetStat) && TextUtils.isDigitsOnly(adNetStat)) {
                                    int percent = 0;
                                    try {
                                        percent = Integer.parseInt(adNetStat);
                                    } catch (NumberFormatException ex) {
                                        MJLogger.e("DynamicConfigManager", ex);
                                    }
                                    new ProcessPrefer().setADNetPercent(percent);
                                }
                            }
                            // Non-empty entries are joined with ";", and null entries are skipped
                            // too: ["a.com","","b.com"] becomes "a.com;b.com". If every entry is
                            // empty, an empty string overwrites the stored list.
                            if (entity.basic_config.moji_domains != null && entity.basic_config.moji_domains.length > 0) {
                                StringBuilder builder = new StringBuilder();
                                String[] domainArray = entity.basic_config.moji_domains;
                                for (String domain : domainArray) {
                                    if (!TextUtils.isEmpty(domain)) {
                                        builder.append(domain).append(";");
                                    }
                                }
                                if (builder.length() > 0) {
                                    // Removes the separator left after the last appended domain.
                                    builder.deleteCharAt(builder.length() - 1);
                                }
                                new ProcessPrefer().setMJDomains(builder.toString());
                            }
                            //广告网络类型提示接口开关，1:开启，其他:关闭
                            if (entity.basic_config.adLogHttps != null && entity.basic_config.adLogHttps.length > 0) {
                                String flag = entity.basic_config.adLogHttps[0];
                                if (!TextUtils.isEmpty(flag)) {
                                    new ProcessPrefer().setADLogHttps("1".equalsIgnoreCase(flag));
                                }
                            }
                            // This flag and the three after it share one rule: a first entry of
                            // "1", in any case, stores true, another non-empty value stores false,
                            // and an empty value or missing array leaves the stored value.
                            if (entity.basic_config.thirdAlertApp != null && entity.basic_config.thirdAlertApp.length > 0) {
                                String flag = entity.basic_config.thirdAlertApp[0];
                                if (!TextUtils.isEmpty(flag)) {
                                    new ProcessPrefer().setThirdAlertApp("1".equalsIgnoreCase(flag));
                                }
                            }
                            if (entity.basic_config.thirdAlertH5 != null && entity.basic_config.thirdAlertH5.length > 0) {
                                String flag = entity.basic_config.thirdAlertH5[0];
                                if (!TextUtils.isEmpty(flag)) {
                                    new ProcessPrefer().setThirdAlertH5("1".equalsIgnoreCase(flag));
                                }
                            }
                            if (entity.basic_config.h5alertMethod != null && entity.basic_config.h5alertMethod.length > 0) {
                                String method = entity.basic_config.h5alertMethod[0];
                                if (!TextUtils.isEmpty(method)) {
                                    new ProcessPrefer().setH5AlertMethod("1".equalsIgnoreCase(method));
                                }
                            }
                            if (entity.basic_config.h5AlertFreq != null && entity.basic_config.h5AlertFreq.length > 0) {
                                String freq = entity.basic_config.h5AlertFreq[0];
                                if (!TextUtils.isEmpty(freq)) {
                                    new ProcessPrefer().setH5AlertFreq("1".equalsIgnoreCase(freq));
                                }
                            }
                            // The first entry is stored as a raw string without checks, so an
                            // empty or null entry is saved as well.
                            if (entity.basic_config.push_previous_time != null && entity.basic_config.push_previous_time.length > 0) {
                                String push_previous_time = entity.basic_config.push_previous_time[0];
                                new ProcessPrefer().setPushAheadTime(push_previous_time);
                                MJLogger.d("DynamicConfigManager", "push_previous_time = " + push_previous_time);
                            }
                            // Runs only when basic_config exists; the method itself also leaves
                            // each setting alone when its array is missing.
                            applyAutoHomeConfig(entity.basic_config);
                            //一像素页面广告开关和白名单
                            if (entity.basic_config.onePixelActivity != null && entity
                                    .basic_config.onePixelActivity.length > 0) {
                                // The stored state is the reverse of the digit: "0" stores true
                                // and any other digits, such as "1", store false; non-digit values
                                // leave it unchanged.
                                final String pixelFlag = entity.basic_config.onePixelActivity[0];
                                if (!TextUtils.isEmpty(pixelFlag) && TextUtils.isDigitsOnly(pixelFlag)) {
                                    new DefaultPrefer().setOnePixelState(pixelFlag.equals("0"));
                                }
                            }
                            // Called even when the array is missing; updateOnePixelConfig does its
                            // own checks.
                            updateOnePixelConfig(entity.basic_config.onePixelBlackList);

                            String[] showTimes = entity.basic_config.storageDialogTimes;
                            String[] showInterval = entity.basic_config.storageDialogInterval;
                            // Both arrays need an entry, and only their first values are passed
                            // on, still as strings.
                            if (showTimes != null && showTimes.length > 0 && showInterval != null && showInterval.length > 0) {
                                //动态配置存储权限弹窗显示次数和间隔
                                StoragePermissionDialogManager.getInstance().setStorageDialogParams(showTimes[0], showInterval[0]);
                            }
                            // 禁止定位广告
                            if (entity.basic_config.disableAdLocation != null && entity.basic_config.disableAdLocation.length > 0
                                    && !TextUtils.isEmpty(entity.basic_config.disableAdLocation[0])
                                    && TextUtils.isDigitsOnly(entity.basic_config.disableAdLocation[0])) {
                                String disableAdLocation = entity.basic_config.disableAdLocation[0];
                                try {
                                    // Bit mask, handled per bit: bit 1, bit 4 and bit 2 each set
                                    // their own flag, and a clear bit clears its flag. A missing
                                    // or non-numeric value resets all three. For
                                    // example, 5 sets the bit-1 and bit-4 flags. Overflow changes
                                    // nothing.
                                    int location = Integer.parseInt(disableAdLocation);//“1”：字节跳动，“2”：百度，“4”：广点通，“0”：都不禁止，其他1,2,4组合（例如3：字节和百度都禁止）。
                                    ProcessPrefer processPrefer = new ProcessPrefer();
                                    processPrefer.setDisableTTLocation(false);
                                    processPrefer.setDisableGDTLocation(false);
                                    processPrefer.setDisableBaiduLocation(false);
                                    // Bit 1 maps to the TT flag, bit 2 to Baidu and bit 4 to GDT.
                                    // For example, 6 is 2 plus 4 and disables Baidu and GDT but
                                    // not TT; higher bits such as 8 have no effect.
                                    if ((1 & location) == 1) {
                                        processPrefer.setDisableTTLocation(true);
                                    }
                                    if ((4 & location) == 4) {
                                        processPrefer.setDisableGDTLocation(true);
                                    }
                                    if ((2 & location) == 2) {
                                        processPrefer.setDisableBaiduLocation(true);
                                    }

                                } catch (NumberFormatException ex) {
                                    MJLogger.e("DynamicConfigManager", ex);
                                }
                            } else {
                                //不传当作都没有配置（含义一般都不禁止）
                                ProcessPrefer processPrefer = new ProcessPrefer();
                                processPrefer.setDisableTTLocation(false);
                                processPrefer.setDisableGDTLocation(false);
                                processPrefer.setDisableBaiduLocation(false);
                            }
                            // 禁止获取相关广告Id
                            if (entity.basic_config.disableAdDeviceID != null && entity.basic_config.disableAdDeviceID.length > 0
                                    && !TextUtils.isEmpty(entity.basic_config.disableAdDeviceID[0])
                                    && TextUtils.isDigitsOnly(entity.basic_config.disableAdDeviceID[0])) {
                                String disableAdDeviceID = entity.basic_config.disableAdDeviceID[0];
                                try {
                                    // Same bit rules as the location mask above: bit 1, 4 and 2
                                    // each set one flag, clear bits clear their flags, and
                                    // overflow changes nothing.
                                    int deviceId = Integer.parseInt(disableAdDeviceID);//“1”：字节跳动，“2”：百度，“4”：广点通，“0”：都不禁止，其他1,2,4组合（例如3：字节和百度都禁止）。
                                    ProcessPrefer preffer = new ProcessPrefer();
                                    preffer.setDisableTTDeviceID(false);
                                    preffer.setDisableGDTDeviceID(false);
                                    preffer.setDisableBaiduDeviceID(false);
                                    // For example, 3 disables TT and Baidu device ids, and 7
                                    // disables all three.
                                    if ((1 & deviceId) == 1) {
                                        preffer.setDisableTTDeviceID(true);
                                    }
                                    if ((4 & deviceId) == 4) {
                                        preffer.setDisableGDTDeviceID(true);
                                    }
                                    if ((2 & deviceId) == 2) {
                                        preffer.setDisableBaiduDeviceID(true);
                                    }

                                } catch (NumberFormatException ex) {
                                    MJLogger.e("DynamicConfigManager", ex);
                                }
                            } else {
                                //不传当作都没有配置（含义一般都不禁止）
                                ProcessPrefer preffer = new ProcessPrefer();
                                preffer.setDisableTTDeviceID(false);
                                preffer.setDisableGDTDeviceID(false);
                                preffer.setDisableBaiduDeviceID(false);
                            }
                            // HTTPS 请求中是否禁止携带 IMEI（未指定情况下默认禁止）
                            if (entity.basic_config.disableIMEI != null && entity.basic_config.disableIMEI.length > 0
                                    && !TextUtils.isEmpty(entity.basic_config.disableIMEI[0])
                                    && TextUtils.isDigitsOnly(entity.basic_config.disableIMEI[0])) {
                                String disableIMEI = entity.basic_config.disableIMEI[0];
                                try {
                                    // Any non-zero number disables, so "2" acts like "1"; an
                                    // overflowing value is logged and leaves the stored flag
                                    // unchanged.
                                    int disable = Integer.parseInt(disableIMEI);
                                    new ProcessPrefer().setDisableHttpImei(disable != 0);
                                } catch (NumberFormatException ex) {
                                    MJLogger.e("DynamicConfigManager", ex);
                                }
                            } else {
                                // A missing, empty or non-numeric value stores true, so IMEI is
                                // disabled by default.
                                new ProcessPrefer().setDisableHttpImei(true);
                            }
                        } else {
                            // Without basic_config none of the settings above change, not even the
                            // defaults set for missing fields; the timestamp and log config below
                            // are still handled.
                            MJLogger.i("requestConfigStatus", "basic_config null");
                        }

                        // 0 is read as no timestamp; any other value is written to both
                        // ProcessPrefer and HttpPreference.
                        if (0 != entity.server_timestamp) {
                            ProcessPrefer preffer = new ProcessPrefer();
                            preffer.setServerTimestamp(entity.server_timestamp);
                            HttpPreference httpPreffer = new HttpPreference();
                            httpPreffer.setTime(entity.server_timestamp);
                        }

                        // Passed on every OK response, even when upload_log is null.
                        XlogUploader.saveConfig(entity.upload_log);
                    } else {
                        MJLogger.i("requestConfigStatus", "entity not ok code:" + entity.getCode() + ", msg:" + entity.getDesc());
                    }
                    // Reached for both OK and not-OK responses, but not when the request fails,
                    // since onFailed only logs.
                    EventBus.getDefault().post(new BasicConfigChangeEvent());
                }

                @Override
                protected void onFailed(MJException e) {
                    // A failed request changes no settings and posts no event.
                    MJLogger.e("requestConfigStatus", "onFailed:", e);
                }

                @Override
                protected void onSuccess(DynamicConfigResp entity) {
                }
            });
        } catch (JSONException e) {
            MJLogger.e("requestConfigStatus", "JSONException:", e);
        }
    }

    /**
     * 更新浮球显示配置
     *
     * @param floatBallPercent
     * @param floatBallBlk
     */
    private void updateFloatBallConfig(final String[] floatBallPercent, final String[] floatBallBlk) {
        // The float ball module is looked up asynchronously and updated inside the listener, so
        // the update may happen after requestConfig's callback has finished. The arrays are
        // captured as they are, including null.
        APIManager.getLocalAsync(IFloatBallAPI.class, new APIListener<IFloatBallAPI>() {
            @Override
            public void onSuccess(IFloatBallAPI result) {
                if (result != null) {
                    result.updateConfig(floatBallPercent, floatBallBlk);
                } else {
                    MJLogger.i("DynamicConfigManager", "Get float ball api failed.");
                }
            }

            @Override
            public void onFailed(int errCode) {
                MJLogger.i("DynamicConfigManager", "Update float ball config failed, error code:" + errCode);
            }
        });
    }

    /**
     * 更新浮球角标配置
     *
     * @param floatBallBadge
     */
    private void updateFloatBallBadge(@Nullable final String[] floatBallBadge) {
        // Same asynchronous lookup as updateFloatBallConfig, passing only the badge array, which
        // may be null.
        APIManager.getLocalAsync(IFloatBallAPI.class, new APIListener<IFloatBallAPI>() {
            @Override
            public void onSuccess(IFloatBallAPI result) {
                if (result != null) {
                    result.updateBadgeConfig(floatBallBadge);
                } else {
                    MJLogger.i("DynamicConfigManager", "Get float ball api failed.");
                }
            }

            @Override
            public void onFailed(int errCode) {
                MJLogger.i("DynamicConfigManager", "Update float ball badge failed, error code:" + errCode);
            }
        });
    }

    /**
     * Acts only when the first entry is a non-empty digit string, and then passes the whole array,
     * later entries included; otherwise nothing is sent and the module keeps its old config.
     */
    private void updateOnePixelConfig(final String[] blackList) {
        if (blackList != null && blackList.length > 0) {
            final String blackOP = blackList[0];
            if (!TextUtils.isEmpty(blackOP) && TextUtils.isDigitsOnly(blackOP)) {
                APIManager.getLocalAsync(IOnePixelAPI.class, new APIListener<IOnePixelAPI>() {
                    @Override
                    public void onSuccess(IOnePixelAPI result) {
                        if (result != null) {
                            result.updateConfig(blackList);
                        } else {
                            MJLogger.i("DynamicConfigManager", "Get OnePixel api failed.");
                        }
                    }

                    @Override
                    public void onFailed(int errCode) {
                        MJLogger.i("DynamicConfigManager", "Update OnePixel config failed, error code:" + errCode);
                    }
                });
            }
        }

    }

    /**
     * Builds the same request as requestConfig but passes false for both flags, and handles only
     * the upgrade result; every other response field is ignored.
     */
    private void requestUpgrade(final CheckUpgradeCallBack callBack, final int type) {
        try {
            //是否采用灰度
            boolean isGray = 1 == type;
            String skin_id = new WeatherScenePreference().getSystemThemeId();
            MJBaseRequest<String, DynamicConfigResp> configRequest = new UpgradeRequest(isGray, type, false, false, skin_id);
            configRequest.execute(new MJBaseHttpCallback<DynamicConfigResp>() {

                @Override
                protected void onConvertNotUI(DynamicConfigResp entity) throws PackageManager.NameNotFoundException {
                    super.onConvertNotUI(entity);
                    // Reports true as soon as a response is converted, before the OK check, so a
                    // not-OK response still reports true but posts no event.
                    callBack.checkBack(true);
                    if (entity.OK()) {
                        //判断是否有更新
                        if (entity.upgrade_result != null && entity.upgrade_result.checkHasUpdate()) {
                            UpgradeManager manager = new UpgradeManager(entity.upgrade_result);
                            manager.distribute(true);
                        } else {
                            // An OK response without an update posts SettingNoUpgradeEvent.
                            Bus.getInstance()
                                    .post(new SettingNoUpgradeEvent());
                        }
                    }
                }

                @Override
                protected void onFailed(MJException e) {
                    // Reports false and posts SettingNoUpgradeEvent, so listeners hear about both
                    // failure and no update.
                    callBack.checkBack(false);
                    Bus.getInstance()
                            .post(new SettingNoUpgradeEvent());
                }

                @Override
                protected void onSuccess(DynamicConfigResp entity) {
                }
            });
        } catch (JSONException e) {
        }
    }

    /**
     * Always uses the network code, so on WIFI this is a gray request (type 1) with no flag to
     * turn that off, unlike dealConfigBusiness.
     */
    public void checkUpgrade(CheckUpgradeCallBack callBack) {
        int type = getNetworkTypeCode();
        requestUpgrade(callBack, type);
    }

    /**
     * 请求配置接口，并且处理数据
     */
    public void dealConfigBusiness(boolean isGary, boolean fromSetting) {
        // The type stays 0 unless isGary is true and the call is not from settings. For example,
        // isGary true and fromSetting false on WIFI give type 1 and a gray request, while
        // fromSetting true gives type 0 and autoCommand false.
        int type = 0;
        if (isGary && !fromSetting) {
            type = getNetworkTypeCode();
        }
        requestConfig(type, !fromSetting);
        UpdatePreferce preferce = new UpdatePreferce();
        // The time is recorded whatever the outcome of the request, so a failed request still
        // counts as made.
        preferce.setRequestConfigTime(System.currentTimeMillis());
    }
}
