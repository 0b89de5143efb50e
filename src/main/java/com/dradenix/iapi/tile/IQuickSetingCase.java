/*
 * Declares one daily reporting call that takes no arguments and returns nothing.
 */
package com.dradenix.iapi.tile;

import com.dradenix.api.IAPI;

public interface IQuickSetingCase extends IAPI {

    void reportEveryDay();
}
