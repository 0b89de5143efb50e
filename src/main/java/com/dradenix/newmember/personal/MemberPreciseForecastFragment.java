/*
 * Shows one city's member forecast sections (trip, health, sport, travel) and lets the user switch
 * each section's display setting on or off. onCreateView reads the city from the arguments set by
 * newInstance and builds the view once, then loadData fetches the indexes. On success each
 * show*Index method either hides its section for a null index or draws it and calls
 * updateShadowLayout to place or remove a blocking overlay. The four checkboxes share one
 * listener: a user toggle goes through onCheckedChanged to saveShowIndex, while fillCheckBoxData
 * sets a box without triggering a save, both for server values and for undoing a failed save.
 */
package com.dradenix.newmember.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJFragment;
import com.dradenix.http.member.MemberIndexInfoRequest;
import com.dradenix.http.member.SaveShowIndexRequest;
import com.dradenix.http.member.entity.IndexCityResult;
import com.dradenix.http.member.entity.MemberIndex;
import com.dradenix.http.member.entity.MemberIndexInfoResult;
import com.dradenix.member.R;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.newmember.home.view.HealthStyleLayout;
import com.dradenix.newmember.home.view.SportStyleLayout;
import com.dradenix.newmember.home.view.TravelStyleLayout;
import com.dradenix.newmember.home.view.TripStyleLayout;
import com.dradenix.newmember.personal.event.EventBusShowIndexChanged;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;

import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the checkbox listener and as the click listener for three style layouts; each click
 * callback opens a feature page by router path and logs a child-click event with its own code
 * string.
 */
public class MemberPreciseForecastFragment extends MJFragment implements CompoundButton.OnCheckedChangeListener, HealthStyleLayout.OnHealthClickListener, SportStyleLayout.OnSportClickListener, TravelStyleLayout.OnTravelClickListener {
    /**
     * Bundle key shared by newInstance, which writes the city, and readArguments, which reads it
     * back as a Serializable.
     */
    public static final String EXTRA_DATA_CITY_INFO = "extra_data_city_info";
    /**
     * Kept across onCreateView calls so a fragment whose view is requested again returns the same
     * view without inflating or reloading.
     */
    private View rootView;
    /**
     * Stays null when no arguments were set; loadData then shows the error view and
     * updateShadowLayout treats the city as foreign.
     */
    private IndexCityResult.IndexCity cityInfo;
    private MJMultipleStatusLayout statusLayout;

    private View tripTitleLayout;
    private CheckBox tripCheckBox;
    private TripStyleLayout tripLayout;

    private View healthTitleLayout;
    private CheckBox healthCheckBox;
    private HealthStyleLayout healthLayout;

    private View sportTitleLayout;
    private CheckBox sportCheckBox;
    private SportStyleLayout sportLayout;

