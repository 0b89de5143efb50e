package com.dradenix.iapi.floatball;

import android.content.Intent;

import com.dradenix.api.IAPI;

/**
 * Configuration and push updates of the float ball.
 */
public interface IFloatBallAPI extends IAPI {

    void updateBadgeConfig(String[] config);

    void updateConfig(String[] percent, String[] blkList);

    void updatePush(String title, Intent intent);
}
