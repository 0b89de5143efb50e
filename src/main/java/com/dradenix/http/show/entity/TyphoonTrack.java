/*
 * Holds one observed typhoon track point and its wind circles. Each circle is sized by its four
 * quadrant distances and colored by its symbol. Width and height take the larger distance on each
 * side, and the center offsets are measured from the west and north edges.
 */
package com.dradenix.http.show.entity;

import android.graphics.Color;

import java.io.Serializable;
import java.util.List;

public class TyphoonTrack implements Serializable {
    public String typhoon_type; // 台风种类
    public long update_time;
    public double lat; // 纬度
    public double lon; // 经度
    public double cent_speed; // 台风中心风速，米/秒
    public int mslp; // 中心气压
    public int move_speed;
    public String move_direction; //  移动方向，如:西南
    public List<WindCircles> wind_circles;

    public static class WindCircles implements Serializable {
        public int symbol; //  风圈标识
        public int ne; // 东北方向距离，千米
        public int se; //        东南方向距离，千米
        public int nw; // 西北方向距离，千米
        public int sw; // 西南方向距离，千米

        public int getWidth() {
            // East extent plus west extent: ne 100, se 80, nw 60, sw 70 give 100 + 70 = 170.
            return (ne > se ? ne : se) + (nw > sw ? nw : sw);
        }

        public int getHeight() {
            // North extent plus south extent: the same distances give 100 + 80 = 180.
            return (ne > nw ? ne : nw) + (se > sw ? se : sw);
        }

        public int getCenterX() {
            // The west extent, so the center lies that far from the left edge; the example gives
            // 70.
            return nw > sw ? nw : sw;
        }

        public int getCenterY() {
            // The north extent, so the center lies that far from the top edge; the example gives
            // 100.
            return ne > nw ? ne : nw;
        }

        /**
         * The ARGB fill uses alpha 0x66, lighter than the 0xCC border alpha. Symbols other than
         * 30, 50 and 64 get the symbol-30 color.
         */
        public int getColor() {
            switch (symbol) {
                case 30:
                    return Color.parseColor("#66FFF019");
                case 50:
                    return Color.parseColor("#66FFC219");
                case 64:
                    return Color.parseColor("#66FF8C1A");
                default:
                    return Color.parseColor("#66FFF019");
            }
        }

        /**
         * Mirrors getColor with the same three symbols and the same default, using the more opaque
         * alpha.
         */
        public int getBorderColor() {
            if (symbol == 30) {
                return Color.parseColor("#CCFFF019");
            } else if (symbol == 50) {
                return Color.parseColor("#CCFFC219");
            } else if (symbol == 64) {
                return Color.parseColor("#CCFF8C1A");
            } else {
                return Color.parseColor("#CCFFF019");
            }
        }
    }
}
