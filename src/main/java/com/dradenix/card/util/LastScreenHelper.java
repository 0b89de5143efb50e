package com.dradenix.card.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dradenix.card.mainpage.view.AbsMainPageResources;
import com.dradenix.card.mainpage.view.MainPageAllergyResources;
import com.dradenix.card.mainpage.view.MainPageColeFlowersResources;
import com.dradenix.card.mainpage.view.MainPageRainbowResources;
import com.dradenix.card.mainpage.view.MainPageRedLeavesResources;
import com.dradenix.card.mainpage.view.MainPageRunningResources;
import com.dradenix.card.mainpage.view.MainPageSakuraResources;
import com.dradenix.card.mainpage.view.MainPageSkiingResources;
import com.dradenix.card.mainpage.view.MainPageSnowResources;
import com.dradenix.card.mainpage.view.MainPageSunStrokeResources;

/**
 * 卡片页（最后一屏）的公共方法
 */
public class LastScreenHelper {
    /** Longest text shown in full; longer text is cut and ends with "..." */
    private static final int MAX_TEXT_LENGTH = 8;

    /**
     * The texts and resources for a card's classify, or null for an unknown classify.
     */
    @Nullable
    public static AbsMainPageResources getPageResources(String classify) {
        if (classify == null) {
            return null;
        }
        switch (classify) {
            case "SIRIASIS":
                return new MainPageSunStrokeResources();
            case "RUNNING":
                return new MainPageRunningResources();
            case "ALLERGY":
                return new MainPageAllergyResources();
            case "SAKURA":
                return new MainPageSakuraResources();
            case "REDLEAVES":
                return new MainPageRedLeavesResources();
            case "RAINBOW":
                return new MainPageRainbowResources();
            case "SNOW":
                return new MainPageSnowResources();
            case "SKIING":
                return new MainPageSkiingResources();
            case "COLEFLOWERS":
                return new MainPageColeFlowersResources();
            default:
                return null;
        }
    }

    /**
     * Shortens a place name for a card line, e.g. a name of ten characters keeps its first eight
     * followed by "...". Null gives "".
     */
    public static String handleText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (text.length() > MAX_TEXT_LENGTH) {
            return text.substring(0, MAX_TEXT_LENGTH) + "...";
        }
        return text;
    }
}
