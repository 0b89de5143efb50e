/*
 * Base IPicture in which every accessor returns 0, null or false and nothing is parcelled, so a
 * subclass overrides only the values it actually holds.
 */
package com.dradenix.http.snsforum.entity;

import android.annotation.SuppressLint;
import android.os.Parcel;

/**
 * No CREATOR is declared here and the lint check for it is suppressed; Picture and PictureDetail
 * each declare their own.
 */
@SuppressLint("ParcelCreator")
public class IPictureImpl implements IPicture {

    @Override
    public long id() {
        return 0;
    }

    @Override
    public String url() {
        return null;
    }

    @Override
    public String spriteUrl() {
        return null;
    }

    @Override
    public int height() {
        return 0;
    }

    @Override
    public int width() {
        return 0;
    }

    @Override
    public boolean showHotIcon() {
        return false;
    }

    @Override
    public int videoWidth() {
        return 0;
    }

    @Override
    public int videoHeight() {
        return 0;
    }

    @Override
    public String getNick() {
        return null;
    }

    @Override
    public boolean showWatermark() {
        return false;
    }

    @Override
    public boolean isDelete() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
