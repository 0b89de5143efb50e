/*
 * Drives the home-page life-index grid. It copies the bound card's index list, merges index ads
 * and two weather-feed entries into it, and hands the result to a four-column RecyclerView
 * adapter. onBindViewData calls refreshIndexList, which redraws only when the MD5 of the index
 * list changes and then requests ads through getAdIndex. Ad responses are sorted and compared by
 * hash with the last applied set, then drawn on the main thread through updateView2, which
 * rebuilds the list from the card each time. Impressions are recorded once per visible stretch,
 * and a separate title ad view loads its own position data behind a 500 ms repeat filter.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.common.CommonAdCallback;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.control.CommonAdViewControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleTitleCreater;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.util.WeatherFeedsTopManager;
import com.dradenix.mjad.view.MarqueeTextView;
import com.dradenix.mjweather.weather.adapter.IndexRecycleAdapter;
import com.dradenix.mjweather.weather.adapter.IndexRecycleDivider;
import com.dradenix.mjweather.weather.entity.IndexCard;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Advertisement;
import com.dradenix.weatherprovider.data.IndexList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import moji.com.mjweather.R;

import org.json.JSONObject;

/**
 * 首页-生活指数，天气防护
 */
public class WeatherIndexViewControl extends MJWhetherViewControl<IndexCard> {

    /**
     * The card most recently bound. Its areaInfo supplies the city id for ad requests, and its
     * indexList is the base list that reloadIndexes copies from.
     */
    private IndexCard indexCard;
    private CommonAdView liveIndexAdView;
    /**
     * Working list rebuilt on every redraw: it is cleared, filled from the card, then ads and feed
     * entries are inserted, and displayIndexes receives a copy at the end.
     */
    private ArrayList<IndexList.Index> indexes = new ArrayList<>();
    /**
     * Maps an ad id in decimal string form to its control, and is handed to the adapter with
     * displayIndexes. Entries are added in insertAdControls and are not removed in this class.
     */
    private HashMap<String, CommonAdControl> adControlMap = new HashMap<>();
    private MojiAdRequest adRequest;
    /**
     * Set true in onBindViewData on a city or language change and cleared when a request starts,
     * so bindViewInitIndexList fetches again only after such a change.
     */
    private volatile boolean needAdIndex = true;
    /**
     * Language at the last bind; when it differs from the current setting, a new ad request is
     * forced.
     */
    private ELanguage language = null;
    private RecyclerView recyclerView;
    private IndexRecycleAdapter indexAdapter;
    /**
     * The same list instance given to the adapter in initViews. It is cleared and refilled in
     * place, never reassigned, so the adapter always sees current contents.
     */
    private List<IndexList.Index> displayIndexes = new ArrayList<>();
    private volatile String lastIndexHash = null;  // 上一次生活指数的data的hash, 防止重复设置
    /**
     * The last ad list received, already sorted. recordAdShow iterates this list.
     */
    private volatile List<CommonAdControl> adControls;
    private volatile List<CommonAdControl> pendingAdControls;  // 在非主线程的回调先将ad保存下来, 然后再在主线程刷新页面
    /**
     * Hash of the last ad list that was drawn or posted for drawing. Null lets the next non-empty
     * response redraw even if it matches the previous one.
     */
    private volatile String lastAdHash = null;

    /**
     * True once impressions for the current adControls have been recorded while the card is
     * visible. It is reset when a new non-empty response arrives or when the card leaves the
     * visible range.
     */
    private volatile boolean adShowRecorded;
    /**
     * 上次标题广告展示的时间，500ms内重复的展示回调忽略
     */
    private long lastAdShowTime;

    /**
     * The ad request is created up front; getAdIndex recreates it from the application context if
     * it is null.
     */
    public WeatherIndexViewControl(Context context) {
        super(context);
        adRequest = new MojiAdRequest(context);
    }

