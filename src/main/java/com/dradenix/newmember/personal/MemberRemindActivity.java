/*
 * Lists the user's forecast cities as pages in a pager with a title indicator. loadData sends the
 * location and current area ids and coordinates to the server, then hands the returned city list
 * to the adapter. The list is reloaded on retry, after login and when subscribed cities change;
 * the last two arrive through EventBus, which useEventBus turns on. The corner button opens
 * SubscribeCityActivity.
 */
package com.dradenix.newmember.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.member.MemberIndexCityRequest;
import com.dradenix.http.member.entity.IndexCityResult;
import com.dradenix.iapi.member.EventBusSubscribeCityChange;
import com.dradenix.member.R;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.newmember.personal.adapter.MemberRemindAdapter;
import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.recyclerviewpager.ViewPageIndicator;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(path = "member/remind")
public class MemberRemindActivity extends MJActivity implements View.OnClickListener {
    private ViewPageIndicator indicator;
    private MemberRemindAdapter adapter;
    private MJMultipleStatusLayout statusLayout;
    private ImageView cityManagerButton;
    private RecyclerViewPager viewPager;

    /**
     * Views must be found before initEvent and loadData use them; the page-view event logs the VIP
     * status as its property.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_remind);
        initView();
        initEvent();
        loadData();
        int vipStatus = MemberUtils.getVipStatus();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_SUBSETTING_PAGE_SW, String.valueOf(vipStatus));
    }

    private void initEvent() {
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        cityManagerButton.setOnClickListener(this);
    }

    private void initView() {
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.view_status_layout);
        indicator = (ViewPageIndicator) findViewById(R.id.indicator);
        cityManagerButton = (ImageView) findViewById(R.id.iv_city_manager);
        viewPager = (RecyclerViewPager) findViewById(R.id.viewpager);
        adapter = new MemberRemindAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // The two colours are presumably the normal and selected title colours; they follow the
        // argument order used here.
        indicator.setTextColor(0xFFFFFFFF, 0xFFDCB17C);
        indicator.setControlColor(0, 0xFFDCB17C);
    }

    /**
     * Turns the background white while loading and transparent once content arrives. Each id falls
     * back to 0 when its area is missing.
     */
    private void loadData() {
        statusLayout.showLoadingView();
        statusLayout.setBackgroundColor(Color.WHITE);
        AreaInfo locationArea = MJAreaManager.getLocationArea();
        final int locationCityId = locationArea == null ? 0 : locationArea.cityId;
        AreaInfo currentArea = MJAreaManager.getCurrentArea();
        final int cityId = currentArea == null ? 0 : currentArea.cityId;
        // Coordinates come from the located area when there is one, otherwise from the current
        // area; without cached weather detail both stay 0.0.
        final AreaInfo targetArea = locationArea == null ? currentArea : locationArea;
        Weather weather = WeatherProvider.getInstance().getWeather(targetArea);
        double lon = 0.0;
        double lat = 0.0;
        if (weather != null&& weather.mDetail != null) {
            lon = weather.mDetail.lon;
            lat = weather.mDetail.lat;
        }
        MemberIndexCityRequest request = new MemberIndexCityRequest(locationCityId, cityId, lon, lat);
        request.execute(new MJSimpleCallback<IndexCityResult>() {
            @Override
            protected void onSuccess(IndexCityResult entity) {
                // The whole page list is replaced, then the pager and the indicator are refreshed
                // so the titles match the new pages.
                adapter.setDataList(entity.cityList);
                adapter.notifyDataSetChanged();
                indicator.notifyDataSetChanged();
                statusLayout.setBackgroundColor(Color.TRANSPARENT);
                statusLayout.showContentView();
            }

            @Override
            protected void onFailed(int code, @NonNull String message) {
                if (DeviceTool.isConnected()) {
                    statusLayout.showErrorView();
                } else {
                    statusLayout.showNoNetworkView();
                }
                // White again so the error or no-network view is drawn over a solid background.
                statusLayout.setBackgroundColor(Color.WHITE);
            }
        });
    }

    /**
     * Reloads after login so the list matches the signed-in account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Returns early whenever Utils.canClick returns false, so such clicks open nothing.
        if (!Utils.canClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.iv_city_manager) {
            startActivity(new Intent(v.getContext(), SubscribeCityActivity.class));
        }
    }

    /**
     * Posted when subscribed cities change, for example after edits in SubscribeCityActivity;
     * reloading keeps the pages in step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeCityChange(EventBusSubscribeCityChange eventBusSubscribeCityChange) {
        //订阅城市变化的消息接收
        loadData();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
