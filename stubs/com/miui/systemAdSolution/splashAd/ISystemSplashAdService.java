// Stand-in for the Xiaomi system splash ad service AIDL, which no registry serves.
// There is no such system service here: a binder that is not a local service gets a proxy that
// refuses every request (an ad never fills).
package com.miui.systemAdSolution.splashAd;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISystemSplashAdService extends IInterface {
    String DESCRIPTOR = "com.miui.systemAdSolution.splashAd.ISystemSplashAdService";

    boolean requestSplashAd(String packageName, IAdListener listener) throws RemoteException;

    abstract class Stub extends android.os.Binder implements ISystemSplashAdService {
        public static ISystemSplashAdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISystemSplashAdService) {
                return (ISystemSplashAdService) local;
            }
            return new ISystemSplashAdService() {
                @Override
                public boolean requestSplashAd(String packageName, IAdListener listener) {
                    return false;
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
