/*
 * Prepares snow data for a map: it turns grid cells from a snow detail response into filled
 * polygons grouped by level plus white outline polylines. It builds city markers whose icons are
 * decoded once per level and cached. It loads snow data through a ShortSnowDataModel and reports
 * to the view via SnowCallback, showing loading and failure states only for refresh loads.
 * getFirstPosition picks the first map centre from stored coordinates or the last AMAP location.
 */
package com.dradenix.mjsnowmodule.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.dradenix.base.MJPresenter;
import com.dradenix.http.snow.bean.SnowDetailResp;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mjsnowmodule.R;
import com.dradenix.mjsnowmodule.ShortSnowDataModel;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.AppDelegate;

import java.util.ArrayList;
import java.util.List;

public class SnowMapPresenter extends MJPresenter<SnowMapPresenter.SnowCallback> {
    /**
     * Decoded level icons keyed by level, so each level's drawable is decoded at most once per
     * presenter.
     */
    private SparseArray<Bitmap> bitmapCache = new SparseArray<>();
    private ShortSnowDataModel dataModel = new ShortSnowDataModel();

    public SnowMapPresenter(SnowCallback callback) {
        super(callback);
    }

    /**
     * Returns null for a null or empty list. Otherwise each usable cell becomes a closed ring in
     * its level's group plus one outline polyline; if every cell is skipped, the result has every
     * field null.
     */
    public SnowPolygon createSnowPolygon(List<SnowDetailResp.GridList> grid_list) {
        if (grid_list == null || grid_list.isEmpty()) {
            return null;
        }
        List<List<LatLng>> level4 = new ArrayList<>();
        List<List<LatLng>> level3 = new ArrayList<>();
        List<List<LatLng>> level2 = new ArrayList<>();
        List<List<LatLng>> level1 = new ArrayList<>();
        List<PolylineOptions> polylineOptionsList = new ArrayList<>();
        for (SnowDetailResp.GridList gridList : grid_list) {
            int level;
            // Cells with level 0 or no coordinates draw nothing, not even an outline.
            if (gridList == null || gridList.coordinate_list == null || gridList.coordinate_list.isEmpty() || gridList.level == 0) {
                continue;
            }
            List<LatLng> latLngOption = new ArrayList<>();
            for (SnowDetailResp.GridList.CoordinateList coordinate : gridList.coordinate_list) {
                latLngOption.add(new LatLng(coordinate.lon, coordinate.lat));
            }
            // Repeats the first point at the end to close the ring: a cell with 3 corners gives 4
            // points.
            SnowDetailResp.GridList.CoordinateList coordinate = gridList.coordinate_list.get(0);
            latLngOption.add(new LatLng(coordinate.lon, coordinate.lat));
            level = gridList.level;
            // A level outside 1 to 4, such as 5, gets no fill polygon but still gets the outline
            // added below.
            switch (level) {
                case 4:
                    level4.add(latLngOption);
                    break;
                case 3:
                    level3.add(latLngOption);
                    break;
                case 2:
                    level2.add(latLngOption);
                    break;
                case 1:
                    level1.add(latLngOption);
                    break;
            }
            polylineOptionsList.add(new PolylineOptions().addAll(latLngOption));
        }
        SnowPolygon snowPolygon = new SnowPolygon();
        // Holds the colour of whichever level is being built; each block reads its own colour
        // resource and uses it for both fill and stroke.
        int color4;
        if (!level4.isEmpty()) {
            color4 = ContextCompat.getColor(AppDelegate.getAppContext(), R.color.snow_level_4);
            // One PolygonOptions per ring, in the order the cells came in.
            snowPolygon.polygonOptions4 = new PolygonOptions[level4.size()];
            for (int index = 0; index < level4.size(); index++) {
                snowPolygon.polygonOptions4[index] = new PolygonOptions()
                        .addAll(level4.get(index))
                        .fillColor(color4)
                        .strokeColor(color4);
            }
        }
        if (!level3.isEmpty()) {
            color4 = ContextCompat.getColor(AppDelegate.getAppContext(), R.color.snow_level_3);
            snowPolygon.polygonOptions3 = new PolygonOptions[level3.size()];
            for (int index = 0; index < level3.size(); index++) {
                snowPolygon.polygonOptions3[index] = new PolygonOptions()
                        .addAll(level3.get(index))
                        .fillColor(color4)
                        .strokeColor(color4);
            }
        }
        if (!level2.isEmpty()) {
            color4 = ContextCompat.getColor(AppDelegate.getAppContext(), R.color.snow_level_2);
            snowPolygon.polygonOptions2 = new PolygonOptions[level2.size()];
            for (int index = 0; index < level2.size(); index++) {
                snowPolygon.polygonOptions2[index] = new PolygonOptions()
                        .addAll(level2.get(index))
                        .fillColor(color4)
                        .strokeColor(color4);
            }
        }
        if (!level1.isEmpty()) {
            color4 = ContextCompat.getColor(AppDelegate.getAppContext(), R.color.snow_level_1);
            snowPolygon.polygonOptions1 = new PolygonOptions[level1.size()];
            for (int index = 0; index < level1.size(); index++) {
                snowPolygon.polygonOptions1[index] = new PolygonOptions()
                        .addAll(level1.get(index))
                        .fillColor(color4)
                        .strokeColor(color4);
            }
        }
        // Every outline gets width 1, white, and round caps and joins, whatever the cell's level.
        if (!polylineOptionsList.isEmpty()) {
            for (int index = 0; index < polylineOptionsList.size(); index++) {
                polylineOptionsList.get(index)
                        .lineCapType(PolylineOptions.LineCapType.LineCapRound)
                        .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
                        .width(1)
                        .color(Color.WHITE);
            }
            snowPolygon.polygonOptionsStroke = polylineOptionsList;
        }


        return snowPolygon;
    }

