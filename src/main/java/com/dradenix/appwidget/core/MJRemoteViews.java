/*
 * Base RemoteViews tied to this package's layouts and to the provider class that owns the widget.
 * The constructor calls the subclass's setHotspotAction before returning. Field initializers in
 * the subclass have not run yet at that point, so setHotspotAction must not depend on them.
 */
package com.dradenix.appwidget.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.dradenix.appwidget.intent.MJAppWidgetPendingIntentFactory;

public abstract class MJRemoteViews extends RemoteViews {
  private Class<? extends MJAppWidgetProvider> mAWProvider;

  public MJRemoteViews(@NonNull Context context, @LayoutRes int layoutId, @NonNull Class<? extends MJAppWidgetProvider> awPvd) {
    super(context.getPackageName(), layoutId);
    // Assigned before setHotspotAction so the subclass can read it through getProviderClz while it
    // wires its click intents.
    mAWProvider = awPvd;
    setHotspotAction(context);
  }

  public Class<? extends MJAppWidgetProvider> getProviderClz() {
    return mAWProvider;
  }

  public abstract String getName();

  public abstract void setHotspotAction(@NonNull Context context);

  protected PendingIntent getSupportPendingIntent(Context context, int requestCode, Intent intent, int width) {
    // Leaves building the PendingIntent, including any use of width, to
    // MJAppWidgetPendingIntentFactory.
    return MJAppWidgetPendingIntentFactory.getSupportPendingIntent(context, requestCode, intent, width);
  }

  @Override @NonNull public String toString() {
    return getName();
  }

}
