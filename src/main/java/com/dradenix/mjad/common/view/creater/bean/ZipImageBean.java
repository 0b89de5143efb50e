package com.dradenix.mjad.common.view.creater.bean;

import android.widget.ImageView;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.data.AdCommon;

/**
 * An ad image to load into a view, with the ad it belongs to and the key reported if it fails.
 */
public class ZipImageBean {
    public ImageView view;
    public AdImageInfo adImageInfo;
    public AdCommon adCommon;
    public String goneKey;

    public ZipImageBean(ImageView view, AdImageInfo adImageInfo, AdCommon adCommon, String goneKey) {
        this.view = view;
        this.adImageInfo = adImageInfo;
        this.adCommon = adCommon;
        this.goneKey = goneKey;
    }
}
