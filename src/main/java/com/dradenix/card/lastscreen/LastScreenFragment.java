/*
 * Shows the card page inside a drawer. When the drawer settles, the fragment starts observing card
 * LiveData from MainPageCardViewModule for the located area, and the observer either fills the
 * RecyclerView with sorted cards or falls back to a single request and then an empty view. Opening
 * the drawer registers the fragment on the Bus, records the entry time and updates the title.
 * Closing it unregisters, drops the observers and reports the time spent. While the fragment is
 * registered, app background and foreground events report the stay time and a new show. The drawer
 * callbacks use the ViewModel and views set in onCreateView, so that must have run first.
 */
package com.dradenix.card.lastscreen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJFragment;
import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.bus.Bus;
import com.dradenix.card.R;
import com.dradenix.card.mainpage.data.MainPageCardViewModule;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.card.NewCardResp;
import com.dradenix.http.card.NewCardRespCards;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.city.MJCityNameFormat;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LastScreenFragment extends MJFragment implements XDrawerLayout.DrawerListener {
    private static String TAG = "LastScreenFragment";
    private MainPageCardViewModule cardViewModule;
    private MJMultipleStatusLayout statusLayout;
    private RecyclerView recyclerView;
    private LastScreenAdatper adapter;

    /**
     * True until the first loadCards call; only that call requests cards, and later calls show the
     * empty view.
     */
    private boolean firstLoad = true;
    private MJTitleBar titleBar;
    /**
     * Time in milliseconds when the page was last shown; 0 means it has not been shown yet, and
     * then no stay time is reported.
     */
    private long enterTime;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MJLogger.i(TAG, "LastScreenFragment onCreateView");
        View view = inflater.inflate(R.layout.fragment_last_screen, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        // The ViewModel is scoped to this fragment, so it lives as long as the fragment and
        // survives configuration changes.
        cardViewModule = ViewModelProviders.of(this).get(MainPageCardViewModule.class);
    }

    private void initView(View view) {
        statusLayout = view.findViewById(R.id.last_screen_status_layout);
        recyclerView = view.findViewById(R.id.card_recycler);
        titleBar = (MJTitleBar) view.findViewById(R.id.lastscreen_title_bar);
        titleBar.hideBackView();
        // The back view is hidden and replaced by an action that forwards to the activity's back
        // handling.
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.icon_back_home) {
            @Override
            public void performAction(View view) {
                if (null != getActivity()) {
                    getActivity().onBackPressed();
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(AppDelegate.getAppContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Delivered on the main thread, and only while the fragment is registered on the Bus, that is,
     * between onDrawerOpened and onDrawerClosed or onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppBackground(AppIntoBackground event) {
        if (event == null)
            return;
        if (event.mIsBackground) {
            long currentTime = System.currentTimeMillis();
            // Skips the report when the page was never shown or the clock moved backwards;
            // entering at 1000 and going to the background at 6000 reports 5000 ms.
            if (currentTime > enterTime && enterTime != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_CARDPAGE_TIME_OF_STAY, "", currentTime - enterTime);
            }
        } else {
            // Coming back to the foreground starts a new stay period and counts a fresh show.
            enterTime = System.currentTimeMillis();
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_CARDPAGE_SHOW);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        MJLogger.d(TAG, "drawer state change " + newState);
        // 侧滑栏进入 settling 状态（2）时重新观察卡片数据，先移除已有的观察者
        if (2 == newState) {
            AreaInfo area = MJAreaManager.getLocationArea();
            // Without a located area no observation starts, and the page keeps its current state.
            if (null != area) {
                cardLiveData = cardViewModule.getCard(area);
                if (cardLiveData != null && cardLiveData.hasObservers()) {
                    cardLiveData.removeObservers(this);
                }
                if (cardLiveData != null) {
                    cardLiveData.observe(this, cardObserver);
                }
            }
        }
    }

    private LiveData<NewCardResp> cardLiveData;

    @Override
    public void onDrawerOpened(@NonNull View v) {
        Bus.getInstance().register(this);
        // Opening starts the stay period; onDrawerClosed and the background events measure from
        // here.
        enterTime = System.currentTimeMillis();
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_CARDPAGE_SHOW);
        AreaInfo area = MJAreaManager.getLocationArea();
        if (area != null) {
            updateTitle(area);
        }
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerClosed(@NonNull View v) {
        Bus.getInstance().unRegister(this);
        // Stops updates while the drawer is closed; onDrawerStateChanged observes again on the
        // next settle.
        if (cardLiveData != null && cardLiveData.hasObservers()) {
            cardLiveData.removeObservers(this);
        }
        long time = System.currentTimeMillis();
        if (time > enterTime && enterTime != 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_CARDPAGE_TIME_OF_STAY, "", time - enterTime);
        }
    }


    @Override
    public void onDestroy() {
        // Unregistering here covers the fragment being destroyed while the drawer is still open.
        Bus.getInstance().unRegister(this);
        super.onDestroy();
    }

    /**
     * Looks up the located area again on every update and chooses between showing cards,
     * requesting them and the empty view.
     */
    private Observer<NewCardResp> cardObserver = new Observer<NewCardResp>() {
        @Override
        public void onChanged(@Nullable NewCardResp cardResp) {
            AreaInfo locationArea = MJAreaManager.getLocationArea();
            if (locationArea == null) {
                statusLayout.showEmptyView("当前城市没有卡片数据", 0);
                return;
            }
            Weather weather = WeatherProvider.getInstance().getWeather(locationArea);
            // Without weather detail the country cannot be checked, so this case also goes to
            // loadCards.
            if (weather == null || weather.mDetail == null) {
                loadCards(locationArea);
                return;
            }
            // 卡片数据为空或当前城市为海外城市时，尝试加载
            if (cardResp == null || cardResp.cards == null || cardResp.cards.size() <= 0 || weather.mDetail.country != 0) {
                loadCards(locationArea);
                return;
            }

            statusLayout.showContentView();

            // 对卡片数据进行排序： 推荐位 在顶部；
            List<NewCardRespCards> cardsList = sortCards(cardResp);

            // The adapter is created once and then reused with each new list.
            if (adapter == null) {
                adapter = new LastScreenAdatper(cardsList);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.updateCards(cardsList);
            }
        }
    };

    /**
     * Order: null entries first, then cards with a higher isRecommend. Among equal isRecommend,
     * recommended cards (1) go by descending sort, and the others put the higher isSeason first
     * and then go by descending sort. Example: A(recommend 1, sort 2), B(recommend 1, sort 5),
     * C(recommend 0, season 1, sort 1), D(recommend 0, season 0, sort 9) give B, A, C, D.
     */
    private List<NewCardRespCards> sortCards(NewCardResp cardResp) {
        Collections.sort(cardResp.cards, new Comparator<NewCardRespCards>() {
            @Override
            public int compare(NewCardRespCards o1, NewCardRespCards o2) {
                if (o1 == null && o2 == null) {
                    return 0;
                }

                if (o1 == null) {
                    return -1;
                }

                if (o2 == null) {
                    return 1;
                }

                if (o2.isRecommend == o1.isRecommend) {
                    if (o2.isRecommend == 1) {
                        return o2.sort - o1.sort;
                    }

                    if (o2.isSeason != o1.isSeason) {
                        return o2.isSeason - o1.isSeason;
                    }

                    return o2.sort - o1.sort;
                }

                return o2.isRecommend - o1.isRecommend;

            }
        });

        return cardResp.cards;
    }

    private void loadCards(AreaInfo areaInfo) {
        // Only the first call requests data and shows the loading view, so each fragment instance
        // makes at most one request through this path.
        if (firstLoad) {
            cardViewModule.tryRequest(areaInfo, false);
            statusLayout.showLoadingView();
        } else {
            statusLayout.showEmptyView("当前城市没有卡片数据", 0);
        }
        firstLoad = false;
    }

    /**
     * 刷新标题栏 城市名称
     */
    private void updateTitle(AreaInfo areaInfo) {
        // A chosen city shows its plain name without the left icon; the located city shows the
        // formatted name with a location tag and is shortened in the middle when it is too long.
        if (!areaInfo.isLocation) {
            titleBar.setTitleText(areaInfo.cityName);
            titleBar.removeTitleLeftIcon();
        } else {
            titleBar.setTitleText(MJCityNameFormat.getFormatCityName(areaInfo, true));
            titleBar.setTitleRightIcon(R.drawable.location_tag_black);
            titleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
        }
    }
}
