/*
 * Builds info windows for feed markers on an AMap map, choosing a layout from the marker title.
 * Titles containing "#" get the normal feed layout, which fillInfoWindow fills in. Titles
 * containing the localized add-your-feed string get the no-feed layout, and any other title gives
 * null. getInfoWindowView applies the same choice to plain strings, and getInfoContents returns
 * null.
 */
package com.dradenix.mjweather.shorttimedetail.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;

import moji.com.mjweather.R;

public class FeedInfoAdapter implements AMap.InfoWindowAdapter {

    @Override
    public View getInfoWindow(@NonNull Marker marker) {
        View infoWindow = null;
        // A null title, or a title matching neither rule, returns null.
        if (marker.getTitle() != null) {
            // The "#" check comes first, so a title containing both "#" and the add-your-feed text
            // gets the normal layout.
            if (marker.getTitle().contains("#")) {
                // The layout is inflated with a null parent, so its root gets no layout params
                // from a container.
                infoWindow = LayoutInflater.from(AppDelegate.getAppContext()).inflate(R.layout.short_feed_normal_window, null);
                fillInfoWindow(marker.getTitle(), marker.getSnippet(), infoWindow);
            } else if (marker.getTitle().contains(DeviceTool.getStringById(R.string.add_your_feed))) {
                infoWindow = LayoutInflater.from(AppDelegate.getAppContext()).inflate(R.layout.short_feed_no_feed, null);
            }
        }
        return infoWindow;
    }

    /**
     * 定制化infoWindow的内容
     */
    public View getInfoWindowView(String title, String content) {
        View infoWindow = null;
        // Unlike getInfoWindow, this method also returns null for an empty title, not only for a
        // null one.
        if (TextUtils.isEmpty(title)) {
            return null;
        } else if (title.contains("#")) {
            infoWindow = LayoutInflater.from(AppDelegate.getAppContext()).inflate(R.layout.short_feed_normal_window, null);
            fillInfoWindow(title, content, infoWindow);
        } else if (title.contains(DeviceTool.getStringById(R.string.add_your_feed))) {
            infoWindow = LayoutInflater.from(AppDelegate.getAppContext()).inflate(R.layout.short_feed_no_feed, null);
        }
        return infoWindow;
    }

    /**
     * 填充feed
     */
    void fillInfoWindow(String title, String content, View infoWindow) {
        TextView sourceView = infoWindow.findViewById(R.id.source_desc);
        TextView correctDescView = infoWindow.findViewById(R.id.correct_desc);
        TextView correctInfoView = infoWindow.findViewById(R.id.correct_info);
        // The title is split on "#" into source and description, e.g. "A#B" gives "A" and "B".
        // Text after a second "#" is dropped, and nothing after the "#" gives an empty
        // description.
        if (!TextUtils.isEmpty(title)) {
            // Both calls in this class pass only titles containing "#", so the array always has an
            // index 1.
            String[] sourceInfo = title.split("#", -1);
            sourceView.setText(sourceInfo[0]);
            correctDescView.setText(sourceInfo[1]);
        }
        // The content is set even when the title is empty, which leaves the source and description
        // text as inflated.
        correctInfoView.setText(content);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

}
