// Stand-in for the Xiaomi system splash ad service's listener AIDL, which no registry serves.
package com.miui.systemAdSolution.splashAd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAdListener extends IInterface {
    void onAdLoaded() throws RemoteException;

    void onAdError() throws RemoteException;

    abstract class Stub extends Binder implements IAdListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
