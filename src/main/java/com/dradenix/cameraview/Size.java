/*
 * Immutable width and height pair with value equality and ordering by pixel area.
 */
package com.dradenix.cameraview;

import androidx.annotation.NonNull;

public class Size implements Comparable<Size> {

    private final int width;
    private final int height;

    public Size(int width, int height){
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if(o == null) return false;
        if(this == o){
            return true;
        }
        if(o instanceof Size){
            Size size = (Size) o;
            return width == size.width && height == size.height;
        }
        return false;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        // Swaps the two 16-bit halves of width, then XORs in height; width 1 and height 2 give
        // 65536 ^ 2 = 65538.
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    @Override
    public int compareTo(@NonNull Size another) {
        // Orders by area: 640x480 (307200) against 1280x720 (921600) returns a negative number.
        return width * height - another.width * another.height;
    }
}
