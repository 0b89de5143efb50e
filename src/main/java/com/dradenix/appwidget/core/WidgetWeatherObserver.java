/*
 * Watches weather content changes and, after a two-second debounce, refreshes the widgets and the
 * notification for the current city. onChange replaces any pending message 11 with a new one that
 * carries the changed Uri, so a burst of changes leads to one check for the last Uri. DelayHandler
 * reads a city id from the Uri's second path segment and acts only if it matches the current area.
 */
package com.dradenix.appwidget.core;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.lang.reflect.Method;
import java.util.List;

public class WidgetWeatherObserver extends ContentObserver {
  private Handler delayHandler;

  public WidgetWeatherObserver(Handler handler) {
    super(handler);
    // The debounce handler runs on the constructing thread's looper, or on the main looper when
    // that thread has none, no matter which handler is passed to super.
    Looper looper = Looper.myLooper();
    if (looper == null) {
      looper = Looper.getMainLooper();
    }
    delayHandler = new DelayHandler(looper);
  }

  @Override public void onChange(boolean selfChange, Uri uri) {
    super.onChange(selfChange, uri);
    this.delayHandler.removeMessages(11);
    Message message = this.delayHandler.obtainMessage(11);
    message.obj = uri;
    this.delayHandler.sendMessageDelayed(message, 2000L);
  }

  protected void updateNotify() {
    try {
      // Calls a static startNotify(Context) found by reflection, hence the null target in invoke;
      // any lookup or call failure is only logged.
      Class<?> clz = Class.forName("com.dradenix.notify.NotifyService");
      Method method = clz.getMethod("startNotify", Context.class);
      method.invoke(null, AppDelegate.getAppContext());
    } catch (Exception e) {
      MJLogger.e("updateNotify", e);
    }
  }

  private class DelayHandler extends Handler {
    public DelayHandler(Looper looper) {
      super(looper);
    }

    @Override public void dispatchMessage(Message msg) {
      // Runs the normal dispatch first, then handles message 11 here rather than in handleMessage.
      super.dispatchMessage(msg);
      if (msg.what == 11) {
        try {
          Uri uri = (Uri) msg.obj;
          if (uri != null) {
            List<String> pathSegs = uri.getPathSegments();
            if (pathSegs == null || pathSegs.size() <= 1) {
              return;
            }
            // For a path like /weather/101 the segments are [weather, 101] and the id is 101. A
            // segment that is not a number throws NumberFormatException, which is caught below.
            int curLocalId = Integer.parseInt(uri.getPathSegments().get(1));

            AreaInfo area = MJAreaManager.getCurrentArea();
            if (area == null) {
              return;
            }
            // Matches the current city's id or, when the current area is located, the cache key
            // AreaInfo.getCacheKey returns for id -1 with location true.
            if (curLocalId == area.cityId || (area.isLocation && curLocalId == AreaInfo.getCacheKey(-1, true))) {
              MJWidgetManager.getInstance().update(AppDelegate.getAppContext(), ELayer.FACE);
              updateNotify();
            }
          }
        } catch (NumberFormatException e) {
          MJLogger.e("WidgetWeatherObserver", e);
        }
      }
    }
  }
}
