/*
 * Reduces a width and height to lowest terms with Euclid's algorithm, so equal ratios are equal
 * and hash alike. matches() reduces a Size the same way before comparing it with this ratio.
 * compareTo orders ratios by their float value.
 */
package com.dradenix.cameraview;

import androidx.annotation.NonNull;

/**
 * A width:height ratio in lowest terms; 1920x1080 and 16x9 are the same ratio.
 */
public class AspectRatio implements Comparable<AspectRatio> {
    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        int gcd = gcd(x, y);
        // gcd is 0 only when both inputs are 0; the ratio then stays 0:0 instead of dividing by
        // zero.
        if (gcd != 0) {
            x /= gcd;
            y /= gcd;
        }
        return new AspectRatio(x, y);
    }

    /**
     * Euclid's algorithm, e.g. gcd(1920, 1080): remainders 840, 240, 120, then 0, giving 120, so
     * of(1920, 1080) becomes 16:9.
     */
    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return a;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /** Whether the size has exactly this ratio */
    public boolean matches(Size size) {
        int gcd = gcd(size.getWidth(), size.getHeight());
        return gcd != 0 && x == size.getWidth() / gcd && y == size.getHeight() / gcd;
    }

    public float toFloat() {
        // A y of 0 gives Infinity, e.g. of(5, 0) reduces to 1:0, or NaN for 0:0.
        return (float) x / y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AspectRatio)) {
            return false;
        }
        AspectRatio ratio = (AspectRatio) o;
        return x == ratio.x && y == ratio.y;
    }

    @Override
    public int hashCode() {
        // Swapping the halves of x keeps 1:2 (65538) and 2:1 (131073) apart.
        return y ^ ((x << (Integer.SIZE / 2)) | (x >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }

    @Override
    public int compareTo(@NonNull AspectRatio another) {
        if (equals(another)) {
            return 0;
        }
        // Unequal ratios are ordered by float value, e.g. 4:3 (1.333) against 16:9 (1.778) gives
        // -1.
        return toFloat() - another.toFloat() > 0 ? 1 : -1;
    }
}
