package com.dradenix.base;

/**
 * Desc:记录应用的状态
 */
public class AppStateChangeEvent {
    /**
     * 判断应用是从后台回到前台还是从前台回到后台
     * true 表示 background -> foreground
     * false表示 foreground -> background
     */
    public boolean fromBacktoFront;

    /**
     * The flag is public and not final, so receivers can change it.
     */
    public AppStateChangeEvent(boolean fromBacktoFront) {
        this.fromBacktoFront = fromBacktoFront;
    }
}
