/*
 * Draws widget faces straight from skin data during configuration, while every regular update hook
 * is left empty, so scheduled updates through this strategy change nothing. config walks the
 * requested sizes, loads the skin for each size through a fresh SkinManager, picks the matching
 * face drawer singleton, hands it the skin and asks it to redraw. The listener, when one is given,
 * is told once at the end whether at least one size was drawn.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.appwidget.activity.WidgetConfigListener;
import com.dradenix.appwidget.core.AWUpdateStrategy;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.appwidget.skin.SkinManager;
import com.dradenix.tool.log.MJLogger;

/**
 * 配置时直接用皮肤信息绘制各尺寸的表盘，其余更新操作均为空实现
 */

public class FakeImageUpdateStrategy extends AWUpdateStrategy {
    /**
     * Also returned by getStrategyName, so the log tag and the strategy's name are the same
     * string.
     */
    private static final String TAG = "FakeImageUpdateStrategy";

    @Override
    public void updateBackground(Context context, String modeName, boolean isWeatherChanged, EWidgetSize... widgetSizes) {

    }

    @Override
    public void updateFace(Context context, String modeName, boolean isWeatherChanged, EWidgetSize... widgetSizes) {

    }

    @Override
    public void updateTimeTick(Context context, String modeName, boolean isWeatherChanged, EWidgetSize... widgetSizes) {

    }


    @Override
    public void updateContentView(Context context, String modeName, boolean isWeatherChanged, EWidgetSize... widgetSizes) {

    }

    @Override
    public void updateAllLayer(Context context, String modeName, boolean isWeatherChanged, EWidgetSize... widgetSizes) {

    }

    @Override
    public void updateSettingView(Context context, String modeName, boolean isWeatherChanged, EWidgetSize... widgetSizes) {

    }

    @Override
    public String getStrategyName() {
        return TAG;
    }

    @Override
    public void config(Context context, String modeName, boolean isWeatherChanged, WidgetConfigListener widgetConfigListener, EWidgetSize... widgetSizes) {
        MJLogger.i(TAG, "config:" + isWeatherChanged + ":" + modeName);
        // Stays false unless some size is actually drawn. An empty modeName, an empty size list or
        // isWeatherChanged being false all report failure to the listener.
        boolean success = false;
        if (!TextUtils.isEmpty(modeName)) {
            AWFaceDrawer awFaceDrawer;
            for (EWidgetSize widgetSize : widgetSizes) {
                SkinManager skinManager = new SkinManager();
                SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText> skinInfo = skinManager.getSkinInfo(context, modeName, widgetSize);
                if (null == skinInfo) {
                    MJLogger.e("HelloK", "null == info");
                }
                Context _context;
                awFaceDrawer = null;
                if (widgetSize == null) {
                    continue;
                }
                // Only these four sizes map to a drawer. Any other size leaves awFaceDrawer null
                // and falls to the logging branch below, so it never counts toward success.
                switch (widgetSize) {
                    case ST_4x1:
                        _context = context;
                        awFaceDrawer = CAWFaceDrawer4X1.getInstance(_context);
                        break;
                    case ST_4x2:
                        _context = context;
                        awFaceDrawer = CAWFaceDrawer4X2.getInstance(_context);
                        break;
                    case ST_5x1:
                        _context = context;
                        awFaceDrawer = CAWFaceDrawer5X1.getInstance(_context);
                        break;
                    case ST_5x2:
                        _context = context;
                        awFaceDrawer = CAWFaceDrawer5X2.getInstance(_context);
                        break;
                }
                // The skin is set before updateView so the drawer paints with this mode's skin. A
                // null skinInfo is passed through as it is.
                if (isWeatherChanged && awFaceDrawer != null) {
                    awFaceDrawer.setSkinInfo(skinInfo);
                    awFaceDrawer.updateView(context);
                    success = true;
                } else {
                    MJLogger.i(TAG,"drawable = null");
                }
            }
        }
        // Called once per config call, after the loop, however many sizes were drawn.
        if (widgetConfigListener != null) {
            widgetConfigListener.widgetConfigured(success);
        }
    }
}
