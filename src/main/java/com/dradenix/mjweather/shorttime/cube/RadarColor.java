/*
 * Maps each of fifteen radar step values to an ARGB color, pairing mSteps and colors by position
 * in a map built once in the constructor.
 */
package com.dradenix.mjweather.shorttime.cube;

import java.util.HashMap;
import java.util.Map;

public class RadarColor {
    public int[] mSteps = {1, 9, 19, 37, 55, 73, 91, 109, 127, 145, 163, 181, 199, 217, 235};

    private final int[] colors = new int[]{
        0X4C5FFAFA, 0X4C5FC6FA, 0X99A8FA69, 0x7F84D674, 0X997AD164, 0X996FBD6A, 0XDBFFFF8A, 0X7FF0D090,
        0X7FFAB587, 0X7FF76D89, 0X7FE67777, 0X7FCC6666, 0X7FF584F1, 0XB2D179CE, 0XB2C26DBF
    };
    private final Map<Integer, Integer> colorMap = new HashMap<>();

    public RadarColor() {
        for(int i = 0; i < mSteps.length; ++i) {
            colorMap.put(mSteps[i], colors[i]);
        }

    }
    /**
     * Only the step values are keys; any other value, such as 2, finds no entry, and unboxing the
     * null throws NullPointerException.
     */
    public int getColorFromValue(int status) {
        return colorMap.get(status);
    }
}
