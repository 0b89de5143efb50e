/*
 * Bridges a mini program launch result from APIManager to the caller's listener. Each callback
 * first unregisters this handler from APIManager, so it handles one result only, then forwards the
 * value only if the reference is set and its listener has not been cleared.
 */
package com.dradenix.miniprogram.iapi;

import com.dradenix.api.APIManager;
import com.dradenix.miniprogram.LaunchWxMiniProgramListener;

import java.lang.ref.WeakReference;

/**
 * @ClassPath com.dradenix.miniprogram.iapi.IAPILaunchMiniProgramImpl
 */

public class IAPILaunchMiniProgramImpl implements IAPILaunchMiniProgram {

    /**
     * Weak so the APIManager registration does not keep the caller's listener alive.
     */
    private WeakReference<LaunchWxMiniProgramListener> launchWxMiniProgramListener;

    public IAPILaunchMiniProgramImpl(WeakReference<LaunchWxMiniProgramListener> launchWxMiniProgramListener) {
        this.launchWxMiniProgramListener = launchWxMiniProgramListener;
    }

    @Override
    public void onFailed(String errCode) {
        APIManager.unRegister(IAPILaunchMiniProgram.class);
        LaunchWxMiniProgramListener listener = null != launchWxMiniProgramListener ? launchWxMiniProgramListener.get() : null;
        if (null != listener) {
            listener.onFailed(errCode);
        }
    }

    @Override
    public void onSuccess(String extInfo) {
        APIManager.unRegister(IAPILaunchMiniProgram.class);
        LaunchWxMiniProgramListener listener = null != launchWxMiniProgramListener ? launchWxMiniProgramListener.get() : null;
        if (null != listener) {
            listener.onSuccess(extInfo);
        }
    }
}
