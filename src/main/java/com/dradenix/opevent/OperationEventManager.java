/*
 * Keeps an in-memory cache of operation events and their raw region beans, fills it from network
 * responses, and answers lookups by city, page and region. Requests go through requestEventUpdate,
 * which suppresses repeats per page and city for five minutes, sends the request via
 * EntranceServiceAPI, and feeds valid responses to updateEvents before the listener hears success
 * or failure. Both caches are static Vectors guarded by eventLock, and the throttle map has its
 * own lock. Lookups return null, and requests report failure, unless the current language is CN.
 */
package com.dradenix.opevent;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.util.ObjectsCompat;

import com.google.gson.Gson;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.LoginDynamicField;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.opevent.util.LoginBgManage;
import com.dradenix.opevent.util.OperationUtil;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * 对外暴露的运营活动管理类
 */
public class OperationEventManager {

    /**
     * Processed events in insertion order; lookups return the first match, so this order decides
     * which event wins when several match.
     */
    private static Vector<OperationEvent> events = new Vector<>();

    /**
     * Raw region beans kept alongside events; getEventByPositionClean searches these without any
     * city filter.
     */
    private static Vector<MeServiceEntity.EntranceRegionResListBean> entranceRegionBeans =
            new Vector<>();

    /**
     * 缓存特定城市+页面的Request请求的时间,防止过于频繁的请求
     */
    private ArrayMap<Integer, ArrayMap<Integer, Long>> requestTimes = new ArrayMap<>(OperationEventPage.values().length);

    /**
     * Guards iteration and mutation of both static Vectors, since Vector's per-call locking alone
     * does not stop an iterator from failing when another thread changes the list.
     */
    private final Object eventLock = new Object();

    /**
     * A separate lock for requestTimes, so throttle checks never wait on cache updates.
     */
    private final Object requestTimeLock = new Object();


