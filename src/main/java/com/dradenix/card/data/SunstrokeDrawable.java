/*
 * Holds a grade and a type and looks up the sunstroke card's icon and icon background from a new
 * MainPageSunStrokeResources on each call, passing both values.
 */
package com.dradenix.card.data;

import androidx.annotation.DrawableRes;

import com.dradenix.card.mainpage.view.MainPageSunStrokeResources;

/**
 * 中暑卡片的图标与图标背景，按等级和类型取，与卡片页中暑资源一致
 */
public class SunstrokeDrawable {
    /**
     * Fixed at construction; both getters pass them in the same order.
     */
    private final int mGrade;
    private final int mType;

    public SunstrokeDrawable(int grade, int type) {
        mGrade = grade;
        mType = type;
    }

    @DrawableRes
    public int getForeRes() {
        return new MainPageSunStrokeResources().getIconSrc(mGrade, mType);
    }

    @DrawableRes
    public int getBGRes() {
        return new MainPageSunStrokeResources().getLastCardIconBG(mGrade, mType);
    }
}
