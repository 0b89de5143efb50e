/*
 * Contract between an AQI map presenter and its view: the view takes the host's lifecycle calls
 * and saved Bundle state for the map, centers on or moves to a LatLng, plots AqiPointMapEntity
 * points with a radius, shows a selected point's info window, and reports load errors and data
 * update times.
 */
package com.dradenix.mjweather.aqi.view;

import android.os.Bundle;

import com.amap.api.maps.model.LatLng;
import com.dradenix.http.weather.entity.AqiPointMapEntity;
import com.dradenix.mvpframe.IMJMvpView;

public interface IMapAqiView extends IMJMvpView
{
	public abstract void loadCityMap(LatLng latLng, boolean isFirst);

	public abstract void onMapCreate(Bundle savedInstanceState);

	public abstract void onMapResume();

	public abstract void onMapPause();

	public abstract void onMapStart();

	public abstract void onMapStop();

	public abstract void onMapSaveInstanceState(Bundle outState);

	public abstract void onMapLowMemory();

	public abstract void fillMapPointData(AqiPointMapEntity data, double radius);

	public abstract void updateCurrentLocationMarker(LatLng latLng);

	public abstract void showSelectedInfoWindow(LatLng latLng, double radius);

	public abstract void movePosition(LatLng latLng, double radius);

	public abstract void fillMapError();

	public abstract void checkDataUpdateTime(long time);
}