    /**
     * 解析MeServiceEntity 并且更新缓存
     *
     * @param cityId 城市Id
     * @param page_no Page Id
     * @param entity MeServiceEntity NetWork Data
     */
    private void updateEvents(String cityId, String page_no, MeServiceEntity entity) {
        // A missing or empty region list leaves the existing cache untouched instead of clearing
        // it.
        if (TextUtils.isEmpty(page_no) || entity == null || entity.entrance_region_res_list == null || entity.entrance_region_res_list.isEmpty()) {
            return;
        }
        synchronized (eventLock) {
            // 根据当前更新的page_no 把之前缓存的对应page的活动数据清空
            Iterator<OperationEvent> iterator = events.iterator();
            while (iterator.hasNext()) {
                OperationEvent event = iterator.next();
                if (event == null) {
                    continue;

                }
                // Old events for this page and city are dropped first, so a response replaces that
                // page's entries instead of adding to them; events for other cities stay.
                if (event.page_no.equalsIgnoreCase(page_no) && event.cityID
                        .equalsIgnoreCase(cityId)) {
                    iterator.remove();
                }

            }
            Iterator<MeServiceEntity.EntranceRegionResListBean> iterator1 = entranceRegionBeans.iterator();
            while (iterator1.hasNext()) {
                MeServiceEntity.EntranceRegionResListBean tmp = iterator1.next();
                if (tmp == null) {
                    continue;

                }
                // Beans carry no city, so every bean whose region number contains the page string
                // is dropped whatever its city; region numbers are page string plus region string,
                // so this catches the page's regions.
                if (tmp.region_no.contains(page_no)) {
                    iterator1.remove();
                }

            }
            // Becomes false once the login dynamic background region has been processed; until
            // then each processed region on the main weather page triggers a background delete
            // below.
            boolean needClearBg = true;
            // 遍历MeServiceEntity 得到每一个记录
            for (MeServiceEntity.EntranceRegionResListBean resList : entity.entrance_region_res_list) {
                if (resList == null) {
                    continue;
                }
                // Regions without a number are skipped entirely, including the background-clearing
                // check at the end of the loop.
                if (TextUtils.isEmpty(resList.region_no)) {
                    continue;
                }
                // An event is cached even when the region has no entries; in that case only its
                // city, page and region fields get set.
                OperationEvent event = new OperationEvent();
                // 如果活动内容为空 且是动态登陆背景区域，删除本地动态背景
                if (resList.entrance_res_list == null || resList.entrance_res_list.isEmpty()) {
                    // An empty login dynamic background region means the stored dynamic background
                    // is removed.
                    if ((OperationEventPage.P_WEATHER_MAIN.getPageStr() + OperationEventRegion.R_MAIN_LOGIN_DYNAMIC_BG.getRegionStr()).equals(resList.region_no)) {
                        LoginBgManage.getInstance()
                                .delDyBg();
                    }
                  } else {
                    //目前只取Entrance List 返回的第一个活动
                    MeServiceEntity.EntranceRegionResListBean.EntranceResListBean childEvent = resList.entrance_res_list.get(0);
                    // 更新活动的内容
                    event.entrance_res_list = resList.entrance_res_list;
                    event.entrance_id = childEvent.entrance_id;
                    event.entrance_name = childEvent.entrance_name;
                    event.link_param = childEvent.link_param;
                    event.link_sub_type = childEvent.link_sub_type;
                    event.link_type = childEvent.link_type;
                    event.picture_path = childEvent.picture_path;
                    event.sort = childEvent.sort;
                      // 低端机不解析动态登陆页面
                      if (!DeviceTool.isLowEndDevice() && (OperationEventPage.P_WEATHER_MAIN.getPageStr() + OperationEventRegion.R_MAIN_LOGIN_DYNAMIC_BG.getRegionStr())
                              .equals(resList.region_no)) {
                        // link_param is parsed as JSON into LoginDynamicField; title and greeting
                        // come from its propertys, and file_md5 decides whether picture_path is
                        // fetched.
                        LoginDynamicField field = new Gson().fromJson(childEvent.link_param,
                                LoginDynamicField.class);
                          if (field != null && field.propertys != null) {
                            event.title = field.propertys.title;
                            event.greeting = field.propertys.greeting;
                          String md5 = field.propertys.file_md5;
                          // A download starts only when needDownNewVideo returns true for this
                          // md5.
                          if (LoginBgManage.getInstance().needDownNewVideo(md5)) {
                              LoginBgManage.getInstance().download(childEvent.picture_path);
                          }
                      }
                  }
                }
                // 更新运营活动的所属城市 所属页面等信息
                event.cityID = cityId;
                event.region_name = resList.region_name;
                event.region_no = resList.region_no;
                event.page_no = page_no;

                // Removing an equal bean before adding moves it to the end, so the Vector holds
                // one copy per equal bean with the latest last.
                if (entranceRegionBeans.contains(resList)) {
                    entranceRegionBeans.remove(resList);
                }
                entranceRegionBeans.add(resList);
                // 把新的事件加入缓存队列
                if (events.contains(event)) {
                    // Same move-to-end rule for events, by OperationEvent equality.
                    events.remove(event);
                }
                events.add(event);
                // Checked after the event is added, so the login region itself never triggers the
                // delete below.
                if ((OperationEventPage.P_WEATHER_MAIN.getPageStr() + OperationEventRegion.R_MAIN_LOGIN_DYNAMIC_BG.getRegionStr())
                        .equals(resList.region_no)) {
                          needClearBg = false;
                      }
                // Example: on the main weather page with regions A, login, B in that order,
                // delDyBg runs after A only; on any other page this branch never deletes.
                if (OperationEventPage.P_WEATHER_MAIN.getPageStr()
                        .equals(page_no)) {
                    if (needClearBg) {
                        //还没有遇到登陆页区域，就清除之前的动态背景缓存
                        LoginBgManage.getInstance().delDyBg();
                    }
                }
            }
        }
    }

    /**
     * 实现一个静态内部类的单例模式，懒加载
     */
    private static class InstanceHolder {
        /**
         * Class initialisation guarantees this runs once, even when several threads make the first
         * call together.
         */
        private static final OperationEventManager INSTANCE = new OperationEventManager();
    }

    /**
     * 私有构造函数
     */
    private OperationEventManager() {

    }

