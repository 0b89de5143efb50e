/*
 * Holds one typhoon's map overlays, rotation animator and last drawn track point, so they can be
 * removed and reset together. Two beans count as equal when their typhoon codes match.
 */
package com.dradenix.mjweather.typhoon.newversion.bean;

import android.animation.ValueAnimator;

import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.dradenix.http.show.entity.TyphoonTrack;

import java.util.ArrayList;
import java.util.List;

public class TyphoonViewBean {
    // 当前台风线
    public List<Polyline> trackPolylines = new ArrayList<Polyline>();
    // 台风旋转动画
    public ValueAnimator typhoonIconRotationAnimator = null;
    //当前台风的所有Marker
    public List<Marker> mAllMarker = new ArrayList<>();

    // 台风名字
    public String typhoonName;

    // 台风code
    public String typhoonCode;

    public LatLng lastLatLng = null;

    public TyphoonTrack frontTyphoonDetail=null;

    /**
     * The map is only null-checked. A null map returns at once and leaves overlays and fields
     * untouched. Otherwise each overlay is removed from the map before cleanData drops the
     * references.
     */
    public void clean(AMap map) {
        if(map == null) {
            return;
        }

        // Listeners are detached first so that cancel() does not deliver end or cancel callbacks
        // to them.
        if (typhoonIconRotationAnimator != null) {
            typhoonIconRotationAnimator.removeAllListeners();
            typhoonIconRotationAnimator.cancel();
        }

        for (Marker marker : mAllMarker) {
            marker.remove();
        }

        for (Polyline polyline : trackPolylines) {
            polyline.remove();
        }

        cleanData();
    }

    /**
     * Only drops references, so overlays stay on the map unless clean() removed them first. Name
     * and code are kept.
     */
    public void cleanData() {
        trackPolylines.clear();
        typhoonIconRotationAnimator=null;
        mAllMarker.clear();
        lastLatLng=null;
        frontTyphoonDetail = null;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj instanceof TyphoonViewBean) {
            TyphoonViewBean tempData =(TyphoonViewBean) obj;
            // Codes that differ only in letter case count as equal.
            return typhoonCode.equalsIgnoreCase(tempData.typhoonCode);
        }
        return false;
    }
}
