/*
 * Holds the click and jump settings for one ad on top of the shared MojiRecordData fields. The
 * constructor sets title and clickUrl to empty strings and picks a default open type and "none"
 * partner, so these fields are never null on a fresh object.
 */
package com.dradenix.mjad.base.data;

import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdSdkType;
import com.dradenix.mjad.enumdata.MojiAdSkipType;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.reddot.data.AdRedDot;

public class MojiClickData extends MojiRecordData {
  /**
   * Set by the field initializer rather than the constructor, so every new instance starts with
   * SKIPIN.
   */
  public MojiAdSkipType skipType = MojiAdSkipType.SKIPIN;
  public MojiAdOpenType openType;
  public String title;
  public String clickUrl;
  public AdRedDot adRedDot;//看做跳转一部分吧
  public ThirdAdPartener partener;
  public MojiAdSdkType sdkType;
  public MojiAdPositionStat adPositionStat;

  public MojiClickData() {
    super();
    clickUrl = "";
    openType = MojiAdOpenType.OPEN_DEFAULT_URL;
    partener = ThirdAdPartener.PARTENER_NONE;
    title = "";
  }
}
