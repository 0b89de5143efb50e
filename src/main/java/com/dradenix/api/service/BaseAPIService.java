/*
 * Answers remote calls by resolving the sent class name with this service's class loader, taking
 * the implementation stored in BundleHolder for that class, finding the method by name and
 * parameter types, and invoking it reflectively. Each failing stage returns an APIResult with its
 * own result code instead of throwing across the binder, so a caller can tell which step failed.
 */
package com.dradenix.api.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dradenix.api.entity.APIBundle;
import com.dradenix.api.ipc.APIClass;
import com.dradenix.api.ipc.APIMethod;
import com.dradenix.api.ipc.APIParameter;
import com.dradenix.api.ipc.APIResult;
import com.dradenix.api.log.APILogger;
import com.dradenix.api.util.BundleHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A process's API service: other processes bind to it and call the API implementations that were
 * registered in this process. APIManager.init names the subclass of the current process.
 */
public abstract class BaseAPIService extends Service {
    private static final String TAG = "BaseAPIService";

    private final IAPInterface.Stub mBinder = new IAPInterface.Stub() {
        @Override
        public APIResult call(APIClass apiClass, APIMethod method, APIParameter parameter) {
            if (apiClass == null || method == null) {
                return new APIResult(null, APIResult.RESULT_CODE_FAIL_PARAM_ERROR);
            }
            Class<?> clazz;
            try {
                // true initialises the class if that has not happened yet.
                clazz = Class.forName(apiClass.getClassName(), true, getClassLoader());
            } catch (ClassNotFoundException e) {
                APILogger.e(TAG, "class not found:" + apiClass.getClassName(), e);
                return new APIResult(null, APIResult.RESULT_CODE_FAIL_CLASS_LOADER_ERROR);
            }
            APIBundle bundle = BundleHolder.get(clazz);
            if (bundle == null || bundle.apiIMPL == null) {
                // No implementation is registered for this interface in this process.
                return new APIResult(null, APIResult.RESULT_CODE_FAIL_REMOTE_INSTANCE_ERROR);
            }
            Method target = method.findMethod(clazz);
            if (target == null) {
                return new APIResult(null, APIResult.RESULT_CODE_FAIL_REMOTE_REFLECT_ERROR);
            }
            try {
                // A null parameter passes null args, which Method.invoke accepts for methods
                // without parameters.
                Object[] args = parameter == null ? null : parameter.getParameters();
                return new APIResult(target.invoke(bundle.apiIMPL, args), APIResult.RESULT_CODE_SUCCESS);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                APILogger.e(TAG, "call " + method.getName() + " failed", e);
                return new APIResult(null, APIResult.RESULT_CODE_FAIL_REMOTE_METHOD_ERROR);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
