/*
 * Abstract base for ad requests that check network state before sending. getAdInfo checks
 * connectivity and the INTERNET and ACCESS_NETWORK_STATE permissions. If either check fails, it
 * reports NONET to the callback and stops. Otherwise it hands the callback to the subclass's
 * sendMsg. The constructors store the context plus whatever position, feed interval, tab id and
 * advert id inputs a subclass passes.
 */
package com.dradenix.mjad.base.network;

import android.Manifest;
import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.data.FeedInterval;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.permission.EasyPermissions;

import java.util.List;

/**
 * the base class of ad
 */
public abstract   class AdRequest<T extends AdRequestCallback> {
  private static final String[] requiredPermissions = new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};

  protected AdCommonInterface.AdRequest.Builder builder;
  protected Context mContext;
  protected List<AdCommonInterface.AdPosition> mAdPostions;
  protected AdCommonInterface.AdPosition mAdPosition;
  /**
   * Stays -1 unless the five-argument constructor supplies a tab id.
   */
  protected int mFeedtabId = -1;
  protected List<FeedInterval> mFeedIntervals;
  protected List<Long> mAdvertIds;

  public AdRequest(Context context) {
    mContext = context;
    initBuilder();
  }

  public AdRequest(Context context, List<AdCommonInterface.AdPosition> adPostions) {
    mContext = context;
    mAdPostions = adPostions;
    initBuilder();
  }

  public AdRequest(Context context, AdCommonInterface.AdPosition adPosition) {
    mContext = context;
    mAdPosition = adPosition;
    initBuilder();
  }

  /**
   * Unlike the first three constructors, this one and the next do not call initBuilder, so builder
   * stays null for requests created through them.
   */
  public AdRequest(Context context, AdCommonInterface.AdPosition position, List<FeedInterval> feedIntervals, int feedtabId, List<Long> advertIds) {
    mContext = context;
    mAdPosition = position;
    mFeedIntervals = feedIntervals;
    mFeedtabId = feedtabId;
    mAdvertIds = advertIds;
  }

  public AdRequest(Context context, AdCommonInterface.AdPosition position, List<FeedInterval> feedIntervals, List<Long> advertIds) {
    mContext = context;
    mAdPosition = position;
    mFeedIntervals = feedIntervals;
    mAdvertIds = advertIds;
  }

  private void initBuilder() {
    builder = AdCommonInterface.AdRequest.newBuilder();
  }

  public void getAdInfo(T callback) {

    boolean isConnected = DeviceTool.isConnected();
    // Because of the && short-circuit, permissions are checked only when the device is connected.
    // The check uses the application context from AppDelegate, not mContext.
    boolean hasPermission = isConnected && EasyPermissions.hasPermissions(AppDelegate.getAppContext(), requiredPermissions);
    if (!isConnected || !hasPermission) {
      callback.onHandlerFailed(ERROR_CODE.NONET);
      return;
    }

    // On success the callback is passed on unchanged. Any later success or failure report is left
    // to the subclass's sendMsg.
    sendMsg(callback);
  }

  protected abstract void sendMsg(T handler);

}
