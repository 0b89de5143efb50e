package com.dradenix;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

/**
 * Loads native libraries through ReLinker, which unpacks them from the APK itself when the system
 * did not install them; used on old Android versions.
 */
public class ReLinkerLoader implements MJLibraryLoader {
    private final Context mContext;
    private final ReLinker.Logger mLogger;

    public ReLinkerLoader(Context context, ReLinker.Logger logger) {
        mContext = context;
        mLogger = logger;
    }

    @Override
    public void load(String libraryName) {
        MJRelinker.log(mLogger).loadLibrary(mContext, libraryName);
    }
}
