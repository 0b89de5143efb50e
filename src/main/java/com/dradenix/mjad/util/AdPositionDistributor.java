package com.dradenix.mjad.util;

import com.dradenix.tool.DeviceTool;

/**
 * Picture sizes, in pixels, to request from the ad SDKs.
 */
public class AdPositionDistributor {

    private AdPositionDistributor() {
    }

    /**
     * Small pictures for the image-beside-text and three-image styles (2, 3, 6), a square for the
     * icon style (9), the 690x388 banner otherwise.
     */
    public static int[] getImageParamsByAdStyle(int adStyle) {
        switch (adStyle) {
            case 2:
            case 3:
            case 6:
                return new int[]{228, 150};
            case 9:
                return new int[]{150, 150};
            default:
                return new int[]{690, 388};
        }
    }

    /**
     * The splash picture fills the screen.
     */
    public static int[] getSplashParamsByScreenSize() {
        return new int[]{DeviceTool.getScreenWidth(), DeviceTool.getScreenHeight()};
    }
}
