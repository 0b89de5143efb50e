/*
 * Holds one intercepted call as a mutable bundle: the proxy it arrived on, the reflected method
 * and its arguments. PhotoPermissionInvocationHandler builds one for each gated call and hands it
 * to PermissionManager.setInvokeParam.
 */
package com.dradenix.camera.permission;

import java.lang.reflect.Method;

public class  InvokeParam{
    private Object proxy;

    private Method method;

    private Object[] args;

    public InvokeParam(Object proxy, Method method, Object[]
            args){
        this.proxy=proxy;
        this.method=method;
        this.args=args;
    }

    public Object[] getArgs() {
        return args;
    }

    public Method getMethod() {
        return method;
    }

    public Object getProxy() {
        return proxy;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void setProxy(Object proxy) {
        this.proxy = proxy;
    }
}
