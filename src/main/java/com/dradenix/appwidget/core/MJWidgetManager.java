/*
 * A single process-wide manager that picks how widgets are drawn from the current skin and runs
 * redraws off the calling thread. validStrategy maps a skin id to an AWUpdateStrategy held in one
 * field. Each update wraps that strategy, the layer and the sizes into an AWUpdateRunnable on the
 * shared MJPools pool. changeSkin swaps the strategy before asking for a CONFIG redraw, so redraws
 * queued after it use the new skin. Creating the instance picks the saved skin's strategy and
 * redraws any sizes already in use.
 */
package com.dradenix.appwidget.core;

import android.Manifest;
import android.content.Context;

import com.dradenix.appwidget.SettingRepeater;
import com.dradenix.appwidget.activity.WidgetConfigListener;
import com.dradenix.appwidget.image.CImageUpdateStrategy;
import com.dradenix.appwidget.image.DImageUpdateStrategy;
import com.dradenix.appwidget.image.FakeImageUpdateStrategy;
import com.dradenix.appwidget.original.BlackViewUpdateStrategy;
import com.dradenix.appwidget.original.View7910ViewUpdateStrategy;
import com.dradenix.appwidget.original.ViewUpdateStrategy;
import com.dradenix.appwidget.original.WhiteViewUpdateStrategy;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.group.PermissionGroupCompat;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

public class MJWidgetManager {
  public static final String[] PERMS = PermissionGroupCompat.STORAGE_GROUP;
  public static final String[] LOCATION_PREMS =
      { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

  /**
   * Replaced by each validStrategy call. update does nothing while it is null, but the constructor
   * sets it before its first update.
   */
  private AWUpdateStrategy strategy;

  public static synchronized MJWidgetManager getInstance() {
    // The holder class creates the instance on the first call, and the constructor's initial
    // redraw runs at that moment.
    return SingleHolder.instance;
  }

  private MJWidgetManager() {
    // Must come before the update below, which does nothing until a strategy is set.
    this.validStrategy();
    EWidgetSize[] widgetSizes = MJAppWidgetProvider.getUsingWidgetArr();
    if (widgetSizes != null && widgetSizes.length > 0) {
      this.update(AppDelegate.getAppContext(), ELayer.CONFIG, widgetSizes);
    }
  }

  public void update(Context context, String where, ELayer layer, WidgetConfigListener configListener, EWidgetSize... ewidgetSizes) {
    if (strategy != null) {
      // The runnable receives the strategy current at call time. A later validStrategy call does
      // not change redraws that are already queued.
      MJPools.executeWithMJThreadPool(
          new AWUpdateRunnable(context, true, where, layer, strategy, configListener, ewidgetSizes), ThreadType.NORMAL_THREAD,
          ThreadPriority.NORMAL);
    }
  }

  public void update(Context context, ELayer layer, EWidgetSize... ewidgetSizes) {
    this.update(context, null, layer, null, ewidgetSizes);
  }

  public void changeSkin(Context context, String skinID, WidgetConfigListener widgetConfigListener, EWidgetSize... ewidgetSizes) {
    // 有监听时使用预览策略
    this.validStrategy(skinID, widgetConfigListener != null);
    // The skin id goes to update as its where argument.
    this.update(context, skinID, ELayer.CONFIG, widgetConfigListener, ewidgetSizes);
  }

  public void changeSkin(Context context, EWidgetSize... ewidgetSizes) {
    this.changeSkin(context, new SettingRepeater().getSkinID(), null, ewidgetSizes);
  }

  /**
   * Worked cases: "org" gives ViewUpdateStrategy, "ORG_BLACK" gives BlackViewUpdateStrategy and
   * "org_blue" gives DImageUpdateStrategy. "Org" contains neither "org" nor "ORG", so it falls to
   * CImageUpdateStrategy. A null skinID with isFakeSkin false throws NullPointerException at
   * contains.
   */
  public void validStrategy(String skinID, boolean isFakeSkin) {
    if (isFakeSkin) {
      strategy = new FakeImageUpdateStrategy();
      MJLogger.i("MJWidgetManager", "validStrategy:" + strategy.getStrategyName());
      return;
    }
    // org方式
    if (skinID.contains("org") || skinID.contains("ORG")) {
      if ("org".equalsIgnoreCase(skinID)) {
        strategy = new ViewUpdateStrategy();
      } else if ("org_white".equalsIgnoreCase(skinID)) {
        strategy = new WhiteViewUpdateStrategy();
      } else if ("org_black".equalsIgnoreCase(skinID)) {
        strategy = new BlackViewUpdateStrategy();
      } else if ("org_7910".equalsIgnoreCase(skinID)) {
        strategy = new View7910ViewUpdateStrategy();
      } else {
        strategy = new DImageUpdateStrategy();
      }
    } else {
      strategy = new CImageUpdateStrategy();
    }
    MJLogger.i("MJWidgetManager", "validStrategy:" + strategy.getStrategyName());
  }

  public void validStrategy() {
    // Uses the saved skin id and never chooses the fake preview strategy.
    this.validStrategy(new SettingRepeater().getSkinID(), false);
  }

  private static class SingleHolder {
    private static final MJWidgetManager instance = new MJWidgetManager();
  }

}
