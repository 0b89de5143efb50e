/*
 * Shows an AMap map with a position marker and coloured rain grid cells. onCreateView inflates the
 * map layout; if that fails, it toasts, finishes the activity and returns null. Once the map has
 * loaded, it turns off zoom controls and gestures and asks the presenter to locate and load the
 * grid. onLocated centres the camera and places the markers. A grid success sets the description
 * text and draws each cell as a filled polygon with a white outline. The MapView needs the
 * fragment's lifecycle calls, which are forwarded from onViewCreated, onResume, onPause,
 * onSaveInstanceState, onLowMemory and onDestroyView.
 */
package com.dradenix.mjweather.thunderstorm;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.dradenix.base.MJFragment;
import com.dradenix.http.thunderstorm.TsMapResponse;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

public class TsMapFragment extends MJFragment implements TsMapCallBack {
    private MapView mapView;
    private AMap aMap;
    private TextView weatherText;
    private Marker clickMarker;
    private Marker positionMarker;
    private TsMapPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.fragment_ts_map, container, false);
        } catch (Throwable e) {
            MJLogger.e("TsMapFragment", e);
            PatchedToast.makeText(getActivity(), R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        // Inflation failed, so there is no map to set up and no view to return.
        if (rootView == null) {
            return null;
        }
        mapView = (MapView) rootView.findViewById(R.id.ts_map_view);
        aMap = mapView.getMap();
        // Settings and requests wait for the map to load; the listener reads presenter, which is
        // assigned a few lines below.
        aMap.addOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                UiSettings uiSettings = aMap.getUiSettings();
                uiSettings.setZoomControlsEnabled(false);
                // With gestures off, the user cannot pan or zoom away from the located position.
                uiSettings.setAllGesturesEnabled(false);
                presenter.locate();
                presenter.loadMapGrid();
            }
        });
        weatherText = (TextView) rootView.findViewById(R.id.ts_tv_weather);
        presenter = new TsMapPresenter(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLocated(LatLng latLng) {
        // aMap stays null when inflation failed, so late presenter callbacks are ignored.
        if (aMap == null) {
            return;
        }
        // Zoom level 9.5, centred on the located point.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 9.5f);
        aMap.moveCamera(cameraUpdate);
        updateMarkers(latLng);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onMapGridLoadSuccess(TsMapResponse tsMapResponse) {
        if (aMap == null) {
            return;
        }
        // weatherText guards both the text and the drawing, so no polygons are drawn without it.
        if (weatherText != null) {
            weatherText.setText(tsMapResponse.shower_desc);
            drawGridPolygons(tsMapResponse);
        }
    }

    @Override
    public void onMapGridLoadFail() {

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
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (mapView != null) {
            mapView.onSaveInstanceState(savedInstanceState);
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

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mapView != null) {
            // MapView.onCreate must receive the fragment's saved state before the map is used.
            mapView.onCreate(savedInstanceState);
        }
    }


    /**
     * Sorts cells into three colour groups by level and keeps an outline for each cell. It then
     * adds all filled polygons group by group and adds the white outlines last.
     */
    private void drawGridPolygons(TsMapResponse response) {
        List<List<LatLng>> nowRain = new ArrayList<>();
        List<List<LatLng>> afterRain = new ArrayList<>();
        List<List<LatLng>> noRain = new ArrayList<>();
        List<PolylineOptions> lineOptions = new ArrayList<>();
        // Iterating grid_point_list requires the response to supply a non-null list.
        for (TsMapResponse.GridPointList gridPointList : response.grid_point_list) {
            // Cells with no coordinates are skipped entirely, so they are neither filled nor
            // outlined.
            if (gridPointList.coordinate_list == null || gridPointList.coordinate_list.isEmpty()) {
                continue;
            }
            List<LatLng> list = new ArrayList<>();
            for (TsMapResponse.Coordinate coordinate : gridPointList.coordinate_list) {
                list.add(new LatLng(coordinate.lon, coordinate.lat));
            }
            // Repeating the first point closes the ring: coordinates A, B, C become A, B, C, A,
            // which the polyline needs to draw the last edge.
            TsMapResponse.Coordinate first = gridPointList.coordinate_list.get(0);
            list.add(new LatLng(first.lon, first.lat));
            // Level 4 gets the rain-now colour, levels 2 and 3 get the rain-after colour, and any
            // other level, for example 0 or 1, gets the no-rain colour.
            switch (gridPointList.level) {
                case 4:
                    nowRain.add(list);
                    break;
                case 2:
                case 3:
                    afterRain.add(list);
                    break;
                default:
                    noRain.add(list);
                    break;
            }
            // The same point list backs the outline, so the fill and the border share their
            // vertices.
            PolylineOptions options = new PolylineOptions();
            options.setPoints(list);
            lineOptions.add(options);
        }
        if (!nowRain.isEmpty()) {
            // The colour is read once per group, and each polygon uses it for both fill and
            // stroke.
            int color = ContextCompat.getColor(getContext(), R.color.ts_rain_now);
            for (List<LatLng> list : nowRain) {
                PolygonOptions options = new PolygonOptions().addAll(list).fillColor(color).strokeColor(color).visible(true);
                aMap.addPolygon(options);
            }
        }
        if (!afterRain.isEmpty()) {
            int color = ContextCompat.getColor(getContext(), R.color.ts_rain_after);
            for (List<LatLng> list : afterRain) {
                PolygonOptions options = new PolygonOptions().addAll(list).fillColor(color).strokeColor(color).visible(true);
                aMap.addPolygon(options);
            }
        }
        if (!noRain.isEmpty()) {
            int color = ContextCompat.getColor(getContext(), R.color.ts_rain_no_rain);
            for (List<LatLng> list : noRain) {
                PolygonOptions options = new PolygonOptions().addAll(list).fillColor(color).strokeColor(color).visible(true);
                aMap.addPolygon(options);
            }
        }
        if (!lineOptions.isEmpty()) {
            for (int i = 0; i < lineOptions.size(); i++) {
                PolylineOptions options = lineOptions.get(i);
                // Styling is applied here rather than when each option is created: every outline
                // is white and 1.5 wide, with rounded caps and joins.
                options.lineCapType(PolylineOptions.LineCapType.LineCapRound).lineJoinType(PolylineOptions.LineJoinType.LineJoinRound).width(1.5f).color(Color.WHITE);
                aMap.addPolyline(options);
            }
        }
    }

    /**
     * Both markers sit on the same point. Each is removed and re-added rather than moved, so only
     * one of each kind stays on the map.
     */
    private void updateMarkers(LatLng latLng) {
        if (clickMarker == null) {
            clickMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.short_time_map_click_marker)));
        } else {
            clickMarker.remove();
            clickMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.short_time_map_click_marker)));
        }
        if (positionMarker == null) {
            positionMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.short_time_map_myposition)));
        } else {
            positionMarker.remove();
            positionMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.short_time_map_myposition)));
        }
    }
}
