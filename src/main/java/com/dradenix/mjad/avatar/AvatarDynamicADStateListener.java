package com.dradenix.mjad.avatar;

import com.dradenix.common.area.AreaInfo;

/**
 * Told whether the dynamic (mona) avatar ad of an area is shown.
 */
public interface AvatarDynamicADStateListener {
    void onAvatarDynamicADStateChanged(AreaInfo areaInfo, boolean visible);
}
