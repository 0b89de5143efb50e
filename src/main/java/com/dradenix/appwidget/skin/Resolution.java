/*
 * Maps the device screen to one of seven supported resolutions and to a ScreenResolution type, and
 * holds size tables for the 4-column and 5-column widgets. getResolutionString reads the screen
 * size once and puts it in portrait order. It then matches a supported size exactly, clamps wide
 * screens to "800*1280" or picks a neighbour by pixel area, and caches the result in a static
 * field for the whole process. getScreeType parses that string back into numbers and returns the
 * matching ScreenResolution ordinal. WidthHeight supplies the area ordering and the equality used
 * for the lookup.
 */
package com.dradenix.appwidget.skin;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Resolution {
    /**
     * Static, so every instance shares the first computed result and later changes in screen size
     * are not seen.
     */
    private static String sResStr;

    /**
     * Each size table holds 13 entries in parallel positions, and positions 4 and 6 are zero in
     * every table. The width tables for both widget families hold identical values.
     */
    protected static final int[] DRAW_BUFFER_WIDTH_4_old = new int[]{
            240, 320,
            480, 480,
            0, 240,
            0, 640,
            540, 800,
            720, 720,
            600};
    protected static final int[] DRAW_BUFFER_HEIGHT_2_old = new int[]{
            130, 198,
            324, 342,
            0, 160,
            0, 400,
            337, 420,
            400, 400,
            320};
    protected static final int[] DRAW_BUFFER_HEIGHT_1_old = new int[]{
            73, 100,
            150, 150,
            0, 75,
            0, 200,
            169, 230,
            230, 230,
            150};

    //缓存分辨率对应的参数
    protected static final int[] DRAW_BUFFER_WIDTH_4 = new int[]{
            240, 320,
            480, 480,
            0, 240,
            0, 640,
            540, 800,
            720, 720,
            600};
    protected static final int[] DRAW_BUFFER_HEIGHT_42_VER5 = new int[]{
            125, 194,
            321, 342,
            0, 160,
            0, 350,
            337, 420,
            400, 400,
            320};
    protected static final int[] DRAW_BUFFER_HEIGHT_41_VER5 = new int[]{
            60, 98,
            150, 150,
            0, 75,
            0, 170,
            150, 230,
            230, 230,
            150};

    //5X2 5X1 缓存分辨率对应的参数
    protected static final int[] DRAW_BUFFER_WIDTH_5 = new int[]{
            240, 320,
            480, 480,
            0, 240,
            0, 640,
            540, 800,
            720, 720,
            600};
    /**
     * The 5-column height tables differ from their 4-column counterparts only at position 9, if at
     * all; for example, the 4x2 VER5 table has 420 there and this table has 400.
     */
    protected static final int[] DRAW_BUFFER_HEIGHT_52_VER5 = new int[]{
            125, 194,
            321, 342,
            0, 160,
            0, 350,
            337, 400,
            400, 400,
            320};
    protected static final int[] DRAW_BUFFER_HEIGHT_51_VER5 = new int[]{
            60, 98,
            150, 150,
            0, 75,
            0, 170,
            150, 200,
            230, 230,
            150};

    //4X2修改之后的尺寸
    protected static final int[] DRAW_BUFFER_HEIGHT_42_VER6 = new int[]{
            125, 190,
            280, 300,
            0, 160,
            0, 350,
            305, 475,
            390, 390,
            320};
    //4X1修改之后的尺寸
    protected static final int[] DRAW_BUFFER_HEIGHT_41_VER6 = new int[]{
            65, 100,
            130, 150,
            0, 80,
            0, 170,
            135, 200,
            180, 180,
            150};

    //5X2修改之后的尺寸
    protected static final int[] DRAW_BUFFER_HEIGHT_52_VER6 = new int[]{
            125, 190,
            280, 300,
            0, 160,
            0, 350,
            305, 400,
            390, 390,
            320};
    //5X1修改之后的尺寸
    protected static final int[] DRAW_BUFFER_HEIGHT_51_VER6 = new int[]{
            65, 100,
            130, 150,
            0, 80,
            0, 170,
            135, 200,
            180, 180,
            150};

    /**
     * The context argument is not used; the size comes from DeviceTool, and the lookup runs only
     * while the cache is empty.
     */
    public String getResolutionString(Context context) {
        if (sResStr == null) {
            List<WidthHeight> supportList = new ArrayList<>();
            WidthHeight[] whs = new WidthHeight[]{
                    new WidthHeight(800, 1280),
                    new WidthHeight(720, 1184),
                    new WidthHeight(720, 1280),
                    new WidthHeight(640, 960),
                    new WidthHeight(540, 960),
                    new WidthHeight(480, 854),
                    new WidthHeight(480, 800)};
            Collections.addAll(supportList, whs);
            int width = DeviceTool.getScreenWidth();
            int height = DeviceTool.getScreenHeight();
            MJLogger.i("Resolution", width + ":" + height);
            // The XOR swap puts the shorter side in width, so a landscape 1280x720 is handled as
            // 720x1280.
            if (width > height) {  //交换一下值,
                int temp = width ^ height;
                height = temp ^ height;
                width = temp ^ height;
            }
            WidthHeight current = new WidthHeight(width, height);
            MJLogger.i("Resolution", width + ":" + height);
            // contains uses WidthHeight.equals, which needs both the same area and the same "w*h"
            // label, so only portrait-ordered sizes can match.
            if (supportList.contains(current)) {  //直接查到
                sResStr = current.resolution;
            } else {
                // Any portrait width above 800 maps straight to the largest entry; for example,
                // 1080x1920 gives "800*1280" without an area search.
                if (width > 800) {  //超过一定范围的直接转,
                    sResStr = "800*1280";
                } else {
                    // Inserts the screen and sorts by area, then takes the next larger entry. For
                    // example, 480x900 (area 432,000) lands between 480*854 (409,920) and 540*960
                    // (518,400), so "540*960" is chosen. For 600x1024, the area ties with 640*960
                    // at 614,400; the stable sort keeps the appended entry after it, so "720*1184"
                    // is chosen.
                    supportList.add(current);
                    Collections.sort(supportList);
                    int indexPos = supportList.indexOf(current);
                    if (supportList.size() - 1 != indexPos) {
                        indexPos = indexPos + 1;
                    } else {
                        // When the screen has the largest area, for example 720x1440 at 1,036,800
                        // against 1,024,000, the entry before it, "800*1280", is used.
                        indexPos = indexPos - 1;
                    }
                    sResStr = supportList.get(indexPos).resolution;
                }
            }
        }
        MJLogger.i("Resolution", sResStr);
        return sResStr;
    }

    /**
     * The cached string is always one of the seven supported "w*h" labels, so splitting on the
     * escaped "*" yields two integers. An empty string falls back to SR_OTHER's ordinal.
     */
    public int getScreeType() {
        String resolution = getResolutionString(AppDelegate.getAppContext());
        int type;
        if (!TextUtils.isEmpty(resolution)) {
            String[] split = resolution.split("\\*");
            int width = Integer.parseInt(split[0]);
            int height = Integer.parseInt(split[1]);
            type = getScreeType(width, height).ordinal();
        } else {
            type = ScreenResolution.SR_OTHER.ordinal();
        }
        return type;
    }

    /**
     * Accepts either orientation of each pair and groups 720x1196 with SR_720_1184. Any size not
     * listed returns SR_OTHER.
     */
    public ScreenResolution getScreeType(int width, int height) {
        if ((width == 320 && height == 480) || (width == 480 && height == 320))
            return ScreenResolution.SR_320_480;

        else if ((width == 320 && height == 240) || (width == 240 && height == 320))
            return ScreenResolution.SR_240_320;

        else if ((width == 480 && height == 800) || (width == 800 && height == 480))
            return ScreenResolution.SR_480_800;

        else if ((width == 480 && height == 854) || (width == 854 && height == 480))
            return ScreenResolution.SR_480_854;

        else if ((width == 360 && height == 640) || (width == 640 && height == 360))
            return ScreenResolution.SR_360_640;

        else if ((width == 400 && height == 240) || (width == 240 && height == 400))
            return ScreenResolution.SR_240_400;

        else if ((width == 960 && height == 640) || (width == 640 && height == 960))
            return ScreenResolution.SR_640_960;

        else if ((width == 960 && height == 540) || (width == 540 && height == 960))
            return ScreenResolution.SR_540_960;

        else if ((width == 1280 && height == 800) || (width == 800 && height == 1280))
            return ScreenResolution.SR_800_1280;

        else if ((width == 1280 && height == 720) || (width == 720 && height == 1280))
            return ScreenResolution.SR_720_1280;

        else if ((width == 1184 && height == 720) || (width == 720 && height == 1184) || (width == 1196 && height == 720) || (width == 720 && height == 1196))
            return ScreenResolution.SR_720_1184;

        else if ((width == 1024 && height == 600) || (width == 600 && height == 1024))
            return ScreenResolution.SR_600_1024;
        else
            return ScreenResolution.SR_OTHER;
    }

    //内部类
    private static class WidthHeight implements Comparable<WidthHeight>, Serializable {
        /**
         * Only the area and the "w*h" label are kept; width and height are not stored on their
         * own.
         */
        int product;
        String resolution;

        WidthHeight(int width, int height) {
            this.product = width * height;
            this.resolution = width + "*" + height;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof WidthHeight)) {
                return false;
            }
            WidthHeight other = (WidthHeight) obj;
            // Needs both area and label to agree, so 720x1280 and 1280x720 are unequal although
            // their areas match.
            return product == other.product && resolution.equals(other.resolution);
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so hash-based lookups stay consistent with it.
            int result = 17;
            result = 37 * result + resolution.hashCode();
            result = 37 * result + product;
            return result;
        }

        @Override
        public int compareTo(WidthHeight another) {
            // Orders by area alone, so different sizes with equal area compare as 0. Both areas
            // are non-negative, so the subtraction stays within int range.
            return this.product - another.product;
        }
    }
}
