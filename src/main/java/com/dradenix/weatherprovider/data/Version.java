/*
 * Plain serializable record of an update offer: a code, a link, a title, a description, a
 * force-update flag and a second code. toString dumps these only in develop mode and otherwise
 * falls back to Object's form.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;

public class Version implements Serializable {
    public long mCode;
    public String mUrl = "";
    public String mTitle = "";
    public String mDescription = "";
    public int mForceUpdate;
    public long mGrayCode;


    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        if (MJLogger.isDevelopMode()) {
            return "Version{" +
                    "mCode=" + mCode +
                    ", mUrl='" + mUrl + '\'' +
                    ", mTitle='" + mTitle + '\'' +
                    ", mDescription='" + mDescription + '\'' +
                    ", mForceUpdate=" + mForceUpdate +
                    ", mGrayCode=" + mGrayCode +
                    '}';
        }
        return super.toString();
    }
}
