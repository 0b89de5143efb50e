/*
 * Answers whether the device is of one maker, and whether its push works.
 */
package com.dradenix.iapi.push;

import com.dradenix.api.IAPI;

public interface IPushAPI extends IAPI {

    boolean isOPPODevice();

    boolean supportOPPOPush();
}
