/*
 * Update strategy for the image widget in four sizes. Each entry point walks the requested sizes,
 * maps each to its size-specific drawer singleton, optionally redraws it, and always pushes its
 * remote views through update. config is the only method that assigns a skin: when none is found,
 * it seeds the ORG skin set for the current resolution into the skin database and picks the
 * matching entry. The other paths redraw only a drawer that already has a skin, so for a given
 * size they depend on config having run first.
 */
package com.dradenix.appwidget.image;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.appwidget.activity.WidgetConfigListener;
import com.dradenix.appwidget.core.AWUpdateStrategy;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.skin.Resolution;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.appwidget.skin.SkinInfoSqliteManager;
import com.dradenix.appwidget.skin.SkinManager;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 图片，4种尺寸的更新策略
 *
 */
public class DImageUpdateStrategy extends AWUpdateStrategy {


    /**
     * Finds or seeds the skin for each size. If isRefreshView is set, it assigns the skin and
     * redraws; the views are pushed either way. The skin is assigned even if still null, for
     * instance when ORG rows already exist for this resolution but getSkinInfo returned none.
     */
    @Override
    public void config(Context context, String areaId, boolean isRefreshView, WidgetConfigListener listener, EWidgetSize... widgetSizes) {
        for (EWidgetSize widgetSize : widgetSizes) {

            SkinInfo skinInfo = new SkinManager().getSkinInfo(context, widgetSize);
            if (skinInfo == null) {
                //添加ORG皮肤信息至widget.db的skin_info表中对应的Type和Resolution中
                SkinInfoSqliteManager skinInfoSqliteManager = SkinInfoSqliteManager.getInstance();
                // Seeding happens once per resolution; if ORG rows already exist for it, nothing
                // is parsed and skinInfo stays as found.
                if (!skinInfoSqliteManager.isExistThisWidget("ORG", new Resolution().getResolutionString(context))) {
                    List<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>> skinInfos = new SkinManager().parseSkinProperty(context, "ORG");
                    if (skinInfos != null && !skinInfos.isEmpty()) {
                        // Every parsed entry is saved, whatever its size and resolution, but only
                        // an entry matching this size and resolution is chosen; if several match,
                        // the last one wins.
                        for (SkinInfo info : skinInfos) {
                            String resolution = new Resolution().getResolutionString(context);
                            //取与当前尺寸和分辨率匹配的皮肤
                            if (widgetSize.equals(info.skinType) && resolution.equals(info.resolution)) {
                                skinInfo = info;
                            }
                            // The TypeToken keeps the generic parameters, so Gson serialises the
                            // DrawPicture and DrawText members with their full types.
                            Type t = new TypeToken<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>>() {
                            }.getType();//type生成
                            String value = new Gson().toJson(info, t);//使用Gson转成json格式
                            skinInfoSqliteManager.saveSkinInfo(info.resolution, info.skinType, value, "ORG");
                        }
                    }
                }
            }
            AWFaceDrawer drawer = null;
            // A null size is skipped entirely. A size outside the four cases leaves drawer null
            // and gets neither a redraw nor an update.
            if (widgetSize != null) {
                switch (widgetSize) {
                    case ST_4x1:
                        drawer = DAWFaceDrawer4X1.getInstance(context);
                        break;

                    case ST_4x2:
                        drawer = DAWFaceDrawer4X2.getInstance(context);
                        break;

                    case ST_5x1:
                        drawer = DAWFaceDrawer5X1.getInstance(context);
                        break;

                    case ST_5x2:
                        drawer = DAWFaceDrawer5X2.getInstance(context);
                        break;

                    default:
                        break;
                }
                //刷新视图时设置皮肤
                if (isRefreshView && drawer != null) {
                    drawer.setSkinInfo(skinInfo);
                    drawer.updateView(context);
                }

                // Views are pushed even when no redraw happened in this call.
                if (drawer != null) {
                    update(context, drawer.getRemoteViews());
                }
            }
        }
    }

