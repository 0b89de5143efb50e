package com.dradenix.mjad.avatar;

import com.dradenix.common.area.AreaInfo;

/**
 * Told whether the avatar replacement ad of an area is shown.
 */
public interface AvatarADStateListener {
    void onAvatarADStateChanged(AreaInfo areaInfo, boolean visible);
}
