package com.dradenix.iapi.push;

import com.dradenix.api.IAPI;

/**
 * The user's push switch.
 */
public interface IPushSwitch extends IAPI {

    boolean pushSwitchStatus();

    void pushSwitch(boolean open);
}
