/*
 * Base type for widget update strategies. Subclasses build remote views for each layer, for all
 * layers at once, and for the configuration step, for the given sizes. update is the shared final
 * step that pushes finished views to AppWidgetManager, and getSkinInfo looks up skin data for a
 * size. AWUpdateRunnable chooses which abstract method runs.
 */
package com.dradenix.appwidget.core;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.dradenix.appwidget.activity.WidgetConfigListener;
import com.dradenix.appwidget.image.ImageRemoteViews;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.appwidget.skin.SkinManager;
import com.dradenix.tool.log.MJLogger;

public abstract class AWUpdateStrategy {
    /**
     * 更新指定的组件, size有多个的情况是指再config的情况
     *
     * @param context
     * @param forceUpdate
     * @param size
     */
    public abstract void updateAllLayer(Context context, String source, boolean forceUpdate, EWidgetSize... size);

    /**
     * 更新背景层
     *
     * @param context
     * @param forceUpdate
     * @param size
     */
    public abstract void updateBackground(Context context, String source, boolean forceUpdate, EWidgetSize... size);

    /**
     * 更新表情层
     *
     * @param context
     * @param forceUpdate
     * @param size
     */
    public abstract void updateFace(Context context, String source, boolean forceUpdate, EWidgetSize... size);


    /**
     * 更新文本层
     *
     * @param context
     * @param forceUpdate
     * @param size
     */
    public abstract void updateContentView(Context context, String source, boolean forceUpdate, EWidgetSize... size);

    /**
     * 更新setview
     *
     * @param context
     * @param forceUpdate
     * @param size
     */
    public abstract void updateSettingView(Context context, String source, boolean forceUpdate, EWidgetSize... size);

    /**
     * 更新秒和日期
     *
     * @param context
     * @param forceUpdate
     * @param size
     */
    public abstract void updateTimeTick(Context context, String source, boolean forceUpdate, EWidgetSize... size);


    /**
     * config时
     *
     * @param context
     * @param forceUpdate
     * @param listener
     * @param size
     */
    public abstract void config(Context context, String source, boolean forceUpdate, WidgetConfigListener listener, EWidgetSize... size);

    /**
     * 获取策略名称
     *
     * @return
     */
    public abstract String getStrategyName();

    /**
     * 获取SkinInfo
     *
     * @param context
     * @param size
     */
    public SkinInfo getSkinInfo(Context context, EWidgetSize size) {
        // A new SkinManager is created on each call. A null result is logged with the strategy
        // name and returned to the caller as is.
        SkinManager themeManager = new SkinManager();
        SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText> info = themeManager.getSkinInfo(context, size);
        if (info == null) {
            MJLogger.e("AWUpdateStrategy", "getSkinInfo null == info strategy:" + getStrategyName() + ", size:" + size);
        }
        return info;
    }

    /**
     * 这里是最终调用的方法
     *
     * @param context
     * @param remoteViews
     */
    public void update(Context context, MJRemoteViews remoteViews) {
        MJLogger.i("AWUpdateStrategy", "real update strategy:" + getStrategyName() + ", remoteView:" + remoteViews);
        // The component is built from the remote views' provider class, so updateAppWidget
        // refreshes every instance of that provider rather than one widget id.
        ComponentName componentName = new ComponentName(context, remoteViews.getProviderClz());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        try {
            appWidgetManager.updateAppWidget(componentName, remoteViews);
        } catch (Exception ex) {
            MJLogger.e("AWUpdateStrategy", getStrategyName() + ", " + remoteViews, ex);
            MJLogger.postCatchedException(ex);
            if (remoteViews != null && remoteViews instanceof ImageRemoteViews) {
                ImageRemoteViews imageRemoteViews = (ImageRemoteViews) remoteViews;
                try {
                    imageRemoteViews.showFace(context, true);
                    appWidgetManager.updateAppWidget(componentName, imageRemoteViews);
                } catch (Exception e) {
                    MJLogger.e("AWUpdateStrategy", getStrategyName() + ", forceUri: " + imageRemoteViews, e);
                }
            }
        }
    }
}