    /**
     * 对外暴露的单例方法
     */
    public static OperationEventManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * 获取某个City 的某个Page中的某个Region的全部运营活动，取第一个放回
     *
     * @param positon
     * @return 返回某个Position位置的运营事件
     */
    public OperationEvent getEventByPosition(OperationEventPosition positon) {
        // 传入的活动位置不应该为null
        if (events == null || positon == null || positon.getRegion() == null || positon.getPage() == null || events.isEmpty()) {
            return null;
        }
        // Only the CN language returns events; any other language yields null even when matches
        // are cached.
        if (SettingCenter.getInstance().getCurrentLanguage() != ELanguage.CN) {
            return null;
        }
        synchronized (eventLock) {
            // Checked again under the lock because the first check ran without it.
            if (events == null || events.isEmpty()) {
                return null;
            }
            // The first event in cache order whose city, page and combined region number all match
            // wins; for example, page string "a" with region string "b" must equal region_no "ab",
            // ignoring case.
            for (OperationEvent tmp : events) {
                // 如果临时变量为null 或者临时变量的城市ID不匹配 直接跳过
                if (tmp == null || !tmp.cityID.equalsIgnoreCase(String.valueOf(positon.getCityID()))) {
                    continue;
                }
                // 如果临时变量的Page匹配不上 直接跳过
                if (!tmp.page_no.equalsIgnoreCase(positon.getPage()
                        .getPageStr())) {
                    continue;
                }
                // 如果区域编码不匹配 直接跳过
                if (!tmp.region_no.equalsIgnoreCase(positon.getPage()
                        .getPageStr() + positon.getRegion()
                        .getRegionStr())) {
                    continue;
                }
                // 非以上情况过滤后，剩下的就是需要找到的那个活动
                return tmp;
            }
        }
        return null;
    }


    /**
     * Like getEventByPosition but returns the raw bean and matches only the combined page and
     * region number, so a bean cached for one city can be returned for a position in another.
     */
    @Nullable
    public MeServiceEntity.EntranceRegionResListBean getEventByPositionClean(OperationEventPosition positon) {
        // 传入的活动位置不应该为null
        if (positon == null || positon.getRegion() == null || positon.getPage() == null || entranceRegionBeans.isEmpty()) {
            return null;
        }
        if (SettingCenter.getInstance().getCurrentLanguage() != ELanguage.CN) {
            return null;
        }
        synchronized (eventLock) {
            if (entranceRegionBeans.isEmpty()) {
                return null;
            }
            for (MeServiceEntity.EntranceRegionResListBean tmp : entranceRegionBeans) {
                // 如果临时变量为null 或者区域编码不匹配 直接跳过
                if (tmp == null || !tmp.region_no.equalsIgnoreCase(positon.getPage()
                        .getPageStr() + positon.getRegion()
                        .getRegionStr())) {
                    continue;
                }
                // 非以上情况过滤后，剩下的就是需要找到的那个活动
                return tmp;
            }
        }
        return null;

    }

    /**
     * 请求指定位置的运营活动的更新，如果当前位置在5分钟内已请求过，则不进行请求操作
     *
     * @param position
     * @param listener
     */
    public void requestEventUpdate(OperationEventPosition position, final OperationEventUpdateListener listener) {
        // Only the position's page is used: the city comes from the current area and the region is
        // ignored. position must not be null, since getPage is called on it directly.
        requestEventUpdate(MJAreaManager.getCurrentArea(), position.getPage()
                .getPageStr(), listener);
    }

    /**
     * 请求指定城市、页面、区域的服务入口数据
     *
     * @param cityId  城市Id
     * @param pageNo  页面Id
     * @param regionNo  区域Id
     * @param listener MeServiceEntityListener
     */
    @Deprecated
    public void requestMeServiceEntity(String cityId, String pageNo, String regionNo, final MeServiceEntityListener<MeServiceEntity> listener) {
        // Bypasses the cache and the throttle: the response goes straight to the listener, which
        // must not be null because it is called without a check.
        new EntranceServiceAPI().getMeEntityInfo(cityId, pageNo, regionNo,
                new MJHttpCallback<MeServiceEntity>() {
                    @Override
                    protected void onSuccess(MeServiceEntity entity) {
                        listener.onSuccess(entity);
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        listener.onFailure(e);
                    }
                });
    }

    @Deprecated
    public void requestMeServiceString(String cityId, String pageNo, final MeServiceEntityListener<String> listener) {
        // The same pass-through for the raw string form, without region_no.
        new EntranceServiceAPI().getMeStringInfo(cityId, pageNo, new MJBaseHttpCallback<String>() {
            @Override
            protected void onFailed(MJException e) {
                listener.onFailure(e);

            }

            @Override
            protected void onSuccess(String obj) {
                listener.onSuccess(obj);
            }
        });
    }

    /**
     * 请求指定位置的运营活动的更新，如果当前位置在5分钟内已请求过，则不进行请求操作
     *
     * @param pageNo
     * @param listener
     */
    public void requestEventUpdate(AreaInfo areaInfo, String pageNo, final OperationEventUpdateListener listener) {
        // Delegates with region_no and aqi_level both set to null in the parameter map.
        requestAqiEventUpdate(areaInfo, pageNo, null, null, listener);
    }

