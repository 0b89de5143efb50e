/*
 * Abstract base for ad view builders: the constructor keeps the application context and an
 * inflater made from the given context, so subclasses can inflate a layout through getView and
 * then bind it in setUpView.
 */
package com.dradenix.mjad.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class AbsAdViewCreater<T> implements AdViewCreater<T> {
  public Context mContext;
  public boolean isUpdate;
  LayoutInflater layoutInflater;


  public AbsAdViewCreater(Context context) {
    super();
    if (context != null) {
      mContext = context.getApplicationContext();
      layoutInflater = LayoutInflater.from(context);
    }
  }

  /**
   * Rejects zero or negative layout ids before inflating. Inflating with no parent means the
   * root's layout attributes are not applied until the caller attaches the view.
   */
  public View getView(int resLayoutId) {
    if (resLayoutId <= 0) {
      throw new IllegalStateException("Please check your layout id in getResLayoutId() method");
    }
    View v = layoutInflater.inflate(resLayoutId, null);
    return v;
  }


  protected abstract void setUpView(final View converView);


}