    /**
     * 获取广告数据, 包括生活指数和天气指数
     */
    public void getAdIndex() {
        // -1 means no card or area has been bound yet; it is still passed to the feeds-top check
        // and the logs.
        final int cityId = indexCard != null && indexCard.areaInfo != null ? indexCard.areaInfo.cityId : -1;
        // While feeds top is active for this city, the request is skipped and needAdIndex is left
        // unchanged, so a later bind tries again.
        if (WeatherFeedsTopManager.INSTANCE.isFeedsTop(cityId)) {
            MJLogger.i("WeatherIndexViewControl", "getAdIndex before is now feeds top abort for city:" + cityId);
            return;
        }
        // Cleared before the asynchronous call so repeated binds of the same city do not start
        // more requests.
        needAdIndex = false;
        MJLogger.i("WeatherIndexViewControl", "getAdIndex city:" + cityId);
        if (adRequest == null) {
            adRequest = new MojiAdRequest(AppDelegate.getAppContext());
        }
        if (adRequest != null) {
            adRequest.getWeatherIndexAdInfo(indexCard != null ? indexCard.areaInfo : null, new CommonAdCallback() {
                @Override
                public void onSuccess(List<CommonAdControl> adControls, String session) {
                    // Checked again because feeds top may have switched on while the request was
                    // in flight. The response is then dropped without changing state or recording
                    // a show.
                    if (WeatherFeedsTopManager.INSTANCE.isFeedsTop(cityId)) {
                        MJLogger.i("WeatherIndexViewControl", "getAdIndex success is now feeds top abort for city:" + cityId);
                        return;
                    }
                    MJLogger.i("WeatherIndexViewControl", "getAdIndex onSuccess city:" + cityId);
                    if (adControls != null && adControls.size() > 1) {
                        // Ads whose indexType is not 1 sort before inserts, and inserts sort by
                        // ascending index. For example, insert indexes 5 and 2 compare as 3 > 0,
                        // so 2 comes first. Replacements therefore run in insertAdControls before
                        // any insert shifts positions.
                        Collections.sort(adControls, new Comparator<CommonAdControl>() {
                            @Override
                            public int compare(CommonAdControl lhs, CommonAdControl rhs) {
                                if (lhs == null || rhs == null
                                        || lhs.getAdInfo() == null || rhs.getAdInfo() == null) {
                                    return 0;
                                }
                                if (lhs.getAdInfo().indexType == 1 && rhs.getAdInfo().indexType == 1) {
                                    return (int) (lhs.getAdInfo().index - rhs.getAdInfo().index);
                                }
                                if (lhs.getAdInfo().indexType != 1) {
                                    return -1;
                                }
                                return 1;
                            }
                        });
                    }
                    // Stored even when null or empty, in which case recordAdShow records nothing.
                    WeatherIndexViewControl.this.adControls = adControls;
                    if (adControls != null && adControls.size() > 0) {
                        // Hash of the ads' string forms. An unchanged hash skips the redraw but
                        // still reaches recordAdShow.
                        String newHash = computeListHash(adControls);
                        if (!newHash.equals(lastAdHash)) {
                            pendingAdControls = adControls;
                            // On the main thread the redraw runs at once. Otherwise it is posted
                            // to the RecyclerView, which is possible only while the view is
                            // attached.
                            if (Looper.getMainLooper() == Looper.myLooper()) {
                                updateView2();
                            } else {
                                if (recyclerView != null && recyclerView.isAttachedToWindow()) {
                                    recyclerView.post(() -> updateView2());
                                } else {
                                    // Not recorded as applied, so a later identical response
                                    // still redraws.
                                    newHash = null;
                                }
                            }
                        }
                        // Any non-empty response resets impression tracking, so recordAdShow below
                        // records these ads even if an earlier set was already recorded in this
                        // visible stretch.
                        adShowRecorded = false;
                        lastAdHash = newHash;
                    }
                    // Runs on every success, including dropped duplicates; adShowRecorded limits
                    // recording to once per visible stretch.
                    recordAdShow();
                }

                @Override
                public void onFailed(ERROR_CODE error, String session) {
                    MJLogger.w("WeatherIndexViewControl", "getAdIndex failed error:" + error + ", session:" + session + ", city:" + cityId);
                    // A failed request still records impressions for the previously stored
                    // adControls if the card is visible.
                    recordAdShow();
                }
            });
        }
    }

