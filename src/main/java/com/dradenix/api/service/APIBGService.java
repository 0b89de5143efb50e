package com.dradenix.api.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs in the main process and records, for each API interface registered with
 * APIManager.register, the service of the process that holds its implementation. Every process's
 * APIManager binds to it.
 */
public class APIBGService extends Service {

    private final ConcurrentHashMap<String, String> mRemoteAPIs = new ConcurrentHashMap<>();

    private final IAPIManagerInterface.Stub mBinder = new IAPIManagerInterface.Stub() {
        @Override
        public String getRemoteAPI(String apiClassName) {
            return TextUtils.isEmpty(apiClassName) ? null : mRemoteAPIs.get(apiClassName);
        }

        @Override
        public boolean registerRemoteAPI(String apiClassName, String serviceClassName) {
            if (TextUtils.isEmpty(apiClassName) || TextUtils.isEmpty(serviceClassName)) {
                return false;
            }
            // A later registration of the same interface replaces the earlier one.
            mRemoteAPIs.put(apiClassName, serviceClassName);
            return true;
        }

        @Override
        public boolean unRegisterRemoteAPI(String apiClassName) {
            return !TextUtils.isEmpty(apiClassName) && mRemoteAPIs.remove(apiClassName) != null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
