/*
 * Serializable image descriptor holding an id, a URL, a width and a height. imageUrl starts as an
 * empty string, so it is never null unless a caller assigns null. toString prints all four fields
 * for logging.
 */
package com.dradenix.mjad.base.data;

import java.io.Serializable;

public class AdImageInfo implements Serializable {

    public long imageId;
    public String imageUrl = "";
    public int width;
    public int height;

    @Override
    public String toString() {
        return "AdImageInfo{" +
                "imageId=" + imageId +
                ", imageUrl='" + imageUrl + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
