/*
 * Builds up to three service cards (allergy, running, sunstroke) inside a LinearLayout and reports
 * how long each one stays on screen. The expected order is onCreatedView, which sets the container
 * and inflater, then onBindViewData, which binds a city and observes its LiveData, then
 * requestData, which asks the view module to fetch. Each LiveData update goes through
 * cardDataObserver to onDataReady. That method filters and sorts the entities in buildCardBeans,
 * rebuilds the card views and stores the sorted list in cardBeans. eventWeatherCard then matches
 * the container's children to cardBeans by index and compares each card's visibility with
 * cardStatusMap to send show and stay-time events.
 */
package com.dradenix.card.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.dradenix.card.R;
import com.dradenix.card.card.AllergyCard;
import com.dradenix.card.card.BaseWeatherServiceCard;
import com.dradenix.card.card.RunningCard;
import com.dradenix.card.card.SunStrokeCard;
import com.dradenix.card.card.WeatherServiceCard;
import com.dradenix.card.data.WeatherCardPreference;
import com.dradenix.card.manager.WeatherCardViewModule;
import com.dradenix.card.util.TimeUtil;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.card.CardBaseEntity;
import com.dradenix.http.card.CardEntitiesResp;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherServiceCardPresenter implements IWeatherServiceCardP {
    /**
     * Cards created by the latest update, in display order; onDataReady clears and refills the
     * list, and onDestroy calls onDestroy on each.
     */
    private ArrayList<BaseWeatherServiceCard> cards = new ArrayList<>();
    private LiveData<CardEntitiesResp> cardData;
    private AreaInfo cityInfo;
    private LinearLayout container;
    private LayoutInflater inflater;
    private WeatherServiceCard.EventWeatherCardListener listener;
    /**
     * City of the previous data update, used so the listener's needEvent fires only when the city
     * changes.
     */
    private AreaInfo lastCityInfo;
    /**
     * Visible height below the status, title and tab bars, set in onCreatedView; eventWeatherCard
     * uses it as the window height when it is passed zero.
     */
    private int cardMaxHeight;
    /**
     * Sorted beans from the last update; bean i matches container child i, and eventWeatherCard
     * relies on that match.
     */
    private List<WeatherCardBean> cardBeans;
    private ErrorType errorType;
    private WeatherCardViewModule cardViewModule;
    /**
     * Accepts a response only when its cityID equals the bound city's cache key. A null or
     * other-city response is handled as a network error with no entities, so at most the running
     * card can still appear.
     */
    Observer<CardEntitiesResp> cardDataObserver = new Observer<CardEntitiesResp>() {
        @Override
        public void onChanged(@Nullable CardEntitiesResp cardEntities) {
            if (cardEntities != null && cardEntities.cityID == cityInfo.getCacheKey()) {
                onDataReady(cardEntities, ErrorType.SUCCESS);
            } else {
                onDataReady(null, ErrorType.NET);
            }
        }
    };
    /**
     * Last known visibility per card type, kept across scroll events so that a card's
     * stayStartTime survives until its visibility flips.
     */
    private Map<WeatherServiceCardType, CardStatus> cardStatusMap = new HashMap<>();

    /**
     * 检测卡片是否需要显示，先判断显示间隔，再判断时间范围
     */
    private boolean checkCardNeedShow(CardBaseEntity baseEntity, WeatherServiceCardType type, WeatherCardPreference cardPreference, Calendar nowCalendar) {
        // Any null argument hides the card.
        if (baseEntity == null || type == null || cardPreference == null || nowCalendar == null) {
            MJLogger.i("WeatherServiceCardPrese", "checkCardNeedShow type:" + type + ", invalid arguments return false , city:" + (cityInfo == null ? "null" : cityInfo.getCacheKey()));
            return false;
        }
        // The day interval is checked first, then TimeUtil's time-of-day window from card_time;
        // the card shows only if both pass.
        return checkDateRange(baseEntity, type, cardPreference, nowCalendar) && TimeUtil.Companion.checkTimeRange(baseEntity.card_time, nowCalendar);
    }

    /**
     * 检测卡片是否应该显示在当前日期
     */
    private boolean checkDateRange(CardBaseEntity baseEntity, WeatherServiceCardType type, WeatherCardPreference preference, Calendar nowCalendar) {
        // A rate of 0 means no interval, so the card may show on every update.
        if (baseEntity.card_rate == 0) {
            MJLogger.i("WeatherServiceCardPrese", "checkDateRange type:"
                    + type + ", card_rate 0 return true , city:"
                    + (cityInfo != null ? cityInfo.getCacheKey() : "null"));
            return true;
        }
        int nowDate = nowCalendar.get(Calendar.DAY_OF_YEAR);
        int lastShowDate = -1;
        // Each type has its own stored last-show day per city, which buildCardBeans writes when it
        // picks the card.
        switch (type) {
            case ALLERGY_CARD:
                lastShowDate = preference.getAllergyLastShowDate(cityInfo);
                break;
            case RUNNING_CARD:
                lastShowDate = preference.getRunningLastShowDate(cityInfo);
                break;
            case SUNSTROKE_CARD:
                lastShowDate = preference.getSunStrokeLastShowDate(cityInfo);
                break;
            default:
                MJLogger.i("WeatherServiceCardPrese", "checkDateRange type:"
                        + type + ", type not valid return false , city:"
                        + (cityInfo != null ? cityInfo.getCacheKey() : "null"));
                return false;
        }
        MJLogger.i("WeatherServiceCardPrese", "checkDateRange type:"
                + type + ", nowDate:"
                + nowDate + ", lastShowDate:"
                + lastShowDate + ", card_rate:"
                + baseEntity.card_rate + ", city:"
                + (cityInfo != null ? cityInfo.getCacheKey() : "null"));
        // Shows once the interval has passed. With rate 3 and last day 97, day 100 gives 3 >= 3
        // and shows, while day 99 does not. A current day below the last one (last 360, now 5)
        // also shows, because the day-of-year count restarts each year.
        return nowDate < lastShowDate || nowDate - lastShowDate >= baseEntity.card_rate;
    }

    private BaseWeatherServiceCard createCard(WeatherServiceCardType cardType) {
        BaseWeatherServiceCard card = null;
        // A type with no case here returns null.
        switch (cardType) {
            case SUNSTROKE_CARD:
                card = new SunStrokeCard(this);
                break;
            case ALLERGY_CARD:
                card = new AllergyCard(this);
                break;
            case RUNNING_CARD:
                card = new RunningCard(this);
                break;
        }
        return card;
    }

    /**
     * 第一步:判断要显示的卡片(过滤掉等级为0、不在有效时间和未到显示间隔的卡片)
     * 第二步:将集合进行排序
     *
     * @return 将要显示的卡片处理后的集合
     */
    private List<WeatherCardBean> buildCardBeans(CardEntitiesResp cardEntities, Calendar nowCalendar) {
        // The map's iteration order is not the display order, so the list is sorted below.
        SimpleArrayMap<WeatherServiceCardType, CardBaseEntity> map = new ArrayMap<>();
        WeatherCardPreference cardPreference = new WeatherCardPreference();
        CardBaseEntity allergyCard = null;
        CardBaseEntity sunstroke = null;
        // Picking a card stores today's day-of-year at build time, so the interval starts even if
        // the card never reaches the screen.
        int nowDate = nowCalendar.get(Calendar.DAY_OF_YEAR);
        if (cardEntities != null) {
            allergyCard = cardEntities.allergy_card;
            // Allergy needs a today level above 0, then it must pass the interval and time-window
            // checks.
            if (allergyCard != null && allergyCard.tod_level > 0) {
                if (checkCardNeedShow(allergyCard, WeatherServiceCardType.ALLERGY_CARD, cardPreference, nowCalendar)) {
                    map.put(WeatherServiceCardType.ALLERGY_CARD, cardEntities.allergy_card);
                    cardPreference.setAllergyLastShowDate(cityInfo, nowDate);
                }
            }
            sunstroke = cardEntities.siriasis_card;
        }
        CardBaseEntity running = null;
        // With the keep-running preference on, the running card skips every level and interval
        // check, even when no response arrived; its bean then holds a null entity.
        if (cardPreference.getKeepRunning() && cardEntities == null) {
            map.put(WeatherServiceCardType.RUNNING_CARD, null);
            cardPreference.setRunningLastShowDate(cityInfo, nowDate);
        } else if (cardPreference.getKeepRunning() && cardEntities != null && cardEntities.sport_card != null) {
            running = cardEntities.sport_card;
            map.put(WeatherServiceCardType.RUNNING_CARD, cardEntities.sport_card);
            cardPreference.setRunningLastShowDate(cityInfo, nowDate);
        } else if (cardEntities != null && cardEntities.sport_card != null && cardEntities.sport_card.tod_level > 0) {
            running = cardEntities.sport_card;
            if (checkCardNeedShow(running, WeatherServiceCardType.RUNNING_CARD, cardPreference, nowCalendar)) {
                map.put(WeatherServiceCardType.RUNNING_CARD, cardEntities.sport_card);
                cardPreference.setRunningLastShowDate(cityInfo, nowDate);
            }
        }


        // Sunstroke is judged by hasValidGrade on its datas list instead of by tod_level.
        if (cardEntities != null && hasValidGrade(sunstroke)) {
            if (checkCardNeedShow(sunstroke, WeatherServiceCardType.SUNSTROKE_CARD, cardPreference, nowCalendar)) {
                map.put(WeatherServiceCardType.SUNSTROKE_CARD, cardEntities.siriasis_card);
                cardPreference.setSunStrokeLastShowDate(cityInfo, nowDate);
            }
        }
        // Returns null rather than an empty list when nothing qualifies; onDataReady then leaves
        // the container empty and stores null, which makes eventWeatherCard return early.
        if (map.isEmpty()) {
            return null;
        }
        List<WeatherCardBean> cardBeenList = new ArrayList<>(map.size());
        for (int i = 0; i < map.size(); i++) {
            WeatherServiceCardType cardType = map.keyAt(i);
            CardBaseEntity cardBaseEntity = map.valueAt(i);
            cardBeenList.add(new WeatherCardBean(cardBaseEntity, cardType));
        }
        // Orders by sort descending, then by newer create_time, and puts beans with a null entity
        // (a forced running card) first. For example, sorts 9, 5@10 and 5@20 end up as 9, then
        // 5@20, then 5@10.
        Collections.sort(cardBeenList, new Comparator<WeatherCardBean>() {
            // order in desc
            @Override
            public int compare(WeatherCardBean weatherCardBean, WeatherCardBean weatherCardBean2) {
                // Might be null
                if (weatherCardBean == null && weatherCardBean2 == null) {
                    return 0;
                }
                if (weatherCardBean == null) {
                    return -1;
                }
                if (weatherCardBean2 == null) {
                    return 1;
                }

                if (weatherCardBean.entity == null && weatherCardBean2.entity == null) {
                    return 0;
                }

                if (weatherCardBean.entity == null) {
                    return -1;
                }

                if (weatherCardBean2.entity == null) {
                    return 1;
                }
                if (weatherCardBean2.entity.sort == weatherCardBean.entity.sort) {
                    // Compares the two times directly so the order holds however far apart they are.
                    return Long.compare(weatherCardBean2.entity.create_time, weatherCardBean.entity.create_time);
                } else {
                    // Positive when the second bean has the higher sort, which places the second
                    // bean first.
                    return weatherCardBean2.entity.sort - weatherCardBean.entity.sort;
                }
            }
        });
        return cardBeenList;
    }

    private void setContainer(View view) {
        if (view == null) {
            return;
        }
        // Any other view type leaves container unset, and onBindViewData then does nothing.
        if (view instanceof LinearLayout) {
            container = (LinearLayout) view;
        }
    }


    /**
     * 判断datas里面type为0(否则取第一条)的数据等级是否大于0
     */
    private boolean hasValidGrade(CardBaseEntity baseEntity) {
        if (baseEntity == null) {
            return false;
        }
        if (baseEntity.datas == null || baseEntity.datas.isEmpty()) {
            return false;
        }
        // Falls back to the first entry when no entry has type 0. For example, types 2 and 0 with
        // grades 3 and 0 use the type-0 entry and return false.
        CardBaseEntity.Data data = baseEntity.datas.get(0);
        for (CardBaseEntity.Data pellenScale : baseEntity.datas) {
            if (pellenScale != null && pellenScale.type == 0) {
                data = pellenScale;
                break;
            }
        }
        // Reached when the first entry is null and no entry has type 0.
        if (data == null) {
            return false;
        }
        return data.grade > 0;
    }

    /**
     * Rebuilds the cards from scratch: it stores the error kind, removes the old views, builds
     * beans, then for each bean creates a card, adds its view, fills it and records it. It needs
     * container and inflater from onCreatedView.
     */
    private void onDataReady(CardEntitiesResp cardEntities, ErrorType error) {
        MJLogger.i("WeatherServiceCardPrese", "onDataReady type:"
                + error + ", city:"
                + (cityInfo == null ? "null" : cityInfo.getCacheKey()));
        Calendar nowCalendar = Calendar.getInstance();
        this.errorType = error;
        this.container.removeAllViews();
        this.cards.clear();
        List<WeatherCardBean> cardBeens = buildCardBeans(cardEntities, nowCalendar);
        if (cardBeens != null && !cardBeens.isEmpty()) {
            for (int j = 0; j < cardBeens.size(); j++) {
                WeatherCardBean cardBean = cardBeens.get(j);
                if (cardBean != null) {
                    BaseWeatherServiceCard card = this.createCard(cardBean.type);
                    // The view is added to the container before setData fills it with the bean's
                    // entity.
                    this.container.addView(card.getCardView(this.inflater, this.container), card.getCardLayoutParams());
                    card.setData(cardBean.entity);
                    this.cards.add(card);
                }
            }
        }
        // Stored even when null, which keeps the beans and the container's children index-aligned
        // for eventWeatherCard.
        this.cardBeans = cardBeens;
        // Fires on the first update and whenever the city differs from the last update's; repeated
        // updates for the same city do not fire it.
        if (this.lastCityInfo == null || !this.lastCityInfo.equals(this.cityInfo)) {
            if (this.listener != null) {
                listener.needEvent();
            }
        }
        this.lastCityInfo = this.cityInfo;
    }


    /**
     * With forceHide false, sends a stay-time event for each visible card, measured from its
     * stayStartTime to now, and marks every tracked card hidden. With forceHide true it does
     * nothing.
     */
    public void checkStayTime(boolean forceHide) {
        if (!forceHide) {
            for (Map.Entry<WeatherServiceCardType, CardStatus> statusEntry : cardStatusMap.entrySet()) {
                if (statusEntry.getValue().visible) {
                    long nowStart = System.currentTimeMillis();
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_CARD_TIME_OF_STAY, statusEntry.getValue().classifyNo, nowStart - statusEntry.getValue().stayStartTime);
                }
                statusEntry.getValue().visible = false;
            }
        }
    }

    /**
     * Records a current visibility per card in currentStatusMap, then compares it with
     * cardStatusMap: hidden to shown sends a show event, and shown to hidden sends a stay-time
     * event. It returns at once without a container or beans.
     */
    public void eventWeatherCard(int scrollY, int wHeight, int offsetY, boolean parentShow) {
        if (container == null || cardBeans == null) {
            return;
        }
        MJLogger.d("WeatherServiceCardPrese", "eventWeatherCard parent " + container.getParent());

        // Every status made in this call shares this start time, so a stay length is the gap
        // between two calls' start times.
        long start = System.currentTimeMillis();
        // 可见性统计 开始
        // 记录cardBeans中每张卡片当前是否展示在外面
        Map<WeatherServiceCardType, CardStatus> currentStatusMap = new HashMap<>();
        // When the parent is hidden, every card with an entity is recorded as out, so cards that
        // were visible end their stay below.
        if (!parentShow) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (i < cardBeans.size()) {
                    WeatherCardBean cardBean = cardBeans.get(i);
                    if (cardBean == null || cardBean.entity == null) {
                        continue;
                    }
                    MJLogger.d("WeatherServiceCardPrese", "eventWeatherCard out " + cardBean.type);
                    CardStatus currentStatus = new CardStatus(false, start, cardBean.entity.classify_no);

                    currentStatusMap.put(cardBean.type, currentStatus);
                }
            }
        } else if (scrollY == 0 || container.getHeight() == 0) {
            // Do nothing
        } else if (container.getParent() == null) {
            // tab不可见
            checkStayTime(false);
        } else {
            // tab可见

            // y坐标从上往下，y是往上滑scroll
            // 屏幕结束位置相对卡片容器的坐标
            wHeight = wHeight == 0 ? cardMaxHeight : wHeight;
            // Distance from the container's top to the screen end. For example, wHeight 1000,
            // scrollY 1200 and offsetY 500 give 300. A first card 250 high fits (250 <= 300), and
            // the remaining 50 leaves a second 250-high card out.
            int screenEnd = wHeight - (scrollY - offsetY);
            // 从第一张卡片开始顺序遍历，每次减去已遍历卡片的高度
            for (int i = 0; i < container.getChildCount(); i++) {
                View cardView = container.getChildAt(i);

                // A card counts as in only when the screen end lies within the window and the
                // whole card height fits above it.
                boolean in = screenEnd >= 0 && screenEnd <= wHeight && cardView.getHeight() <= screenEnd;

                if (i < cardBeans.size()) {
                    WeatherCardBean cardBean = cardBeans.get(i);
                    if (cardBean != null && cardBean.entity != null) {
                        CardStatus lastStatus = cardStatusMap.get(cardBean.type);
                        if (lastStatus != null) {
                            // 以前是可见的
                            if (lastStatus.visible) {
                                // A card that was already visible stays visible while it is only
                                // partly exposed, so small scrolls do not end and restart its
                                // stay.
                                if (!in) {
                                    // 如果内部卡片露出一半，也算可见
                                    if ((screenEnd > 0 && screenEnd < cardView.getHeight())/*内部露出第一张一半 或者*/
                                            || (screenEnd > cardView.getHeight() && screenEnd < cardView.getHeight() + wHeight))/*内部露出第2张一半 */ {
                                        in = true;
                                    }
                                }
                            }
                        }
                        MJLogger.d("WeatherServiceCardPrese", "eventWeatherCard " + (in ? "in " : "out ") + cardBean.type);
                        CardStatus currentStatus = new CardStatus(in, start, cardBean.entity.classify_no);
                        currentStatusMap.put(cardBean.type, currentStatus);
                    }
                }

                // Shifts the reference past this child, because the children stack from the top.
                screenEnd -= cardView.getHeight();
            }
        }

        // 计算
        for (int i = 0; i < cardBeans.size(); i++) {
            WeatherCardBean cardBean = cardBeans.get(i);
            if (cardBean == null || cardBean.entity == null) {
                continue;
            }

            CardStatus lastStatus = cardStatusMap.get(cardBeans.get(i).type);

            // A type seen for the first time starts as hidden at time 0, so a first visible status
            // sends a show event.
            if (lastStatus == null) {
                lastStatus = new CardStatus(false, 0, cardBean.entity.classify_no);
                cardStatusMap.put(cardBeans.get(i).type, lastStatus);
            }

            CardStatus currentStatus = currentStatusMap.get(cardBeans.get(i).type);

            // No current status means this call made no measurement for the card (zero scroll,
            // zero height or hidden tab), so its last state and start time stay as they are.
            if (currentStatus == null) {
                continue;
            }

            if (lastStatus.visible != currentStatus.visible) {
                // 状态发生变化
                if (lastStatus.visible) {
                    // The stay length is this call's start minus the start stored when the card
                    // became visible.
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_CARD_TIME_OF_STAY, cardBean.entity.classify_no, currentStatus.stayStartTime - lastStatus.stayStartTime);
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_CARD_SHOW, cardBean.entity.classify_no);
                }

                // Only a change replaces the stored status, so a card that stays visible keeps its
                // original start time.
                cardStatusMap.put(cardBeans.get(i).type, currentStatus);
            }
        }
        // 可见性统计 结束
    }


    /**
     * 获取当前页面的城市信息
     */
    @Override
    public AreaInfo getAreaInfo() {
        return cityInfo;
    }

    @Override
    public ErrorType getErrorType() {
        return errorType;
    }

    public int getResLayoutId() {
        return R.layout.homepage_weather_item_service_card;
    }

    public void onBindViewData(WeatherServiceCard model) {
        // Does nothing until onCreatedView has set a LinearLayout container and the model carries
        // a city, a module and a fragment.
        if (container == null || model == null || model.cityInfo == null || model.module == null || model.fragment == null) {
            return;
        }
        MJLogger.i("WeatherServiceCardPrese", "onBindViewData city:" + model.cityInfo.getCacheKey());
        this.cityInfo = model.cityInfo;
        this.cardViewModule = model.module;
        Fragment owner = model.fragment;
        this.listener = model.listener;
        // Detaches from the previous city's LiveData so that its updates no longer reach
        // onDataReady after rebinding.
        if (cardData != null && cardData.hasObservers()) {
            MJLogger.d("WeatherServiceCardPrese", "onBindViewData has observers");
            cardData.removeObserver(cardDataObserver);
            cardData.removeObservers(owner);
            MJLogger.d("WeatherServiceCardPrese", "onBindViewData " + cardData.hasObservers());
        }

        cardData = cardViewModule.getCardData(cityInfo);
        if (cardData != null) {
            // The fragment is the lifecycle owner; LiveData also delivers its current value, if
            // any, to the new observer once the owner is active.
            cardData.observe(owner, cardDataObserver);
        }
    }

    public void onCreatedView(View itemView) {
        this.inflater = LayoutInflater.from(AppDelegate.getAppContext());
        this.setContainer(itemView);
        // Pixel height left below the status bar, the title bar and the tab bar.
        cardMaxHeight = (int) (DeviceTool.getScreenHeight() - DeviceTool.getStatusBarHeight() - DeviceTool.getDeminVal(R.dimen.title_bar_height) - DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height));
    }

    public void onDestroy() {
        MJLogger.d("WeatherServiceCardPresenter", "card onDestroy");
        // Holds only cards from the latest update, since onDataReady clears the list first.
        for (int i = 0; i < cards.size(); i++) {
            BaseWeatherServiceCard card = cards.get(i);
            card.onDestroy();
        }
    }

    /**
     * 请求数据
     */
    @Override
    public void requestData(AreaInfo cityInfo, boolean isDefaulCity) {
        // Does nothing before onBindViewData has set the view module. The result arrives later
        // through the observed LiveData and is accepted only if it matches the bound city.
        if (this.cardViewModule != null && cityInfo != null) {
            cardViewModule.tryRequestCard(cityInfo, isDefaulCity);
        }
    }

    /**
     * Pairs a card type with its entity; the entity is null for a running card forced by the
     * keep-running preference.
     */
    private class WeatherCardBean {
        CardBaseEntity entity;
        WeatherServiceCardType type;

        WeatherCardBean(CardBaseEntity entity, WeatherServiceCardType type) {
            this.entity = entity;
            this.type = type;
        }
    }

    /**
     * One card's visibility, the time that state was recorded, and the classify number sent with
     * its events.
     */
    private static class CardStatus {
        boolean visible;
        long stayStartTime = 0;
        String classifyNo;

        public CardStatus(boolean visible, long stayStartTime, String classifyNo) {
            this.visible = visible;
            this.stayStartTime = stayStartTime;
            this.classifyNo = classifyNo;
        }
    }

    enum WeatherServiceCardType {
        ALLERGY_CARD,
        RUNNING_CARD,
        SUNSTROKE_CARD
    }

}
