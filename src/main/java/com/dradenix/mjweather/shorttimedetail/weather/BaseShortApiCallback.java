/*
 * Abstract base for short-forecast request callbacks that re-declares success and failure as
 * abstract, so each subclass must implement both.
 */
package com.dradenix.mjweather.shorttimedetail.weather;

import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.AbsBaseEntity;

public abstract class BaseShortApiCallback<M extends AbsBaseEntity> extends MJBaseHttpCallback<M> {
  @Override
  public abstract void onSuccess(M entity);

  @Override
  public abstract void onFailed(MJException e);
}