    private void requestAqiEventUpdate(AreaInfo areaInfo, String pageNo, String regionNo, String aqiLevel,
                                       final OperationEventUpdateListener listener) {
        Map<String, Object> params = new HashMap<>();
        // HashMap accepts null values, so both keys are present even when their values are null.
        params.put("region_no", regionNo);
        params.put("aqi_level", aqiLevel);
        requestEventUpdate(areaInfo, pageNo, params, listener);
    }

    /**
     * 请求指定位置的运营活动的更新，如果当前位置在5分钟内已请求过，则不进行请求操作
     *
     * @param areaInfo
     * @param pageNo
     * @param listener
     */
    public void requestEventUpdate(AreaInfo areaInfo, String pageNo, Map<String, Object> params,
                                   final OperationEventUpdateListener listener) {
        // 如果城市Id 和页面Id为null，直接返回，不进行网络请求
        if (areaInfo == null || TextUtils.isEmpty(pageNo)) {
            // A missing area or page reports failure at once, without a request.
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        if (SettingCenter.getInstance().getCurrentLanguage() != ELanguage.CN) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }

        // 过滤5分钟内已发起过的相同请求
        OperationEventPage pageEnum = OperationEventPosition.convert2Page(pageNo);
        if (pageEnum != null) {
          synchronized (requestTimeLock) {
            // Throttle entries are keyed first by page ordinal, then by city id; a page string
            // with no matching enum skips both this check and the later recording.
            ArrayMap<Integer, Long> requestCounts = requestTimes.get(pageEnum.ordinal());
            if (requestCounts != null) {
              Long timeCount = requestCounts.get(areaInfo.cityId);
              // 5 * 60 * 1000 is 300000 ms; for example, a stamp at 1000000 and a current time of
              // 1200000 give 200000, under the limit, so success is reported and no request goes
              // out.
              if (timeCount != null && (System.currentTimeMillis() - timeCount < 5 * 60 * 1000)) { // 预先校验，如果满足条件，不再执行请求
                if (listener != null) {
                  listener.onSuccess();
                }
                return;
              }
            }
          }
        }
        EntranceServiceAPI serviceAPI = new EntranceServiceAPI();
        // params is written to directly, so callers must pass a mutable, non-null map; city_id and
        // page_no overwrite any values the caller put under those keys.
        params.put("city_id", areaInfo.cityId);
        params.put("page_no", pageNo);
        // 落地页，传输所有的城市
        if (ObjectsCompat.equals(pageNo, OperationEventPage.P_WEATHER_MAIN.getPageStr()))
            params.put("cityList", OperationUtil.allCityIdStringArray());
        serviceAPI.getMeServiceInfo(params,
                new MJHttpCallback<MeServiceEntity>() {

                    @Override
                    protected void onConvertNotUI(MeServiceEntity meServiceEntity) throws PackageManager.NameNotFoundException {
                            super.onConvertNotUI(meServiceEntity);
                            if (meServiceEntity == null || meServiceEntity.entrance_region_res_list == null || !meServiceEntity.OK()) {
                                return;
                            }
                            updateEvents(String.valueOf(areaInfo.cityId), pageNo, meServiceEntity);
                    }

                    @Override
                        protected void onSuccess(MeServiceEntity s) {
                            // The same validity test as the conversion hook decides whether the
                            // listener hears success or failure.
                            if (s == null || s.entrance_region_res_list == null || !s.OK()) {
                                if (listener != null) {
                                    listener.onFailure();
                                }
                                return;
                            }
                            if (listener != null) {
                                listener.onSuccess();
                            }
                    }

                    @Override
                    protected void onFailed(MJException exception) {
                        MJLogger.w("OperationEventManager", "OperationEvent request failed code:" + exception.getCode() + "  Exception :" + exception.getMessage());
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                });
        // The timestamp is recorded once the request has been started, whatever its outcome, so a
        // failed request also suppresses repeats for the next five minutes.
        if (pageEnum != null) {
            synchronized (requestTimeLock) {
                ArrayMap<Integer, Long> requestCount = requestTimes.get(pageEnum.ordinal());
                if (requestCount != null) {
                    requestCount.put(areaInfo.cityId, System.currentTimeMillis());
                } else {
                    // The first request for this page creates its per-city map.
                    ArrayMap<Integer, Long> newRequestCountTimes = new ArrayMap<>();
                    newRequestCountTimes.put(areaInfo.cityId, System.currentTimeMillis());
                    requestTimes.put(pageEnum.ordinal(), newRequestCountTimes);
                }
            }
        }
    }

}
