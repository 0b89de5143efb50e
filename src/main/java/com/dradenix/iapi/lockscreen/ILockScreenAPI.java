package com.dradenix.iapi.lockscreen;

import com.dradenix.api.IAPI;

public interface ILockScreenAPI extends IAPI {

    /**
     * @param json the raw push payload
     */
    void updatePush(String json);
}
