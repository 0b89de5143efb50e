/*
 * Presenter contract: request card data for an area, then read back that area and the error
 * result.
 */
package com.dradenix.card.presenter;

import com.dradenix.common.area.AreaInfo;

public interface IWeatherServiceCardP {
    void requestData(AreaInfo areaInfo, boolean isDefaulCity);

    AreaInfo getAreaInfo();

    ErrorType getErrorType();
}
