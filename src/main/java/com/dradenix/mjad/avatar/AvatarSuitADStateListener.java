package com.dradenix.mjad.avatar;

import com.dradenix.common.area.AreaInfo;

/**
 * Told whether the avatar suit ad of an area is shown.
 */
public interface AvatarSuitADStateListener {
    void onAvatarSuitADStateChanged(AreaInfo areaInfo, boolean visible);
}
