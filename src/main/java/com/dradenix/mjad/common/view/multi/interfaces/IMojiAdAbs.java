/*
 * Generic contract over item type T for switching self and crystal video playback on or off,
 * filling views from a list with a mask and sid, and recording which kinds of content were shown.
 */
package com.dradenix.mjad.common.view.multi.interfaces;

import com.dradenix.mjad.view.IAbstractMask;

import java.util.List;

public interface IMojiAdAbs<T> {
    /**
     * 设置视频是否可播放
     */
    void changeSelfVideoPlay(boolean canPlay);
    void changeCrystalVideoPlay(boolean canPlay);

    void fillData(List<T> data, IAbstractMask iAbstractMask, String sid);

    void recordShow(boolean text, boolean image, boolean video, boolean crystalVideo);

}