    /**
     * Returns the cached bitmap for the level, decoding it on first use from the drawable chosen
     * by getLevelDrawableId; this needs the view's context from mCallback.
     */
    private Bitmap loadLevelBitmap(int level) {
        Bitmap bitmap = bitmapCache.get(level);
        if (null == bitmap) {
            bitmap = BitmapFactory.decodeResource(mCallback.getContext().getResources(), getLevelDrawableId(level));
            bitmapCache.put(level, bitmap);
        }
        return bitmap;
    }

    /**
     * Level 1 and any unknown level, such as 0 or 7, map to the level 1 drawable.
     */
    private int getLevelDrawableId(int level) {
        switch (level) {
            case 1:
            default:
                return R.drawable.snow_level_1;
            case 2:
                return R.drawable.snow_level_2;
            case 3:
                return R.drawable.snow_level_3;
            case 4:
                return R.drawable.snow_level_4;
        }
    }

    /**
     * Calls ShortSnowDataModel's static consumeData; the presenter's own dataModel instance is not
     * used here.
     */
    public void clearMyPosition() {
        ShortSnowDataModel.consumeData();
    }

    /**
     * The icon comes from the level bitmap cache, the 0.5, 0.5 anchor centres it on the city's
     * point, and the snippet is set to a fixed string.
     */
    public MarkerOptions createMarker(SnowDetailResp.CityList cityList) {
        BitmapDescriptor tmpDescriptor = BitmapDescriptorFactory.fromBitmap(loadLevelBitmap(cityList.level));
        return new MarkerOptions()
                .icon(tmpDescriptor)
                .anchor(0.5f, 0.5f)
                .snippet("SNOW_MARKER_ZINDEX")
                .position(new LatLng(cityList.coordinate.lat, cityList.coordinate.lon));
    }

    /**
     * With isRefresh true, the model is cleared and the loading state shown before the request,
     * and a failed or not-OK load then shows the failure state. Without a refresh, such loads
     * reach the view in no way.
     */
    public void loadSnowData(final double lat, final double lon, int type, final boolean isRefresh) {
        if (isRefresh) {
            dataModel.clear();
            mCallback.showLoading();
        }
        dataModel.loadSnowData(0, lat, lon, type, new ShortSnowDataModel.LoadSnowDataCallBack() {
            @Override
            public void onLoadFail(MJException e) {
                if (isRefresh) {
                    mCallback.showLoadingFail();
                }
            }

            @Override
            public void onLoadSuccess(SnowDetailResp snowDetailResp) {
                // Only a non-null, OK response reaches the view as data. On refresh, any other
                // response shows the failure state.
                if (snowDetailResp != null && snowDetailResp.OK()) {
                    mCallback.loadSnowDataSuccess(snowDetailResp, isRefresh);
                } else if (isRefresh) {
                    mCallback.showLoadingFail();
                }
            }
        });


    }

    /**
     * Uses the stored ShortSnowDataModel coordinates only when both are nonzero; if either is 0,
     * as with slat 0 and sLng 116.4, it falls back to the last AMAP location from history and
     * returns null when there is none.
     */
    public LatLng getFirstPosition() {
        LatLng center = null;
        if (ShortSnowDataModel.sLng != 0 && ShortSnowDataModel.slat != 0) {
            center = new LatLng(ShortSnowDataModel.slat, ShortSnowDataModel.sLng);
        } else {
            MJLocation inputLocation = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION);
            if (inputLocation != null) {
                center = new LatLng(inputLocation.getLatitude(), inputLocation.getLongitude());
            }
        }

        return center;
    }

    /**
     * Holds one array of fill options per level from 1 to 4 plus the outline list;
     * createSnowPolygon sets only these options fields and never the Polygon and Polyline fields.
     */
    public class SnowPolygon {
        public PolygonOptions[] polygonOptions1;
        public PolygonOptions[] polygonOptions2;
        public PolygonOptions[] polygonOptions3;
        public PolygonOptions[] polygonOptions4;
        public List<PolylineOptions> polygonOptionsStroke;
        public Polygon[] polygon4;
        public Polygon[] polygon3;
        public Polygon[] polygon2;
        public Polygon[] polygon1;
        public List<Polyline> polylines;

    }

    /**
     * getContext must return a usable Context, because loadLevelBitmap reads drawable resources
     * from it.
     */
    public interface SnowCallback extends ICallback {
        void loadSnowDataSuccess(SnowDetailResp snowDetailResp, boolean isRefresh);

        void showLoading();

        void showLoadingFail();

        Context getContext();
    }
}
