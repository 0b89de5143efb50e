/*
 * Base layout for ad slots: it holds an ad position, taken either from the XML position attribute
 * or from a loadPositionData call, and hands the actual loading to loadAdData in a subclass. Views
 * inflated from XML start loading during construction, right after their attributes are read.
 * Views built from code only start loading when loadPositionData is called. Each loadPositionData
 * overload stores the position before it loads.
 */
package com.dradenix.mjad.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.R;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;

public abstract class BaseAdViewGroup extends RelativeLayout {
  protected AdCommonInterface.AdPosition mAdPosition;
  protected Context mContext;

  /**
   * Sets gravity only and does not load anything, because there are no attributes to read a
   * position from.
   */
  public BaseAdViewGroup(Context context) {
    super(context);
    this.mContext = context;
    this.setGravity(Gravity.CENTER);
  }

  public BaseAdViewGroup(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.mContext = context;
    this.readAttributes(context, attrs);
  }

  public BaseAdViewGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.mContext = context;
    this.readAttributes(context, attrs);
  }

  /**
   * Called from both attribute-taking constructors, so it runs before any subclass field
   * initialisers.
   */
  private void readAttributes(Context context, AttributeSet attrs) {
    this.setGravity(Gravity.CENTER);
    if (attrs != null && context != null) {
      final TypedArray typedAttributes = context.obtainStyledAttributes(attrs, R.styleable.Mj_Ad);
      if (typedAttributes != null) {
        // Reads the position as an int, using -1 when the attribute is absent, and maps it through
        // AdPosition.valueOf.
        mAdPosition = AdCommonInterface.AdPosition.valueOf(typedAttributes.getInt(R.styleable.Mj_Ad_position, -1));
        typedAttributes.recycle();
      }
    }
    // Loads at once with fromId -1 and no listener, using whatever position was read, which may be
    // unset.
    loadAdData(-1, null);
  }

  public void loadPositionData(AdCommonInterface.AdPosition adPosition) {
    loadPositionData(adPosition,null);
  }

  public void loadPositionData(AdCommonInterface.AdPosition adPosition,AbsCommonViewVisibleListenerImpl listener){
    mAdPosition = adPosition;
    loadAdData(-1,listener);
  }
  public void loadPositionData( int fromId,AdCommonInterface.AdPosition adPosition) {
    loadPositionData(fromId,adPosition,null);
  }

  /**
   * The position is assigned first so that loadAdData sees the new value.
   */
  public void loadPositionData(int fromId, AdCommonInterface.AdPosition adPosition,AbsCommonViewVisibleListenerImpl listener){
    mAdPosition = adPosition;
    loadAdData(fromId,listener);
  }
  /**
   * Subclasses fetch and show the ad for mAdPosition. The overloads without a source id pass -1 as
   * fromId.
   */
  protected abstract void loadAdData(int fromId,AbsCommonViewVisibleListenerImpl listener);

}
