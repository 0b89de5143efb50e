/*
 * Callback contract that a location worker uses to report a failed fix, a successful fix, and
 * later extra data.
 */
package com.dradenix.location;

import com.dradenix.location.entity.MJLocation;

/**
 * 定位结果回调
 */
public interface MJLocationListener {

    /**
     * 定位失败，location 里带错误码，可能为 null
     */
    void onLocateError(MJLocation location);

    void onLocateSuccess(MJLocation location);

    /**
     * 需要气压等其他数据（MJLocationOptions.needOtherData）时，数据就绪后回调
     */
    void onOtherDataReady(MJLocation location);
}
