package com.dradenix.mjad.common.view.multi.interfaces;

import com.dradenix.mjad.common.data.AdCommon;

/**
 * One ad shown inside a multi-ad view.
 */
public interface IMojiAdChild extends IMojiAdAbs<AdCommon> {
}