    private View travelTitleLayout;
    private CheckBox travelCheckBox;
    private TravelStyleLayout travelLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs only on the first call, in a fixed order: cityInfo must be read before
        // loadData uses it, and initView must find statusLayout before initEvent and loadData
        // touch it.
        if (rootView == null) {
            readArguments();
            rootView = inflater.inflate(R.layout.fragment_member_precise_forecast, container, false);
            initView();
            initEvent();
            loadData();
        }
        return rootView;
    }

    /**
     * Shared by every member-gated overlay button; opens the member order screen with source code
     * 38 and logs the intercept click with "0".
     */
    private View.OnClickListener openMemberOrderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MemberUtils.startMemberOrderActivity(v.getContext(), 38);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FORECAST_INTERCEPT_CK, "0");
        }
    };

    /**
     * Shared by every login-gated overlay button; logs the intercept click with "2".
     */
    private View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AccountProvider.getInstance().openLoginActivity(v.getContext());
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FORECAST_INTERCEPT_CK, "2");
        }
    };

    /**
     * Chooses the overlay for one section, found by its parent id. A foreign city wins over both
     * flags; after that, needMember is checked before needLogin. For example, sport passes (true,
     * false): a logged-out user gets the login overlay, and a logged-in user gets none. Trip
     * passes (true, true): only VIP status decides, so the login flag is never consulted.
     */
    private void updateShadowLayout(@IdRes int parentRes, boolean needLogin, boolean needMember) {
        View layout = rootView.findViewById(parentRes);
        TextView shadowDesc = (TextView) layout.findViewById(R.id.tv_shadow_desc);
        TextView shadowBtn = (TextView) layout.findViewById(R.id.tv_shadow_btn);

        // city_type 1 or a missing city counts as foreign: the overlay shows a message with no
        // button on an opaque black background, whatever the flags say.
        boolean cityForeign = cityInfo == null ? true : cityInfo.city_type == 1;
        if (cityForeign) {
            layout.setVisibility(View.VISIBLE);
            shadowBtn.setVisibility(View.GONE);
            shadowDesc.setText(R.string.precise_forecast_foreign);
            //通用的，背景色变成黑色
            layout.setBackgroundColor(0xff000000);
            return;
        }

        //检测权限
        if (needMember) {
            //需要会员
            if (AccountProvider.getInstance().getIsVip()) {
                //是会员，放行
                layout.setVisibility(View.GONE);
            } else {
                //不是会员，拦截
                layout.setVisibility(View.VISIBLE);
                shadowBtn.setVisibility(View.VISIBLE);
                shadowDesc.setText(R.string.need_vip);
                shadowBtn.setText(R.string.immediately_open_member);
                //背景色变成带透明度的
                layout.setBackgroundColor(0xb2000000);
                //点击按钮之后，进入会员开通页面
                shadowBtn.setOnClickListener(openMemberOrderListener);
            }
        } else if (needLogin) {
            //需要登录
            if (AccountProvider.getInstance().isLogin()) {
                //登录，放行
                layout.setVisibility(View.GONE);
            } else {
                //没登录，拦截
                layout.setVisibility(View.VISIBLE);
                shadowBtn.setVisibility(View.VISIBLE);
                shadowDesc.setText(R.string.need_login);
                shadowBtn.setText(R.string.login_now);
                //背景色变成带透明度的
                layout.setBackgroundColor(0xb2000000);
                //去登录
                shadowBtn.setOnClickListener(loginListener);
            }
        } else {
            //直接放行
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Health has no gate, so both flags are false and the overlay is hidden unless the city is
     * foreign; the exposure event therefore always logs 0 as its property.
     */
    private void showHealthIndex(MemberIndex.HealthIndex healthIndex) {
        if (healthIndex == null) {
            healthTitleLayout.setVisibility(View.GONE);
            healthLayout.setVisibility(View.GONE);
            return;
        }
        healthTitleLayout.setVisibility(View.VISIBLE);
        healthLayout.setVisibility(View.VISIBLE);
        healthLayout.setCurveData(null, healthIndex);
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_FORECAST_FEATURE_SW,
                "1", 0);
        updateShadowLayout(R.id.health_shadow_layout, false, false);
    }

    private void showSportIndex(MemberIndex.SportIndex sportIndex) {
        if (sportIndex == null) {
            sportTitleLayout.setVisibility(View.GONE);
            sportLayout.setVisibility(View.GONE);
            return;
        }
        sportTitleLayout.setVisibility(View.VISIBLE);
        sportLayout.setVisibility(View.VISIBLE);
        sportLayout.setCurveData(null, sportIndex);
        // The property logged is 1 exactly when updateShadowLayout below will show the login
        // overlay.
        boolean needLogin = !AccountProvider.getInstance().isLogin();
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_FORECAST_FEATURE_SW,
                "2", needLogin ? 1 : 0);
        updateShadowLayout(R.id.sport_shadow_layout, true, false);
    }

    private void initEvent() {
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * Finds every section view and registers this fragment as the style-layout click listener. The
     * checkbox listeners are attached last, after all boxes exist.
     */
    private void initView() {
        statusLayout = (MJMultipleStatusLayout) rootView.findViewById(R.id.view_status_layout);

        tripTitleLayout = rootView.findViewById(R.id.trip_forcast_title_layout);
        tripCheckBox = (CheckBox) rootView.findViewById(R.id.cb_trip_forcast);
        tripLayout = (TripStyleLayout) rootView.findViewById(R.id.trip_forcast_layout);

        healthTitleLayout = rootView.findViewById(R.id.health_forcast_title_layout);
        healthCheckBox = (CheckBox) rootView.findViewById(R.id.cb_health_forcast);
        healthLayout = (HealthStyleLayout) rootView.findViewById(R.id.health_forcast_layout);
        healthLayout.setOnHealthClickListener(this);

        sportTitleLayout = rootView.findViewById(R.id.sport_forcast_title_layout);
        sportCheckBox = (CheckBox) rootView.findViewById(R.id.cb_sport_forcast);
        sportLayout = (SportStyleLayout) rootView.findViewById(R.id.sport_forcast_layout);
        sportLayout.setOnSportClickListener(this);

        travelTitleLayout = rootView.findViewById(R.id.travel_forcast_title_layout);
        travelCheckBox = (CheckBox) rootView.findViewById(R.id.cb_travel_forcast);
        travelLayout = (TravelStyleLayout) rootView.findViewById(R.id.travel_forcast_layout);
        travelLayout.setOnTravelClickListener(this);

        // fillCheckBoxData later detaches and reattaches these same listeners around each
        // programmatic change.
        tripCheckBox.setOnCheckedChangeListener(this);
        healthCheckBox.setOnCheckedChangeListener(this);
        sportCheckBox.setOnCheckedChangeListener(this);
        travelCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Travel, like health, is not gated and logs 0.
     */
    private void showTravelIndex(MemberIndex.TravelIndex travelIndex) {
        if (travelIndex == null) {
            travelTitleLayout.setVisibility(View.GONE);
            travelLayout.setVisibility(View.GONE);
            return;
        }
        travelTitleLayout.setVisibility(View.VISIBLE);
        travelLayout.setVisibility(View.VISIBLE);
        travelLayout.setCurveData(null, travelIndex);
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_FORECAST_FEATURE_SW,
                "3", 0);
        updateShadowLayout(R.id.travel_shadow_layout, false, false);
    }

    private void showTripIndex(MemberIndex.TripIndex tripIndex) {
        if (tripIndex == null) {
            tripTitleLayout.setVisibility(View.GONE);
            tripLayout.setVisibility(View.GONE);
            return;
        }
        tripTitleLayout.setVisibility(View.VISIBLE);
        tripLayout.setVisibility(View.VISIBLE);
        tripLayout.setCurveData(null, tripIndex);
        // Trip is the only member-gated section; the logged property is 1 for non-VIP users, who
        // will see the member overlay.
        boolean needVip = !AccountProvider.getInstance().getIsVip();
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_FORECAST_FEATURE_SW,
                "0", needVip ? 1 : 0);
        updateShadowLayout(R.id.trip_shadow_layout, true, true);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cityInfo = (IndexCityResult.IndexCity) bundle.getSerializable(EXTRA_DATA_CITY_INFO);
        }
    }

    /**
     * Shows the loading view first. A null city switches straight to the error view with no
     * request, and the retry button reaches this same branch again.
     */
    private void loadData() {
        statusLayout.showLoadingView();
        if (cityInfo == null) {
            statusLayout.showErrorView();
            return;
        }
        MemberIndexInfoRequest request = new MemberIndexInfoRequest(cityInfo.cityId, cityInfo.pid,
                cityInfo.lon, cityInfo.lat);
        request.execute(new MJSimpleCallback<MemberIndexInfoResult>() {
            @Override
            protected void onSuccess(MemberIndexInfoResult result) {
                // The empty view is shown when member_index is missing or when all four indexes
                // are null; with at least one present, content is built.
                boolean isEmpty = true;
                if (result.member_index == null) {
                    statusLayout.showEmptyView();
                    return;
                }
                if (result.member_index.tripIndex != null
                        || result.member_index.healthIndex != null
                        || result.member_index.sportIndex != null
                        || result.member_index.travelIndex != null) {
                    isEmpty = false;
                }
                if (isEmpty) {
                    statusLayout.showEmptyView();
                    return;
                }
                //填充  Checkbox 数据
                Map<Integer, Integer> showMap = result.showMap;
                // Keys are the section codes that fillCheckBoxData understands (1 trip, 2 health,
                // 3 travel, 4 sport) and a value of 1 means checked. The boxes are set here,
                // before the sections are shown, without causing any save.
                if (showMap != null && !showMap.isEmpty()) {
                    Iterator<Map.Entry<Integer, Integer>> iterator = result.showMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, Integer> entry = iterator.next();
                        int key = entry.getKey();
                        int value = entry.getValue();
                        fillCheckBoxData(key, value);
                    }
                }
                //表示有一个为true
                showTripIndex(result.member_index.tripIndex);
                showHealthIndex(result.member_index.healthIndex);
                showSportIndex(result.member_index.sportIndex);
                showTravelIndex(result.member_index.travelIndex);
                statusLayout.showContentView();
            }

            @Override
            protected void onFailed(int code, @NonNull String message) {
                // A failure is shown as the no-network view when the device is offline, and as the
                // general error view otherwise.
                if (DeviceTool.isConnected()) {
                    statusLayout.showErrorView();
                } else {
                    statusLayout.showNoNetworkView();
                }
            }
        });
    }

    /**
     * Persists a checkbox change. Only after the server accepts it is the change pushed, first to
     * the hosting activity and then to EventBus subscribers elsewhere. A failure restores the
     * checkbox to its previous state.
     */
    private void saveShowIndex(int type, final int showValue) {
        // finalType copies the parameter so the anonymous callback can read it.
        SaveShowIndexRequest request = new SaveShowIndexRequest(type, showValue);
        final int finalType = type;
        request.execute(new MJSimpleCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc entity) {
                EventBusShowIndexChanged eventContent = new EventBusShowIndexChanged(finalType, showValue);
                //处理页面内部的同步
                FragmentActivity activity = getActivity();
                if (activity instanceof MemberPreciseForecastActivity) {
                    MemberPreciseForecastActivity mainActivity = (MemberPreciseForecastActivity) activity;
                    mainActivity.synchronizeShowIndexChanged(eventContent);
                }
                //处理外部同步
                EventBus.getDefault().post(eventContent);
            }

            @Override
            protected void onFailed(int code, @NonNull String message) {
                // Undoes the toggle by setting the opposite value, e.g. showValue 1 becomes
                // unchecked. fillCheckBoxData detaches the listener first, so the rollback does
                // not start a new save.
                fillCheckBoxData(finalType, showValue == 1 ? 0 : 1);
            }
        });
    }

    /**
     * Use this instead of the constructor so the city reaches readArguments through the arguments
     * bundle.
     */
    public static MemberPreciseForecastFragment newInstance(IndexCityResult.IndexCity cityInfo) {
        MemberPreciseForecastFragment fragment = new MemberPreciseForecastFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_DATA_CITY_INFO, cityInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void clickAllergy() {
        // Falls back to city id 0 when no city was passed, and narrows cityId to int for the
        // router extra.
        int cityId = cityInfo == null ? 0 : (int) cityInfo.cityId;
        MJRouter.getInstance().build("allergy/main")
                .withInt("city_id", cityId)
                .start();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FORECAST_CHILD_CK, "1");
    }

    @Override
    public void clickJogging() {
        MJRouter.getInstance().build("index/run").start();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FORECAST_CHILD_CK, "3");
    }

    @Override
    public void clickRapeFlower() {
        MJRouter.getInstance().build("rapeflowers/info").start();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FORECAST_CHILD_CK, "6");
    }

    @Override
    public void clickRedLeaves() {
        // With no city, the id becomes 0 and the name an empty string.
        int cityId = cityInfo == null ? 0 : (int) cityInfo.cityId;
        String cityName = cityInfo == null ? "" : cityInfo.cityName;
        MJRouter.getInstance().build("redleaves/redLeaves").
                withInt("city_id", cityId).
                withString("city_name", cityName).
                start();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FORECAST_CHILD_CK, "7");
    }

    @Override
    public void clickSakura() {
        MJRouter.getInstance().build("moji/sakura").start();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FORECAST_CHILD_CK, "5");
    }

    @Override
    public void clickSki() {
        MJRouter.getInstance().build("ski/info")
                .start();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FORECAST_CHILD_CK, "8");
    }

    @Override
    public void clickSunStroke() {
        // This page takes different extra key names (cityId, cityName) from the allergy and
        // red-leaves pages, plus a fixed source value.
        int cityId = cityInfo == null ? 0 : (int) cityInfo.cityId;
        String cityName = cityInfo == null ? "" : cityInfo.cityName;
        MJRouter.getInstance().build("sunstroke/main")
                .withInt("cityId", cityId)
                .withString("cityName", cityName)
                .withString("source", "vip_hot")
                .start();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FORECAST_CHILD_CK, "0");
    }

    /**
     * Codes: 1 trip, 2 health, 3 travel, 4 sport; unknown codes are ignored. Only a value of 1
     * checks the box. The listener is removed during setChecked so that a programmatic change is
     * not taken for a user toggle and saved.
     */
    public void fillCheckBoxData(int type, int value) {
        if (type == 1) {
            //行程
            tripCheckBox.setOnCheckedChangeListener(null);
            tripCheckBox.setChecked(value == 1);
            tripCheckBox.setOnCheckedChangeListener(this);
        } else if (type == 2) {
            //健康
            healthCheckBox.setOnCheckedChangeListener(null);
            healthCheckBox.setChecked(value == 1);
            healthCheckBox.setOnCheckedChangeListener(this);
        } else if (type == 4) {
            //运动
            sportCheckBox.setOnCheckedChangeListener(null);
            sportCheckBox.setChecked(value == 1);
            sportCheckBox.setOnCheckedChangeListener(this);
        } else if (type == 3) {
            //旅行
            travelCheckBox.setOnCheckedChangeListener(null);
            travelCheckBox.setChecked(value == 1);
            travelCheckBox.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int checkBoxId = buttonView.getId();
        // Maps the box id to the same codes fillCheckBoxData uses; an unrecognised id leaves type
        // at 0 and nothing is saved.
        int value = buttonView.isChecked() ? 1 : 0;
        int type = 0;
        if (checkBoxId == R.id.cb_trip_forcast) {
            type = 1;
        } else if (checkBoxId == R.id.cb_health_forcast) {
            type = 2;
        } else if (checkBoxId == R.id.cb_sport_forcast) {
            type = 4;
        } else if (checkBoxId == R.id.cb_travel_forcast) {
            type = 3;
        }
        if (type != 0) {
            // The box already shows the new state; saveShowIndex keeps it if the server accepts
            // and reverts it if the request fails.
            saveShowIndex(type, value);
        }
    }
}
