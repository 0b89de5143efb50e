/*
 * Shows an AMap map with allergy markers for areas, a city picker and today's date. onMapCreate
 * must run after the view is created. When the map finishes loading, the code removes the mask,
 * disables rotation, tilt and zoom controls, attaches listeners, centres on the last known
 * location and asks the presenter for the bound city's areas. Results arrive in onSuccess, which
 * reuses markers keyed by position and may select and centre the chosen city's marker. Later
 * finished camera moves query by coordinates and radius, and picker choices query by city. The
 * cameraLocked flag skips the coordinate query for the first finished move after load and after
 * the picker opens.
 */
package com.dradenix.mjallergy.viewcontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.http.allergy.bean.AllergyAreaQueryBean;
import com.dradenix.http.allergy.bean.AllergyMainBean;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mjallergy.AllergyHelper;
import com.dradenix.mjallergy.MJAllergyMainActivity;
import com.dradenix.mjallergy.presenter.MapViewPresenter;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tipview.MJTipView;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.viewcontrol.MJViewControl;
import com.dradenix.webview.pickcity.CityWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import pad.aqi.cnemc.com.mjallergymodule.R;

public class AllergyMapView extends MJViewControl<AllergyMainBean> implements View.OnClickListener, AMap.OnCameraChangeListener, MapViewPresenter.MapCallback {
	private MapView mapView;
	private TextView dateText;
	private View maskView;
	private AMap mAmap;
	private MJLocation mLocation;
	private final MapViewPresenter mPresenter = new MapViewPresenter(this);
	/**
	 * Zoom of the last finished camera move. A marker tap re-centres at this zoom so the zoom
	 * level does not jump.
	 */
	private double currentZoom;
	/**
	 * Zoom used when centring on the stored location or on a selected city's marker.
	 */
	private static float defaultZoom = 7f;
	/**
	 * Target of the last camera move that sent a query. A finished move to the same point sends no
	 * new query.
	 */
	private LatLng lastCameraTarget = null;
	private Marker myMarker;
	/**
	 * Marker whose info window is open. It is kept across result refreshes so that its window
	 * stays up.
	 */
	private Marker selectedMarker = null;
	private LocalCityDBHelper cityDbHelper;
	private LocalCityDBHelper.CityInfo selectedCity;
	private boolean destroyed = false;
	/**
	 * While true, a finished camera move sends no query. It starts true so the move made at map
	 * load does not query. It is cleared after each finished move and on any map tap, and set
	 * again when the city picker opens.
	 */
	private boolean cameraLocked = true;
	/**
	 * Set from the activity at bind and from the picker. onSuccess compares it with each result's
	 * city_id to choose the marker to select.
	 */
	private long cityId = 0;
	/**
	 * Markers from the latest results, keyed by position, so a result at a known position updates
	 * the existing marker instead of adding another.
	 */
	private HashMap<LatLng, Marker> markers = new HashMap<>(100);
	
	public AllergyMapView(Context context) {
		super(context);
	}
	
	/**
	 * Runs once the map has loaded. If a stored location exists, it centres there at the default
	 * zoom and adds the own-position marker. It then queries areas for cityId even when there is
	 * no location.
	 */
	private void refreshMapData() {
		if (mLocation != null) {
			LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
			moveCamera(latLng, defaultZoom);
			//添加位置标记
			addMyLocationMarker(latLng);
		}
		mPresenter.getAllergyAreas(cityId);
		
	}
	
