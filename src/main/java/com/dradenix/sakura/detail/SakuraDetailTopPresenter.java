/*
 * Builds the top of a detail page in code from a given container: a full-width, centre-cropped
 * picture 200dp tall, followed by a name label. Both views are made once in the constructor and
 * kept in fields. setViewData can then be called any number of times to load a picture URL and set
 * the name.
 */
package com.dradenix.sakura.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageTool;

/**
 * Top of the sakura spot detail: the spot's picture with its name below.
 */
public class SakuraDetailTopPresenter {
    private static final float PICTURE_HEIGHT_DP = 200;
    private final ImageView pictureView;
    private final TextView nameView;

    /** top is the container the picture and name are put in */
    public SakuraDetailTopPresenter(View top) {
        // The cast throws unless the view is a ViewGroup; LinearLayout params are used, so inside
        // a vertical LinearLayout the picture sits above the name.
        ViewGroup container = (ViewGroup) top;
        pictureView = new ImageView(top.getContext());
        pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(pictureView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(PICTURE_HEIGHT_DP)));
        nameView = new TextView(top.getContext());
        int padding = DeviceTool.dp2px(12);
        // The name gets 12dp of padding on the left, top and right, and none below.
        nameView.setPadding(padding, padding, padding, 0);
        nameView.setTextSize(18);
        container.addView(nameView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setViewData(String pictureUrl, String name) {
        ImageTool.loadImage(pictureView, pictureUrl);
        nameView.setText(name);
    }
}
