// Stand-in for the TakePhoto library (org.devio.takephoto), which no registry here serves;
// written from the app's calls only.
package org.devio.takephoto.model;

import java.lang.reflect.Method;

/**
 * A TakePhoto call held back until its permissions are granted: the object, method and arguments.
 */
public class InvokeParam {

    private final Object proxy;
    private final Method method;
    private final Object[] args;

    public InvokeParam(Object proxy, Method method, Object[] args) {
        this.proxy = proxy;
        this.method = method;
        this.args = args;
    }

    public Object getProxy() {
        return proxy;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }
}
