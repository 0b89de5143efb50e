/*
 * Shares one process-wide bitmap as observable LiveData, reachable statically.
 */
package com.dradenix.mjlunarphase.calender;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

public class BitmapHoder {
    public static MutableLiveData<Bitmap> sBitmapLiveData = new MutableLiveData<>();
}
