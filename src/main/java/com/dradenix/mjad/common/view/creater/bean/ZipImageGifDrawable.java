package com.dradenix.mjad.common.view.creater.bean;

import pl.droidsonroids.gif.GifDrawable;

/**
 * An ad image with the gif decoded for it; gifDrawable is null when decoding failed.
 */
public class ZipImageGifDrawable {
    public ZipImageBean zipImageBean;
    public GifDrawable gifDrawable;

    public ZipImageGifDrawable(ZipImageBean zipImageBean, GifDrawable gifDrawable) {
        this.zipImageBean = zipImageBean;
        this.gifDrawable = gifDrawable;
    }
}
