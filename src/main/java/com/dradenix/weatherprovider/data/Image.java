/*
 * Plain serializable holder for an image reference, its width and height, and two callback
 * strings, used by dressing items and splash entries; toString prints the fields only in develop
 * mode.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;

public class Image implements Serializable {
    public String mImage = "";
    public int mWidth;
    public int mHeight;
    public String mCallback = "";
    public String mCallbackClose = "";
    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        if (MJLogger.isDevelopMode()) {
            return "Image{" +
                    "mImage='" + mImage + '\'' +
                    ", mWidth=" + mWidth +
                    ", mHeight=" + mHeight +
                    ", mCallback='" + mCallback + '\'' +
                    ", mCallbackClose='" + mCallbackClose + '\'' +
                    '}';
        }
        return super.toString();
    }
}
