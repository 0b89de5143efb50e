/*
 * Turns a failed HTTP request for one area into an error code in a shared Result: 500, 404, 501
 * and 600–603 give 15, and 198 gives 16. Success does nothing, and info and result must be set
 * before a failure arrives.
 */
package com.dradenix.weatherprovider.update;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;

import java.io.InputStream;

class AreaWeatherCallback
  extends MJBaseHttpCallback<InputStream>
{
  AreaInfo info;
  Result result;
  
  AreaWeatherCallback() {}
  
  @Override
  protected void onFailed(MJException paramMJException)
  {
    if ((paramMJException.getCode() == 500) || (paramMJException.getCode() == 404) || (paramMJException.getCode() == 501) || (paramMJException.getCode() == 600) || (paramMJException.getCode() == 601) || (paramMJException.getCode() == 602) || (paramMJException.getCode() == 603))
    {
      this.result.addFailed(this.info, 15);
      return;
    }
    if (paramMJException.getCode() == 198)
    {
      this.result.addFailed(this.info, 16);
      return;
    }
    // Any other code, including other HTTP errors, falls back to 12.
    this.result.addFailed(this.info, 12);
  }
  
  @Override
  protected void onSuccess(InputStream paramInputStream) {}
}
