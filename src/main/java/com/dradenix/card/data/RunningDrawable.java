/*
 * Static lookups of the running card's icon and icon background for a level; each call builds a
 * new MainPageRunningResources and passes 0 as the second argument.
 */
package com.dradenix.card.data;

import androidx.annotation.DrawableRes;

import com.dradenix.card.mainpage.view.MainPageRunningResources;

/**
 * 跑步卡片的图标与图标背景，按跑步指数等级取，与卡片页跑步资源一致
 */
public class RunningDrawable {

    @DrawableRes
    public static int getRunningFore(int level) {
        return new MainPageRunningResources().getIconSrc(level, 0);
    }

    @DrawableRes
    public static int getRunningBG(int level) {
        return new MainPageRunningResources().getLastCardIconBG(level, 0);
    }
}