    /**
     * 重新加载指数并合入广告后刷新列表
     */
    @UiThread
    private void updateView2() {
        // Does nothing until initViews has created the adapter and the RecyclerView.
        MJLogger.d("live_index_title", "updateView()");
        if (indexAdapter != null && recyclerView != null) {
            // RecyclerView rejects adapter data changes during a layout pass, so the redraw
            // retries every 100 ms until layout ends. A detached view skips the wait and updates
            // at once.
            if (recyclerView.isComputingLayout() && recyclerView.isAttachedToWindow()) {
                recyclerView.postDelayed(() -> updateView2(), 100);
            } else {
                // reloadIndexes first restores the card's own list, then buildDisplayIndexes
                // applies ads and feed entries to it. Because the list starts fresh each time,
                // repeated redraws do not stack insertions.
                reloadIndexes();
                buildDisplayIndexes();
                if (!displayIndexes.isEmpty()) {
                    indexAdapter.updateIndexList(displayIndexes, adControlMap);
                } else {
                    // With nothing to show, the adapter is still notified so it drops any old
                    // rows.
                    indexAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Applies pending ads to indexes, adds optional forum and typhoon entries from the weather
     * ads, then copies the result into displayIndexes.
     */
    private void buildDisplayIndexes() {
        // pendingAdControls is not cleared after use, so every later redraw, such as one after the
        // index data changes, applies the last ads again.
        if (pendingAdControls != null) {
            insertAdControls(pendingAdControls);
        }
        // Weather is read for MJAreaManager's current area, not for indexCard's area.
        Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
        if (weather != null && weather.mDetail != null && weather.mDetail.mAdvertisement != null) {
            // A forum entry needs needShow, the CN language, no existing forum entry, and a
            // non-empty title and icon.
            Advertisement.Ad ad = weather.mDetail.mAdvertisement.getAd("forum_0");
            if (ad != null && ad.needShow()) {
                // 仅在中文语言下显示
                if (SettingCenter.getInstance().getCurrentLanguage().name().equals("CN")
                        && !hasForumIndex()) {
                    //根据索引添加生命指数
                    if (ad.mItem != null
                            && !TextUtils.isEmpty(ad.mItem.mTitle)
                            && !TextUtils.isEmpty(ad.mItem.mIcon)) {
                        IndexList.Index index = new IndexList().new Index();
                        index.mDescription = ad.mItem.mDescription;
                        index.mTitle = ad.mItem.mTitle;
                        index.mIconUrl = ad.mItem.mIcon;
                        // The "forum" marker lets hasForumIndex detect this entry and prevents a
                        // second one.
                        index.mUrl = "forum";
                        index.mCode = (int) ad.mItem.mId;
                        //插在第四位
                        if (indexes.size() > 3) {
                            indexes.add(3, index);
                        } else {
                            // With three or fewer entries, the forum entry is appended, so it can
                            // sit before the fourth slot.
                            indexes.add(index);
                        }
                    }
                }
            }
            // The typhoon entry appears only before the ad's end time, under the same CN, title
            // and icon checks, and only if no "typhoon" entry exists yet.
            ad = weather.mDetail.mAdvertisement.getAd("disaster_0");
            if (ad != null) {
                if (System.currentTimeMillis() < ad.mEndTime) {
                    if (SettingCenter.getInstance().getCurrentLanguage().name().equals("CN")
                            && !hasTyphoonIndex()) {
                        if (ad.mItem != null
                                && !TextUtils.isEmpty(ad.mItem.mTitle)
                                && !TextUtils.isEmpty(ad.mItem.mIcon)) {
                            IndexList.Index index = new IndexList().new Index();
                            index.mDescription = ad.mItem.mDescription;
                            index.mTitle = ad.mItem.mTitle;
                            index.mIconUrl = ad.mItem.mIcon;
                            // 台风页url为typhoon
                            index.mUrl = "typhoon";
                            index.mCode = (int) Integer.valueOf(String.valueOf(ad.mItem.mId));
                            long actNum = 0;
                            // The item's url text is parsed as JSON and its "num" value becomes
                            // the typhoon number. Unparseable text is logged and leaves 0, and
                            // optLong also gives 0 when the key is missing.
                            try {
                                JSONObject jo = new JSONObject(ad.mItem.mUrl);
                                actNum = jo.optLong("num");
                            } catch (Exception e) {
                                MJLogger.e("typhoon index", e);
                            }
                            index.mTyphoonNum = actNum;
                            // Goes to position 4 (the fifth slot) when more than four entries
                            // exist, otherwise it is appended. A forum entry added just before
                            // counts toward this size.
                            if (indexes.size() > 4) {
                                indexes.add(4, index);
                            } else {
                                indexes.add(index);
                            }
                        }
                    }
                }
            }
        }
        // Cleared and refilled rather than replaced, because the adapter holds this exact list
        // instance.
        displayIndexes.clear();
        //displayIndexes保存indexes的副本
        displayIndexes.addAll(indexes);
    }

    /**
     * Concatenates the string form of each non-null element and returns its MD5. A null list, an
     * empty list or all-null elements give "". Two lists count as equal exactly when their
     * concatenated string forms match.
     */
    private String computeListHash(List list) {
        StringBuilder targetStr = new StringBuilder();
        if (null != list && list.size() > 0) {
            for (Object o : list) {
                if (null != o) {
                    targetStr.append(String.valueOf(o));
                }
            }
        }
        if (targetStr.length() > 0) {
            return MD5Util.encryptToMD5(targetStr.toString());
        } else {
            return "";
        }
    }

    /**
     * Linear scan for the "forum" marker that buildDisplayIndexes sets.
     */
    private boolean hasForumIndex() {
        for (int i = 0; i < indexes.size(); i++) {
            if ("forum".equals(indexes.get(i).mUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan for the "typhoon" marker that buildDisplayIndexes sets.
     */
    private boolean hasTyphoonIndex() {
        for (int i = 0; i < indexes.size(); i++) {
            if ("typhoon".equals(indexes.get(i).mUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将广告插入或替换到指数列表中
     */
    private void insertAdControls(List<CommonAdControl> adControls) {
        if (null == adControls || adControls.isEmpty()) {
            return;
        }
        // Handles ads in the order sorted by getAdIndex. indexType 1 inserts a new entry,
        // indexType 2 replaces an entry with a matching mCode, and other types are ignored.
        for (int i = 0; i < adControls.size(); i++) {
            CommonAdControl control = adControls.get(i);
            if (control == null) {
                continue;
            }
            AdCommon adInfo = control.getAdInfo();
            if (adInfo == null) {
                continue;
            }
            if (adInfo.indexType == 1) {// 插入到相应位置
                IndexList.Index index = new IndexList().new Index();
                // For inserted ads, mCode holds the ad's 1-based position, not an index code.
                index.mCode = (int) adInfo.index;
                if (!TextUtils.isEmpty(adInfo.clickUrl)) {
                    index.mUrl = adInfo.clickUrl;
                } else {
                    // An insert ad without a click url is skipped and never enters adControlMap.
                    continue;
                }
                if (!TextUtils.isEmpty(adInfo.description)) {
                    index.mDescription = adInfo.description;
                }
                if (!TextUtils.isEmpty(adInfo.title)) {
                    index.mTitle = adInfo.title;
                }
                if (adInfo.iconInfo != null && !TextUtils.isEmpty(adInfo.iconInfo.iconUrl)) {
                    index.mIconUrl = adInfo.iconInfo.iconUrl;
                }
                index.id = adInfo.id;
                // The key is the ad id in decimal string form, matching index.id.
                adControlMap.put(index.id + "", control);
                index.isAd = true;
                // The ad position is 1-based. For example, index 3 becomes list position 2, while
                // 0 stays 0.
                int insertIndex = (int) adInfo.index;
                if (insertIndex > 0) {
                    insertIndex--;
                }
                MJLogger.d("sea", "sea--insertIndexAd index:" + insertIndex + "--title:" + index.mTitle);
                // A negative position or one past the end appends instead. For example, index 10
                // with 8 entries gives 9, which is past the end, so the entry is appended.
                if (indexes.size() > insertIndex && insertIndex >= 0) {
                    indexes.add(insertIndex, index);
                } else {
                    indexes.add(index);
                }
            } else if (adInfo.indexType == 2) {// 替换相应位置
                // Only the first entry whose mCode equals the ad's index is replaced. If none
                // matches, the ad is ignored.
                for (int j = 0; j < indexes.size(); j++) {
                    IndexList.Index index = indexes.get(j);
                    if (index.mCode == adInfo.index) {
                        // Edits copy() of the entry instead of the entry itself. The original
                        // object also lives in indexCard's list, which reloadIndexes copies from
                        // on every redraw.
                        IndexList.Index newIndex = indexes.get(j).copy();
                        newIndex.mCode = (int) adInfo.index;
                        if (!TextUtils.isEmpty(adInfo.description)) {
                            newIndex.mDescription = adInfo.description;
                        }
                        if (!TextUtils.isEmpty(adInfo.title)) {
                            newIndex.mTitle = adInfo.title;
                        }
                        if (adInfo.iconInfo != null && !TextUtils.isEmpty(adInfo.iconInfo.iconUrl)) {
                            newIndex.mIconUrl = adInfo.iconInfo.iconUrl;
                        }
                        newIndex.id = adInfo.id;
                        // Without a click url, the replaced text and icon still show, but the
                        // entry is not marked as an ad and is not mapped to its control.
                        if (!TextUtils.isEmpty(adInfo.clickUrl)) {
                            newIndex.mUrl = adInfo.clickUrl;
                            adControlMap.put(newIndex.id + "", control);
                            newIndex.isAd = true;
                        }
                        // Removing and re-adding at j keeps the entry's place in the order.
                        indexes.remove(j);
                        indexes.add(j, newIndex);
                        break;
                    }
                }

            }
        }
    }

    /**
     * Requires indexCard.indexList.mIndex to be non-null and indexAdapter to exist. It also resets
     * the adapter's image list before refilling.
     */
    private void reloadIndexes() {
        if (indexes != null) {
            indexes.clear();
            indexAdapter.resetImgList();
            indexes.addAll(indexCard.indexList.mIndex);
        }
    }

    private void refreshIndexList() {
        if (indexCard == null) {
            return;
        }
        if (indexCard.indexList != null && indexCard.indexList.mIndex != null) {
            String newHash = computeListHash(indexCard.indexList.mIndex);
            // Redraws and fetches ads only when the index list's hash changes. For example,
            // binding the same card twice redraws once; the second bind only checks image loading.
            if (!newHash.equals(lastIndexHash)) {
                lastIndexHash = newHash;
                updateView2();
                //设置完数据就拉取广告数据
                getAdIndex();
            } else {
                // 指数未变化时只检查图片加载
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        indexAdapter.checkImgLoad();
                    }
                });
            }
        }
    }

    @Override
    public void onBindViewData(IndexCard data) {
        // The card is made visible on every bind.
        getView().setVisibility(View.VISIBLE);
        // needAdIndex is reset when either card or its area is missing, when the city id differs,
        // or when the language changed since the last bind.
        if (null == data || null == indexCard || null == data.areaInfo || null == indexCard.areaInfo
                || data.areaInfo.cityId != indexCard.areaInfo.cityId
                || language != SettingCenter.getInstance().getCurrentLanguage()) {
            needAdIndex = true;
            language = SettingCenter.getInstance().getCurrentLanguage();
        }
        // Stored before bindViewInitIndexList, which reads it.
        indexCard = data;
        bindViewInitIndexList();
        MJLogger.d("live_index_title", "onBindViewData()");
        // The title ad reloads on every bind, independently of the index ads.
        loadLiveIndexTitleAdData(data.areaInfo.cityId);
    }

    @Override
    public void onBindView(View contentView) {
        MJLogger.d("live_index_title", "onBindView()");
    }

    @Override
    protected int getResLayoutId() {
        MJLogger.d("live_index_title", "getResLayoutId()");
        return R.layout.homepage_weather_item_index;
    }

    @Override
    protected void onCreatedView(View parentView) {
        initViews(parentView);
        MJLogger.d("live_index_title", "onCreatedView()");
    }

    private void initViews(View parentView) {
        recyclerView = parentView.findViewById(R.id.rv_index);
        // Four columns, vertical scrolling, not reversed.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new IndexRecycleDivider(getContext()));
        // Receives the same displayIndexes and adControlMap instances that later code mutates in
        // place.
        indexAdapter = new IndexRecycleAdapter(getContext(), displayIndexes, adControlMap);
        recyclerView.setAdapter(indexAdapter);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        liveIndexAdView = parentView.findViewById(R.id.ad_live_index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the title ad's marquee if its style creator is an AdStyleTitleCreater and the
        // marquee is still scrolling.
        if (liveIndexAdView != null) {
            CommonAdViewControl adStyleViewControl = liveIndexAdView.getAdStyleViewControl();
            if (adStyleViewControl != null) {
                AbsAdStyleViewCreater creater = adStyleViewControl.getCreater();
                if (creater != null && creater instanceof AdStyleTitleCreater) {
                    MarqueeTextView marqueeTextView = ((AdStyleTitleCreater) creater).getMarqueeTextView();
                    if (null != marqueeTextView && !marqueeTextView.isPaused()) {
                        marqueeTextView.stopScroll();
                    }
                }
            }
        }
    }

    /**
     * 刷新指数列表，需要时拉取广告
     */
    public void bindViewInitIndexList() {
        // refreshIndexList may already have called getAdIndex, which clears needAdIndex unless
        // feeds top aborted it, so the check below then skips a second request.
        refreshIndexList();
        if (needAdIndex) {
            getAdIndex();
        } else {
            MJLogger.w("WeatherIndexViewControl", "bindViewInitIndexList but no need to getAdIndex city:"
                    + (indexCard != null && indexCard.areaInfo != null ?  indexCard.areaInfo.cityId : -1));
        }
    }

    /**
     * itemview显示时录入广告展示
     */
    public void recordAdShow() {
        // The card counts as shown when its adapter position lies between mAdapterFirPos and
        // mAdapterLastPos inclusive.
        boolean isViewShow = getViewPosition() >= mAdapterFirPos && getViewPosition() <= mAdapterLastPos;
        if (isViewShow) {
            // Each non-null ad with ad info is recorded once per visible stretch. Scrolling out
            // clears the flag, so the next appearance records again.
            if (!adShowRecorded && adControls != null && !adControls.isEmpty()) {
                for (CommonAdControl control : adControls) {
                    if (control == null || control.getAdInfo() == null) {
                        continue;
                    }
                    control.recordShow();
                }
                adShowRecorded = true;
            }
        } else {
            adShowRecorded = false;
        }
    }

    /**
     * 加载生活指数标题广告数据
     */
    public void loadLiveIndexTitleAdData(final int cityId) {
        if (liveIndexAdView != null) {
            liveIndexAdView.loadPositionData(cityId, AdCommonInterface.AdPosition.POS_HOME_INDEX_WORD_LINK, new AbsCommonViewVisibleListenerImpl(liveIndexAdView) {
                @Override
                public void onAdCommonViewVisible() {
                    // Visible callbacks within 500 ms of the last accepted one are ignored. For
                    // example, callbacks at 0, 300 and 700 ms record shows at 0 and 700. Because
                    // lastAdShowTime starts at 0, the first callback is accepted.
                    if (System.currentTimeMillis() - lastAdShowTime <= 500) {
                        MJLogger.d("live_index_title", "invalid ad data success cityId:" + cityId);
                    } else {
                        lastAdShowTime = System.currentTimeMillis();
                        MJLogger.d("live_index_title", "ad data success cityId:" + cityId);
                        liveIndexAdView.setVisibility(View.VISIBLE);
                        liveIndexAdView.recordShow(true, true);
                    }
                }

                @Override
                public void onAdCommonViewGone(MojiAdGoneType type) {
                    MJLogger.d("live_index_title", "ad data fail");
                    // When the ad goes away for any gone type, the view is hidden.
                    liveIndexAdView.setVisibility(View.GONE);
                }
            });
        } else {
            MJLogger.d("live_index_title", "commonAdView == null :" + (liveIndexAdView == null));
        }
    }
}
