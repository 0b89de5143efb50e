/*
 * Shows the member forecast pages for a list of cities returned by the server, with an indicator
 * bound to the pager and a button that opens the city subscription screen. Each load sends the
 * located city id, the current city id and coordinates taken from cached weather. On success it
 * fills the adapter and indicator; on failure it shows an error or no-network state. The same load
 * reruns on retry and when login, membership purchase or city subscription change events arrive.
 */
package com.dradenix.newmember.personal;

import android.content.Intent;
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
import com.dradenix.newmember.order.presenter.BuyMemberSuccessEvent;
import com.dradenix.newmember.personal.adapter.PreciseForecastAdapter;
import com.dradenix.newmember.personal.event.EventBusShowIndexChanged;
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

@Router(path = "member/precise_cast")
public class MemberPreciseForecastActivity extends MJActivity implements View.OnClickListener {

  private MJMultipleStatusLayout statusLayout;
  private ViewPageIndicator indicator;
  private ImageView cityManagerButton;
  private RecyclerViewPager viewPager;

  private PreciseForecastAdapter adapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_member_precise_forecast);
    initView();
    initEvent();
    initData();
    int vip_status = MemberUtils.getVipStatus();
    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FORECAST_PAGE_SW, String.valueOf(vip_status));
  }

  private void initView() {
    statusLayout = findViewById(R.id.view_status_layout);
    indicator = findViewById(R.id.indicator);
    cityManagerButton = findViewById(R.id.iv_city_manager);
    viewPager = findViewById(R.id.viewpager);
    // The adapter is built on the support fragment manager, and the indicator is bound to the same
    // pager, so both must be refreshed when the city list changes.
    adapter = new PreciseForecastAdapter(getSupportFragmentManager());
    viewPager.setAdapter(adapter);
    indicator.setViewPager(viewPager);
    indicator.setTextColor(0xFFFFFFFF, 0xFFDCB17C);
    indicator.setControlColor(0x00000000, 0xFFDCB17C);
  }

  private void initEvent() {
    statusLayout.setOnRetryClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        loadIndexCities();
      }
    });
    cityManagerButton.setOnClickListener(this);
  }

  private void initData() {
    // Without a launching intent no request is made and the status layout keeps its initial state.
    if (getIntent() == null) {
      return;
    }
    loadIndexCities();
  }

  private void loadIndexCities() {
    statusLayout.showLoadingView();
    // The layout is opaque white while loading or showing an error, and it is made transparent
    // only once content is shown.
    statusLayout.setBackgroundColor(0xFFFFFFFF);
    AreaInfo locationArea = MJAreaManager.getLocationArea();
    // A missing located or current area is sent as city id 0.
    int locationCityId = locationArea == null ? 0 : locationArea.cityId;
    AreaInfo area = MJAreaManager.getCurrentArea();
    int currentCityId = area == null ? 0 : area.cityId;
    double lon = 0.0;
    double lat = 0.0;
    // Coordinates come from the located area's weather when a location exists, otherwise from the
    // current area's; e.g. with no location and current-area weather at lon 116.4, lat 39.9 those
    // values are sent, and with no cached weather detail both stay 0.0.
    area = locationArea == null ? area : locationArea;
    Weather weather = WeatherProvider.getInstance().getWeather(area);
    Detail detail;
    if (weather != null && (detail = weather.mDetail) != null) {
      lon = detail.lon;
      lat = detail.lat;
    }
    new MemberIndexCityRequest(locationCityId, currentCityId, lon, lat).execute(new MJSimpleCallback<IndexCityResult>() {
      @Override protected void onSuccess(IndexCityResult o) {
        // The adapter and the indicator are both notified so the indicator tabs match the new
        // list.
        adapter.setDataList(o.cityList);
        adapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
        statusLayout.setBackgroundColor(0x00000000);
        statusLayout.showContentView();
      }

      @Override protected void onFailed(int code, @NonNull String e) {
        if (DeviceTool.isConnected()) {
          statusLayout.showErrorView();
        } else {
          statusLayout.showNoNetworkView();
        }
        statusLayout.setBackgroundColor(0xFFFFFFFF);
      }
    });
  }

  @Override protected boolean useEventBus() {
    return true;
  }

  /**
   * Each of these three events reruns the full load on the main thread, so the ids and coordinates
   * are read afresh.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
    loadIndexCities();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void buyMemberSuccess(BuyMemberSuccessEvent event) {
    loadIndexCities();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void subscribeCityChange(EventBusSubscribeCityChange event) {
    loadIndexCities();
  }

  /**
   * Passes a show-index change to the adapter; the null check covers a call that arrives before
   * initView has built the adapter.
   */
  public void synchronizeShowIndexChanged(EventBusShowIndexChanged event) {
    if (null != adapter) {
      adapter.synchronizeShowIndexChanged(event);
    }
  }

  @Override
  public void onClick(View view) {
    // Ignores the tap when Utils.canClick() returns false.
    if (!Utils.canClick()) {
      return;
    }
    int id = view.getId();
    // Only the city manager button is handled here, and it opens SubscribeCityActivity.
    if (id == R.id.iv_city_manager) {
      Intent intent = new Intent(view.getContext(), SubscribeCityActivity.class);
      startActivity(intent);
    }
  }
}
