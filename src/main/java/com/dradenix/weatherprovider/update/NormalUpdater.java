/*
 * Updates weather for a given list of saved areas without using location: doUpdate() registers,
 * resets the registration preferences when the first failed area failed with REGISTER_FAIL, then
 * runs the inherited update() on all areas and discards the Result it returns.
 */
package com.dradenix.weatherprovider.update;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.data.Detail;

import java.util.List;

public class NormalUpdater extends BaseUpdater implements Updater {

  NormalUpdater(WeatherUpdateListener listener, List<AreaInfo> areaInfos, int retryCount) {
    super(listener, retryCount);
    mInfos = areaInfos;
    isLocation = false;
  }

  @Override
  public void doUpdate() {
    Result result = new Result();
    register(result, mInfos);
    List<AreaInfo> failedList = result.getFailedList();
    // Only the first failed area's code is checked, so a registration failure is treated as
    // applying to the whole batch.
    if (failedList != null && !failedList.isEmpty()) {
      AreaInfo areaInfo = failedList.get(0);
      // 失败原因是用户未注册时，注册成功后，请求天气，因此只有 case 4，才regist
      if (result.getErrorCode(areaInfo) == Result.REGISTER_FAIL) {
        ProcessPrefer pre = new ProcessPrefer();
        pre.setUserID("0");
        if (0 == pre.getRegTime()) {
          pre.setRegTime(System.currentTimeMillis() / 1000);
        }
      }
    }
    update(mInfos);

  }

  /**
   * 非定位天气都不获取短时数据
   */
  @Override
  protected boolean requestShortData(MJLocation location, Detail detail) {
    return false;
  }
}
