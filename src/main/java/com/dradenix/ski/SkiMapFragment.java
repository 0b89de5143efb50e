/*
 * Shows ski spots as markers on an AMap map inside a fragment. Rendering waits on two independent
 * signals: the map's load callback, which sets mapLoaded, and setData, which sets dataReady.
 * loadData returns early until both are true, so whichever arrives last triggers it. It then moves
 * the camera, syncs spot markers keyed by position in markerMap and places the user marker. Map
 * listeners track one selected marker, swapping its icon and info window, and an info-window click
 * opens the spot's details.
 */
package com.dradenix.ski;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradenix.base.MJFragment;
import com.dradenix.common.bean.spot.SpotMaps;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.ski.viewmodel.SkiMapInfo;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

public class SkiMapFragment extends MJFragment implements View.OnClickListener {
	private View rootView;
	private MapView mapView;
	private LinearLayout tipLayout;
	private ImageView myLocationButton;
	private AMap aMap;

	/**
	 * Refreshed in onCameraChangeFinish and reused by marker-click animations and the first move
	 * to the user's location.
	 */
	private double zoomLevel = 8.0;//地图缩放级别，其他展示时需要展示同样的缩放
	private Marker userMarker;//用户位置的marker
	/**
	 * Set by a marker click so that the camera move the click starts does not deselect that
	 * marker; reset when the move finishes.
	 */
	private boolean markerClicked = false;//用户当前是否点击了标示牌
	/**
	 * Keys rely on LatLng equality, so a spot at the same coordinates is not added twice; created
	 * in onCreate and cleared in onDestroyView.
	 */
	private SimpleArrayMap<LatLng, Marker> markerMap;//按位置记录已添加到地图上的marker
	private Marker selectedMarker;//记录当前选中的marker
	private UiSettings uiSettings;
	private View maskView;

	private BitmapDescriptor selectedIcon;
	private BitmapDescriptor normalIcon;

	private List<SpotMaps.spot_maps.spot_map> spotMaps;//雪场的点的信息
	private LatLng userLatLng = new LatLng(38.8289, 102.4543);//用户当前定位信息，没有定位则是中国中心点
	/**
	 * Set only by setData when the coordinates are valid, and never reset afterwards.
	 */
	private boolean hasUserLocation = false;

