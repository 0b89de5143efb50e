package com.dradenix;

import com.getkeepsafe.relinker.ReLinkerInstance;

/**
 * A ReLinker instance with the default loader and installer; MJRelinker builds one per call.
 */
public class MJLinkerInstance extends ReLinkerInstance {
}