    /**
     * Uses the same size-to-drawer mapping as config but never looks up or assigns a skin. A
     * drawer is redrawn only when isRefreshView is set and a skin was assigned earlier.
     */
    @Override
    public void updateAllLayer(Context context, String areaId, boolean isRefreshView, EWidgetSize... widgetSizes) {
        for (EWidgetSize widgetSize : widgetSizes) {
            AWFaceDrawer drawer = null;
            if (widgetSize != null) {
                switch (widgetSize) {
                    case ST_4x1:
                        drawer = DAWFaceDrawer4X1.getInstance(context);
                        break;

                    case ST_4x2:
                        drawer = DAWFaceDrawer4X2.getInstance(context);
                        break;

                    case ST_5x1:
                        drawer = DAWFaceDrawer5X1.getInstance(context);
                        break;

                    case ST_5x2:
                        drawer = DAWFaceDrawer5X2.getInstance(context);
                        break;

                    default:
                        break;
                }

                if (isRefreshView && drawer != null && drawer.mSkinInfo != null) {
                    drawer.updateView(context);
                }

                if (drawer != null) {
                    update(context, drawer.getRemoteViews());
                }
            }

        }
    }


    /**
     * Handled exactly as updateAllLayer: redraw the whole face when refreshing and a skin exists,
     * then push the views.
     */
    @Override
    public void updateBackground(Context context, String areaId, boolean isRefreshView, EWidgetSize... widgetSizes) {
        for (EWidgetSize widgetSize : widgetSizes) {
            AWFaceDrawer drawer = null;
            if (widgetSize != null) {
                switch (widgetSize) {
                    case ST_4x1:
                        drawer = DAWFaceDrawer4X1.getInstance(context);
                        break;

                    case ST_4x2:
                        drawer = DAWFaceDrawer4X2.getInstance(context);
                        break;

                    case ST_5x1:
                        drawer = DAWFaceDrawer5X1.getInstance(context);
                        break;

                    case ST_5x2:
                        drawer = DAWFaceDrawer5X2.getInstance(context);
                        break;

                    default:
                        break;
                }


                if (isRefreshView && drawer != null && drawer.mSkinInfo != null) {
                    drawer.updateView(context);
                }

                if (drawer != null) {
                    update(context, drawer.getRemoteViews());
                }
            }
        }
    }


    /**
     * Same flow as updateAllLayer. A face change redraws the entire widget, not just the face
     * layer.
     */
    @Override
    public void updateFace(Context context, String areaId, boolean isRefreshView, EWidgetSize... widgetSizes) {
        for (EWidgetSize widgetSize : widgetSizes) {
            AWFaceDrawer drawer = null;
            if (widgetSize != null) {
                switch (widgetSize) {
                    case ST_4x1:
                        drawer = DAWFaceDrawer4X1.getInstance(context);
                        break;

                    case ST_4x2:
                        drawer = DAWFaceDrawer4X2.getInstance(context);
                        break;

                    case ST_5x1:
                        drawer = DAWFaceDrawer5X1.getInstance(context);
                        break;

                    case ST_5x2:
                        drawer = DAWFaceDrawer5X2.getInstance(context);
                        break;

                    default:
                        break;
                }


                if (isRefreshView && drawer != null && drawer.mSkinInfo != null) {
                    drawer.updateView(context);
                }

                if (drawer != null) {
                    update(context, drawer.getRemoteViews());
                }
            }
        }
    }


    /**
     * On a time tick, this also redraws the whole face; for 4X2 that re-renders every clock image
     * and flips from the stored previous time.
     */
    @Override
    public void updateTimeTick(Context context, String areaId, boolean isRefreshView, EWidgetSize... widgetSizes) {
        for (EWidgetSize widgetSize : widgetSizes) {
            AWFaceDrawer drawer = null;
            if (widgetSize != null) {
                switch (widgetSize) {
                    case ST_4x1:
                        drawer = DAWFaceDrawer4X1.getInstance(context);
                        break;

                    case ST_4x2:
                        drawer = DAWFaceDrawer4X2.getInstance(context);
                        break;

                    case ST_5x1:
                        drawer = DAWFaceDrawer5X1.getInstance(context);
                        break;

                    case ST_5x2:
                        drawer = DAWFaceDrawer5X2.getInstance(context);
                        break;

                    default:
                        break;
                }


                if (isRefreshView && drawer != null && drawer.mSkinInfo != null) {
                    drawer.updateView(context);
                }

                if (drawer != null) {
                    update(context, drawer.getRemoteViews());
                }
            }
        }
    }

    /**
     * Does nothing for this strategy, whatever the arguments.
     */
    @Override
    public void updateContentView(Context context, String areaId, boolean weatherUpdated, EWidgetSize... widgetSizes) {

    }

    /**
     * Does nothing for this strategy, whatever the arguments.
     */
    @Override
    public void updateSettingView(Context context, String areaId, boolean isSettingUpdated, EWidgetSize... widgetSizes) {

    }

    @Override
    public String getStrategyName() {
        // Fixed identifier for this strategy.
        return "DImageUpdateStrategy";
    }
}
