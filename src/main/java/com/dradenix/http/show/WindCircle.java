/*
 * Holds a wind circle's radius in four quadrants and derives from them a bounding box, the
 * centre's offset inside it, and a translucent fill colour chosen by symbol.
 */
package com.dradenix.http.show;

import android.graphics.Color;

import java.io.Serializable;

/**
 * 风圈: 四个象限的半径(千米)
 */
public class WindCircle implements Serializable {
    /** 风圈标识, 30/50/64 */
    public int symbol;
    /** 东北 */
    public int NE;
    /** 东南 */
    public int ES;
    /** 西南 */
    public int WS;
    /** 西北 */
    public int NW;

    /**
     * Widest east radius plus widest west radius, e.g. NE 120, ES 80, NW 60, WS 90 gives 120 + 90
     * = 210.
     */
    public int getWidth() {
        return Math.max(NE, ES) + Math.max(NW, WS);
    }

    public int getHeight() {
        return Math.max(NE, NW) + Math.max(ES, WS);
    }

    /**
     * The centre sits the widest west radius in from the left edge (90 in that example);
     * getCenterY likewise uses the widest north radius.
     */
    public int getCenterX() {
        return Math.max(NW, WS);
    }

    public int getCenterY() {
        return Math.max(NE, NW);
    }

    public int getColor() {
        switch (symbol) {
            case 50:
                return Color.parseColor("#66FFC219");
            case 64:
                return Color.parseColor("#66FF8C1A");
            default:
                return Color.parseColor("#66FFF019");
        }
    }
}
