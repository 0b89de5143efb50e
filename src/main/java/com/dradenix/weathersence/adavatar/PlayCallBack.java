/*
 * Receives Spine events, end-of-round notices and failure reasons from AdAvatarResourceLoader.
 */
package com.dradenix.weathersence.adavatar;

import com.esotericsoftware.spine.Event;

public interface PlayCallBack {

    void onEventArrive(Event event);

    void onPlayOnce();

    @Deprecated
    void onPlayFail(String reason);

    @Deprecated
    void onPlaySuccess();
}
