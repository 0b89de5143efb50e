/*
 * Dynamic-proxy handler that turns each call on an API interface into a remote call through an
 * IAPInterface service. Arguments are wrapped in APIParameter and the class and method in APIClass
 * and APIMethod, and the APIResult that comes back is unwrapped only when its code is
 * RESULT_CODE_SUCCESS. A dead binder, a caught exception, another result code or a null result is
 * logged and answered with the return type's default value rather than thrown.
 */
package com.dradenix.api.handler;

import com.dradenix.api.APIManager;
import com.dradenix.api.ipc.APIClass;
import com.dradenix.api.ipc.APIMethod;
import com.dradenix.api.ipc.APIParameter;
import com.dradenix.api.ipc.APIResult;
import com.dradenix.api.log.APILogger;
import com.dradenix.api.service.IAPInterface;
import com.dradenix.api.util.TypeUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class APInvokeHandler implements InvocationHandler {

    /**
     * The remote endpoint; when it is null, each call takes the default-value branch.
     */
    private IAPInterface service;
    /**
     * The interface class the proxy stands for, sent with every call as an APIClass.
     */
    private Class apiClass;

    public APInvokeHandler(Class apiClass, IAPInterface service) {
        this.apiClass = apiClass;
        this.service = service;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Guards against a null method from a direct call; the proxy machinery itself always
        // passes a Method.
        if (method == null) {
            APILogger.e("APInvokeHandler", "invoke method not valid");
            throw new IllegalArgumentException("InvocationHandler method not valid");
        }
        // The method is checked against apiClass only in debug mode, which keeps the check off the
        // normal path.
        if (APIManager.sDebugMode) {
            TypeUtil.checkIMPL(apiClass, method);
        }
        APIResult apiResult = null;
        // Both isBinderAlive and pingBinder must pass; a dead or unresponsive service skips the
        // IPC entirely.
        if (service != null && service.asBinder().isBinderAlive() && service.asBinder().pingBinder()) {
            // Exceptions from wrapping or from the remote call are caught and logged, which leaves
            // apiResult null.
            try {
                APIParameter apiParameter = new APIParameter(args);
                apiResult = service.call(new APIClass(apiClass), new APIMethod(method), apiParameter);
            } catch (Throwable e) {
                APILogger.e("APInvokeHandler", "invoke method " + method.getName() + " failed", e);
            }
            Object result = null;
            // A result is used only on RESULT_CODE_SUCCESS; any other code, or a null apiResult,
            // is logged with that code (or null) and falls through to the default.
            if (apiResult != null && apiResult.getResultCode() == APIResult.RESULT_CODE_SUCCESS) {
                result = apiResult.getResult();
            } else {
                APILogger.w("APInvokeHandler", "invoke method:" + method.getName() + "  failed, errorCode:" + (apiResult == null ? null : apiResult.getResultCode()));
            }
            // A null result is replaced because a proxy that returns null from a method with a
            // primitive return type throws NullPointerException; a failed int method therefore
            // yields 0.
            return result == null ? defaultValue(method.getReturnType()) : result;
        } else {
            APILogger.w("APInvokeHandler", "invoke method:" + method.getName() + "  failed interface null or binder not alive");
            return defaultValue(method.getReturnType());
        }
    }

    /**
     * Gives null for reference types and void, false for boolean, '\0' for char and a zero of
     * matching width for the other primitives; the last line covers double, the only primitive
     * left.
     */
    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) return null;
        if (type == boolean.class) return false;
        if (type == char.class) return '\0';
        if (type == byte.class) return (byte) 0;
        if (type == short.class) return (short) 0;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        return 0d;
    }
}
