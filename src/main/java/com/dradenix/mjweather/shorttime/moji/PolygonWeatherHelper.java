/*
 * Keeps the latest polygon list and the list of frame tags, and forwards both to the renderer.
 * updateData hands over a copy of the polygons, and startShow selects which frame's polygons the
 * renderer shows.
 */
package com.dradenix.mjweather.shorttime.moji;

import com.dradenix.mjweather.shorttime.cube.OpenGlPolygon;
import com.dradenix.mjweather.shorttime.cube.RadarRender;

import java.util.ArrayList;
import java.util.List;

public class PolygonWeatherHelper {
    private final List<OpenGlPolygon> polygons = new ArrayList<>();

    private int currentIndex = 0;
    private final RadarRender renderer;

    private int[] idxList;

    public PolygonWeatherHelper(RadarRender renderer) {
        this.renderer = renderer;
    }

    /**
     * Does nothing until both a tag list and polygons exist. The index wraps, so with five tags an
     * index of 7 picks idxList[2]; a negative index gives a negative remainder and fails the array
     * access.
     */
    public void startShow(int index, int alpha) {
        if (idxList != null && idxList.length > 0 && polygons.size() > 0) {
            currentIndex = index;
            renderer.playPolygons(idxList[currentIndex % idxList.length], alpha);
        }
    }

    public void updateData(List<OpenGlPolygon> polygons) {
        synchronized (this) {
            this.polygons.clear();
            if (polygons != null) {
                this.polygons.addAll(polygons);
            }
            // Hands over a snapshot of this.polygons, and the renderer copies it only when its task runs.
            renderer.updatePoints(new ArrayList<>(this.polygons));
        }
    }

    public void updateIdx(int[] idxList) {
        // The array is stored as passed, so later changes by the caller show up in startShow.
        this.idxList = idxList;
    }
}