	//给地图添加监听
	private void bindMapListeners() {
		if (mAmap == null) return;
		mAmap.addOnCameraChangeListener(this);
		mAmap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(@NonNull Marker marker) {
				// Returning true consumes the tap, so the map's default marker handling is
				// skipped. The code centres on the marker at the current zoom and opens its window
				// itself.
				selectedMarker = marker;
				moveCamera(selectedMarker.getPosition(), currentZoom);
				selectedMarker.showInfoWindow();
				return true;
			}
		});
		mAmap.addOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(@NonNull LatLng latLng) {
				// A map tap unlocks the camera so the next finished move may query, and it closes
				// any open info window.
				cameraLocked = false;
				if (selectedMarker != null) {
					selectedMarker.hideInfoWindow();
					selectedMarker = null;
				}
			}
		});
		mAmap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(@NonNull Marker marker) {
				// A fresh view is inflated for each info window and filled from the marker title.
				View v = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_allergy_map_marker, null);
				fillInfoWindow(marker, v);
				return v;
			}
			
			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});
	}
	
	//地图UI设置
	private void setMapUI(UiSettings mUiSettings) {
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setTiltGesturesEnabled(false);
		mUiSettings.setZoomControlsEnabled(false);
	}
	
	//添加到当前定位标记
	private void addMyLocationMarker(LatLng cameraLatLng) {
		if (mAmap == null) return;
		// Only warns when offline; the marker is still added.
		checkNetwork();
		if (myMarker == null) {
			MarkerOptions options = new MarkerOptions()
					.position(cameraLatLng)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.short_time_map_myposition));
			mAmap.addMarker(options);
		}
	}
	
	//检查网络
	private void checkNetwork() {
		if (!DeviceTool.isConnected()) {
			ToastTool.showToast(R.string.network_unaviable);
		}
	}
	
	//检查是否改变请求状态
	private boolean shouldRequestAreas(LatLng cameraLatLng) {
		// True only when the camera is unlocked and the target differs from the last queried
		// target. For example, a second finished move to the same point returns false.
		return (!cameraLocked && (lastCameraTarget == null || !lastCameraTarget.equals(cameraLatLng)));
	}
	
	//移动视角
	private void moveCamera(LatLng latLng, double zoom) {
		if (mAmap == null) return;
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, (float) zoom);
		mAmap.moveCamera(update);
	}
	
	//添加信息窗口
	private void fillInfoWindow(Marker marker, View popWindow) {
		TextView cityNameTV = popWindow.findViewById(R.id.tv_allergy_map_city);
		String cityName = marker.getTitle();
		// A marker without a title gets a window with the city line hidden.
		if (!TextUtils.isEmpty(cityName)) {
			cityNameTV.setText(cityName);
		} else {
			cityNameTV.setVisibility(View.GONE);
		}
	}
	
	private void showCityPicker() {
		// Locks the camera so the next finished camera move does not send a coordinate query over
		// the city the picker will choose.
		cameraLocked = true;
		// A new helper is opened for each picker and closed when the dialog is dismissed.
		cityDbHelper = new LocalCityDBHelper(getContext());
		final MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(getContext());
		View customView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_map_pick_city, null);
		//点击取消、确认
		TextView cancelBtn = (TextView) customView.findViewById(R.id.choose_city_cancel);
		TextView okBtn = (TextView) customView.findViewById(R.id.choose_city_ok);
		//省市级联
		final WheelView provinceSpinner = (WheelView) customView.findViewById(R.id.pick_province);
		final WheelView citySpinner = (WheelView) customView.findViewById(R.id.pick_city);
		provinceSpinner.setCenterTextSize(16);
		citySpinner.setCenterTextSize(16);
		provinceSpinner.setOuterTextSize(14);
		citySpinner.setOuterTextSize(14);
		
		// Parent with cityId -1 and internal_id 0, passed to queryProvince to list the provinces.
		LocalCityDBHelper.CityInfo temp = new LocalCityDBHelper.CityInfo();
		temp.cityId = -1;
		temp.cityName = "";
		temp.internal_id = 0;
		final ArrayList<LocalCityDBHelper.CityInfo> provinces = cityDbHelper.queryProvince(temp);
		provinceSpinner.setAdapter(new CityWheelAdapter(provinces));
		// The cities of the first province fill the city wheel, and the first city is preselected.
		// This initial list is not filtered by areas, unlike the lists built on later province
		// changes.
		final ArrayList<LocalCityDBHelper.CityInfo> cities = cityDbHelper.queryCity(provinces.get(0));
		// A one-element array, so the listeners can replace the current adapter and still read it.
		final CityWheelAdapter[] cityAdapters = {new CityWheelAdapter(cities)};
		citySpinner.setAdapter(cityAdapters[0]);
		if (!cities.isEmpty()) {
			selectedCity = cities.get(0);
		}
		
		provinceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// Wheel events are ignored once the map has been destroyed.
				if (destroyed) {
					return;
				}
				citySpinner.setCurrentItem(0);
				// Only cities with at least one area in the database are kept. The first of them
				// becomes the selection, and an empty result keeps the previous selection.
				final ArrayList<LocalCityDBHelper.CityInfo> cities = cityDbHelper.queryCity(provinces.get(index));
				//二级联动
				ArrayList<LocalCityDBHelper.CityInfo> citiesWithArea = new ArrayList<>();
				for (LocalCityDBHelper.CityInfo info : cities) {
					ArrayList<LocalCityDBHelper.CityInfo> areas = cityDbHelper.queryArea(info);
					if (areas.size() > 0) {
						citiesWithArea.add(info);
					}
				}
				cityAdapters[0] = new CityWheelAdapter(citiesWithArea);
				citySpinner.setAdapter(cityAdapters[0]);
				if (!citiesWithArea.isEmpty()) {
					selectedCity = citiesWithArea.get(0);
				}
			}
		});
		
		citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				if (destroyed) {
					return;
				}
				// The index points into the current city adapter, which a province change may have
				// replaced.
				selectedCity = cityAdapters[0].getItem(index);
			}
		});
		
		final MJDialog dialog = builder.customView(customView).build();
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Resolves the picked city to an area. If the first area has the city's own name,
				// that area is used. Otherwise each area whose name equals the city's replaces it,
				// so the last match wins. With no match, the city itself stays selected.
				final ArrayList<LocalCityDBHelper.CityInfo> areas = cityDbHelper.queryArea(selectedCity);
				if (areas != null && areas.size() > 0) {
					LocalCityDBHelper.CityInfo info = areas.get(0);
					if (selectedCity.cityName.equals(info.cityName)) {
						//没有区级地区，则将区级置为市级
						selectedCity = info;
					} else {
						//有相同（市、区）名称则选区
						for (LocalCityDBHelper.CityInfo area : areas) {
							if (area.cityName.equals(selectedCity.cityName)) {
								selectedCity = area;
							}
						}
					}
				}
				if (selectedCity != null) {
					// internal_id is used when it is non-zero, otherwise cityId. For example,
					// internal_id 0 and cityId 101 give 101.
					cityId = selectedCity.internal_id != 0 ? selectedCity.internal_id : selectedCity.cityId;
				}
				// When offline, no query is sent, although cityId has already changed.
				if (DeviceTool.isConnected()) {
					mPresenter.getAllergyAreas(cityId);
				} else {
					ToastTool.showToast(R.string.no_network);
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (cityDbHelper != null) {
					cityDbHelper.close();
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * 地图缩放级别换算为查询范围（半径）
	 *
	 * @param zoomLevel 地图缩放级别
	 * @return 半径
	 */
	private double zoomToRadius(double zoomLevel) {
		// Linear map from zoom to radius. Zoom 0 gives 3, zoom 7 gives about 7.39 and zoom 12.75
		// gives 11. The caller truncates to int, so zoom 7 queries with radius 7.
		return (zoomLevel / 25.5 * 16) + 3;
	}
	
	
	@Override
	protected int getResLayoutId() {
		return R.layout.view_allergy_map;
	}
	
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	
	}
	
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		if (mAmap == null) return;
		// Recorded on every finished move so that later marker taps keep this zoom.
		currentZoom = cameraPosition.zoom;
		LatLng latLng = cameraPosition.target;
		//检查是否切换动画请求
		if (shouldRequestAreas(latLng)) {
			// Queries by latitude, longitude and radius. The target is remembered only when a
			// query is sent.
			mPresenter.getAllergyAreas(latLng.latitude, latLng.longitude, (int) zoomToRadius(cameraPosition.zoom));
			lastCameraTarget = latLng;
		}
		// Unlocked after every finished move, so only the first move after load or after the
		// picker opens is skipped.
		cameraLocked = false;
	}
	
	@Override
	public void onClick(View view) {
		//处理点击事件
		EventManager.getInstance().notifEvent(EVENT_TAG.ALLERGY_CITY_SELECT_CLICK);
		showCityPicker();
	}
	
	@Override
	protected void onCreatedView(View view) {
		mapView = view.findViewById(R.id.allergy_map);
		TextView choiceCity = view.findViewById(R.id.tv_choose_city);
		dateText = view.findViewById(R.id.tv_current_date);
		maskView = view.findViewById(R.id.map_view_mask);
		// The mask covers the map until the map reports that it has loaded.
		maskView.setVisibility(View.VISIBLE);
		choiceCity.setOnClickListener(this);
	}
	
	@Override
	public void onFail() {
		ToastTool.showToast(R.string.choose_city_failed);
	}
	
	/**
	 * Must be called with the host's saved state after onCreatedView, because it uses mapView. The
	 * rest of the setup waits for the load callback.
	 */
	public void onMapCreate(Bundle bundle) {
		mapView.onCreate(bundle);
		mAmap = mapView.getMap();
		mAmap.addOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				maskView.setVisibility(View.GONE);
				setMapUI(mAmap.getUiSettings());
				bindMapListeners();
				refreshMapData();
			}
		});
		
	}
	
	public void onMapDestroy() {
		mapView.onDestroy();
		// From now on, the picker wheel listeners return early.
		destroyed = true;
	}
	
	public void onMapLowMemory() {
		mapView.onLowMemory();
	}
	
	public void onMapPause() {
		mapView.onPause();
	}
	
	public void onMapResume() {
		mapView.onResume();
	}
	
	public void onMapSaveInstanceState(Bundle bundle) {
		mapView.onSaveInstanceState(bundle);
	}
	
	public void onMapStart() {
	
	}
	
	public void onMapStop() {
	
	}
	
	@Override
	public void onSuccess(AllergyAreaQueryBean bean, int cityId) {
		// A missing or empty list shows a failure tip and keeps the old markers.
		List<AllergyAreaQueryBean.AllergyAreas> cities = bean.citys;
		if (cities == null || cities.size() <= 0) {
			new MJTipView.Builder(AppDelegate.getAppContext()).message("暂无数据").showMode(MJTipView.TipMode.FAIL).show();
			return;
		}
		
		// Removes the previous markers except the selected one, which stays on the map with its
		// info window. The index then keeps only the selected marker, if it held it.
		if (!markers.isEmpty()) {
			//清除上次结果
			Set<LatLng> set = markers.keySet();
			for (LatLng latLng : set) {
				Marker marker = markers.get(latLng);
				if (selectedMarker != null && selectedMarker.equals(marker)) {
					continue;
				}
				if (marker != null) {
					marker.remove();
				}
			}
			// Removing through the values view also drops the matching keys from the index.
			markers.values().retainAll(Collections.singleton(selectedMarker));
		}
		
		// Without a map nothing is drawn, although the old markers have already been removed.
		if (mAmap == null) return;
		for (AllergyAreaQueryBean.AllergyAreas cityInfo : cities) {
			// The marker icon is chosen from the result's incident value by AllergyHelper.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), AllergyHelper.getMapDrawble(cityInfo.incident));
			LatLng latLng = new LatLng(cityInfo.lat, cityInfo.lon);
			MarkerOptions options = new MarkerOptions()
					.position(latLng)
					.title(cityInfo.city_name)
					.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
			// A known position reuses its marker and updates the title and icon, so the selected
			// marker kept above is refreshed in place.
			Marker marker = markers.get(latLng);
			if (marker == null) {
				marker = mAmap.addMarker(options);
				markers.put(latLng, marker);
			} else {
				marker.setTitle(cityInfo.city_name);
				marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
			}
			//移动动画
			if (cityId != 0) {
				continue;
			}
			if (AllergyMapView.this.cityId == cityInfo.city_id) {
				selectedMarker = marker;
				LatLng current = new LatLng(cityInfo.lat, cityInfo.lon);
				moveCamera(current, defaultZoom);
				marker.showInfoWindow();
			}
		}
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	protected void onBindViewData(AllergyMainBean data) {
		// City and last known location are set here and read by refreshMapData once the map has
		// loaded.
		cityId = MJAllergyMainActivity.mCityId;
		// The stored location is read here and later used by refreshMapData once the map has
		// loaded.
		mLocation = HistoryLocationHelper.getHistoryLocation(getContext(), MJLocationSource.AMAP_LOCATION);
		//时间
		Calendar calendar = Calendar.getInstance();
		// The month is not padded and the day is padded to two digits. For example, March 5 gives
		// 3月05日.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String monthStr = "" + month;
		String dayStr = day < 10 ? "0" + day : "" + day;
		dateText.setText(String.format("%s月%s日", monthStr, dayStr));
	}
	
}