	private boolean dataReady = false;//服务端数据返回
	private boolean mapLoaded = false;//地图初始化完成

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		markerMap = new SimpleArrayMap<>();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// If inflation throws, a toast is shown and no view is returned, so no map is set up.
		try {
			rootView = inflater.inflate(R.layout.fragment_ski_map, container, false);
		} catch (Throwable t) {
			ToastTool.showToast(R.string.mapbox_map_load_error);
			return null;
		}
		mapView = rootView.findViewById(R.id.ski_map);
		tipLayout = rootView.findViewById(R.id.ll_red_leaves_scene_map_tip);
		if (mapView != null) {
			// MapView must receive onCreate before initMap asks it for the map.
			mapView.onCreate(savedInstanceState);
		}
		maskView = rootView.findViewById(R.id.map_mask);
		myLocationButton = rootView.findViewById(R.id.iv_my_location);
		myLocationButton.setOnClickListener(this);
		// Shown only by loadData, and only when a user location is known.
		myLocationButton.setVisibility(View.INVISIBLE);
		initMap();
		return rootView;
	}

	private void clickToMyPosition() {
		if (userLatLng != null) {
			// Uses a fixed zoom of 8 rather than the last recorded zoomLevel.
			animateTo(userLatLng, 8.0);
		}
	}

	/**
	 * 加载数据，地图初始化成功后，获取到服务端的数据以后
	 */
	private void loadData() {
		// Example: if setData arrives first, dataReady is true but mapLoaded is false, so this
		// returns; onMapLoaded later calls loadData again and passes both checks.
		if (!mapLoaded) {
			return;
		}
		if (!dataReady) {
			return;
		}
		if (aMap == null) {
			// The fallback paths leave the mask and tip views unchanged.
			showDefaultPosition();
			return;
		}
		if (spotMaps == null || spotMaps.isEmpty()) {
			showDefaultPosition();
			return;
		}
		if (!hasUserLocation) {
			// Zoom 1.8 sits just above the 1.7 minimum set in onMapLoaded, giving a country-wide
			// view.
			animateTo(new LatLng(38.8289, 102.4543), 1.8);
		} else {
			animateTo(userLatLng, zoomLevel);
		}
		refreshMarkers(spotMaps);
		if (hasUserLocation) {
			updateUserClickedMarker(userLatLng);
			myLocationButton.setVisibility(View.VISIBLE);
		}
		maskView.setVisibility(View.GONE);
		tipLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Created once and cached, so all markers share one descriptor; getNormalIcon works the same
	 * way.
	 */
	private BitmapDescriptor getSelectedIcon() {
		if (selectedIcon == null) {
			selectedIcon = BitmapDescriptorFactory.fromResource(R.drawable.ski_map_click);
		}
		return selectedIcon;
	}

	private BitmapDescriptor getNormalIcon() {
		if (normalIcon == null) {
			normalIcon = BitmapDescriptorFactory.fromResource(R.drawable.ski_map);
		}
		return normalIcon;
	}

	/**
	 * 添加监听器：地图移动、缩放、点击Marker、点击地图、点击infoWindow
	 * <p>
	 * 用户移动地图或者缩放地图时（非点击Marker引起），会先隐藏当前的标示牌；
	 */
	private void setMapListeners() {
		aMap.addOnCameraChangeListener(new AMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				// A camera move not started by a marker click deselects the current marker and
				// restores its normal icon.
				if (!markerClicked && selectedMarker != null) {
					selectedMarker.hideInfoWindow();
					selectedMarker.setIcon(getNormalIcon());
					selectedMarker = null;
				}
			}

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				zoomLevel = aMap.getCameraPosition().zoom;
				markerClicked = false;
			}
		});
		//点击Marker，记录当前的Marker，并显示info window，以动画形式移动到当前可视区域的中心
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				markerClicked = true;
				selectedMarker = marker;
				selectedMarker.showInfoWindow();
				animateTo(marker.getPosition(), zoomLevel);
				// Returning true marks the click as handled here; the info window and the camera
				// move are done explicitly above.
				return true;
			}
		});

		aMap.addOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				if (selectedMarker != null) {
					selectedMarker.hideInfoWindow();
					selectedMarker.setIcon(getNormalIcon());
					selectedMarker = null;
				}
			}
		});
		//自定义infoWindow，使用雪场信息的布局，并切换为选中图标
		aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(final Marker marker) {
				// Called whenever a marker's info window is shown; besides building the view it
				// switches the marker to the selected icon and reports a statistics event each
				// time.
				View skiInfoWindow = LayoutInflater.from(getContext())
					.inflate(R.layout.ski_spot_map_info, null);
				TextView skiInfoText = skiInfoWindow.findViewById(R.id.ski_info_text);
				String infoText = marker.getTitle();
				if (!TextUtils.isEmpty(infoText)) {
					skiInfoText.setText(infoText);
				} else {
					// Without a title the window view is hidden, but the icon still switches to
					// selected.
					skiInfoWindow.setVisibility(View.GONE);
				}
				marker.setIcon(getSelectedIcon());
				EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_PAGE_CK);
				return skiInfoWindow;
			}

			@Override
			public View getInfoContents(Marker marker) {
				// Returns null because getInfoWindow already supplies the whole window.
				return null;
			}
		});
		aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(@NonNull Marker marker) {
				// The snippet must read "id@rest" with a non-empty part after '@'. "123@x" splits
				// to ["123","x"] and gives 123, while "123@" splits to ["123"] because split drops
				// trailing empty strings, so skiId stays -1. Only positive ids open details.
				int skiId = -1;
				String str = marker.getSnippet();
				if (!TextUtils.isEmpty(str) && str.contains("@")) {
					String[] split = str.split("@");
					try {
						if (split.length > 1) {
							skiId = Integer.parseInt(split[0]);
						}
					} catch (NumberFormatException e) {
						MJLogger.e("SkiMapFragment", e);
					}
				}
				if (skiId > 0) {
					SkiDetailsActivity.Companion.start(getContext(), skiId);
				}
			}
		});
	}

	/**
	 * 地图移动到指定的zoom
	 */
	private void animateTo(LatLng latLng, double zoom) {
		// Does nothing until initMap has obtained the map.
		if (aMap == null) {
			return;
		}
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, (float) zoom);
		// Animates over 300 ms with no completion callback.
		aMap.animateCamera(update, 300L, null);
	}

	/**
	 * 刷新雪场Marker：移除不再存在的，添加新的
	 */
	private void refreshMarkers(List<SpotMaps.spot_maps.spot_map> spots) {
		if (aMap == null) {
			return;
		}
		// Skips marker work once the fragment is no longer attached to an activity.
		if (getActivity() == null || !isAdded() || isDetached()) {
			return;
		}
		MJLogger.d("SkiMapFragment", "refreshMarker: ");
		List<SpotMaps.spot_maps.spot_map> newSpots = new ArrayList<>();
		List<LatLng> earlyMarkers = new ArrayList<>();
		for (SpotMaps.spot_maps.spot_map spotMap : spots) {
			LatLng key = new LatLng(spotMap.getLat(), spotMap.getLon());
			// Collects every incoming position so the later pass can tell which existing markers
			// are still wanted.
			earlyMarkers.add(key);
			if (markerMap.containsKey(key)) {
				continue;
			}
			newSpots.add(spotMap);
		}

		// Only markers on the current screen are checked. Those whose position is not in the new
		// list are removed from the map and from markerMap, except the selected marker.
		List<Marker> removeMarker = aMap.getMapScreenMarkers();
		for (Marker nextMarker : removeMarker) {
			if (!earlyMarkers.contains(nextMarker.getPosition()) && nextMarker != selectedMarker) {
				markerMap.remove(nextMarker.getPosition());
				nextMarker.remove();
			}
		}

		//向地图中的添加Marker
		for (SpotMaps.spot_maps.spot_map newSpot : newSpots) {
			MarkerOptions opt = new MarkerOptions();
			LatLng latLng = new LatLng(newSpot.getLat(), newSpot.getLon());
			opt.position(latLng);
			opt.title(newSpot.getSpotName());
			// The spot id comes first, followed by '@', which is the form onInfoWindowClick
			// parses.
			opt.snippet(newSpot.getSpotId() + "@" + newSpots);
			opt.icon(getNormalIcon());
			Marker marker = aMap.addMarker(opt);
			markerMap.put(latLng, marker);
		}
	}

	private void showDefaultPosition() {
		if (aMap == null) {
			return;
		}
		//中国的经纬度，展示中国级别的缩放
		MJLogger.d("SkiMapFragment", "showCountry: ");
		animateTo(new LatLng(38.8289, 102.4543), 1.8);
	}

	/**
	 * 截图
	 */
	public void getShareBitmap(final SkiActivity.ShareCallback callback) {
		if (aMap != null) {
			aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {

				@Override
				public void onMapScreenShot(Bitmap bitmap) {

				}

				@Override
				public void onMapScreenShot(Bitmap bitmap, int i) {
					if (bitmap == null) {
						callback.onBack(null);
						return;
					}
					ArrayList<Bitmap> bitmaps = new ArrayList<>();
					bitmaps.add(bitmap);
					if (rootView != null) {
						// The old cache is destroyed first so the captured bitmap reflects the
						// current view state.
						rootView.destroyDrawingCache();
						rootView.buildDrawingCache();
						Bitmap coverBitmap = rootView.getDrawingCache();
						if (coverBitmap != null) {
							bitmaps.add(coverBitmap);
						}
					}
					callback.onBack(bitmaps);
				}
			});
		} else {
			callback.onBack(null);
		}

	}

	/**
	 * 初始化地图
	 */
	public void initMap() {
		// mapView is null when the layout has no map view, and then no map callbacks are ever
		// registered.
		if (mapView == null) {
			return;
		}
		aMap = mapView.getMap();
		aMap.addOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				// The 1.7–16 zoom range contains the 1.8 country-wide zoom used by the default
				// position.
				aMap.setMinZoomLevel(1.7f);//最小缩放级别
				aMap.setMaxZoomLevel(16.0f);//最大缩放级别
				uiSettings = aMap.getUiSettings();
				setMapUI(uiSettings);
				// Listeners are attached before mapLoaded is set, so loadData never runs on a map
				// without them.
				setMapListeners();
				mapLoaded = true;
				loadData();//地图加载完成拉取数据之后
			}
		});
	}

	/**
	 * 地图UI设置
	 */
	protected void setMapUI(UiSettings uiSettings) {
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setTiltGesturesEnabled(false);
		uiSettings.setZoomControlsEnabled(false);
	}

	/**
	 * 更新用户位置
	 */
	public void updateUserClickedMarker(LatLng latLng) {
		if (aMap == null) {
			return;
		}
		// Removing the previous marker first keeps at most one user marker on the map.
		if (userMarker != null) {
			userMarker.remove();
		}
		userMarker = aMap.addMarker(new MarkerOptions().position(latLng)
			.anchor(0.5f, 0.5f)
			.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.short_time_map_myposition)));
	}

	// ****************************** 生命周期 ***********************************

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mapView != null) {
			mapView.onDestroy();
		}
		// The markers belong to the destroyed map, so their entries are dropped to keep markerMap
		// from matching stale markers.
		markerMap.clear();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null) {
			mapView.onLowMemory();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 接收服务端数据
	 */
	public void setData(SkiMapInfo skiMapInfo, double lat, double lon) {
		// With null info, spotMaps keeps its previous value but dataReady is still set, so
		// loadData falls back to the default position if no spots were ever received.
		if (skiMapInfo != null) {
			spotMaps = skiMapInfo.map;
			// Invalid coordinates leave the previous userLatLng and hasUserLocation untouched.
			if (LocationUtil.isLatLanValid(lat, lon)) {
				userLatLng = new LatLng(lat, lon);
				hasUserLocation = true;
			}
		}
		MJLogger.d("SkiMapFragment", "setData:  lat = " + lat + "; lon = " + lon);
		dataReady = true;
		loadData();//拉取到数据之后开始加载
	}

	@Override
	public void onClick(View v) {
		if (v == myLocationButton) {
			clickToMyPosition();
		}
	}
}
