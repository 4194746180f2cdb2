/*
 * Produces a value by calling a stored method on a stored receiver, with the requested class as
 * its only argument, after the inherited verify check.
 */
package serial;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 以类为参数，通过反射在接收者上调用方法。
 */
public final class MethodInvoker extends EntryResolver {
    public final Method method;
    public final Object receiver;

    @Override
    public final <T> T invoke(Class<T> cls) throws IllegalAccessException, InvocationTargetException {
        verify(cls);
        Object[] args = new Object[]{cls};
        // The cast to T is unchecked, so a wrong return type only surfaces where the caller uses
        // the result.
        return (T) method.invoke(this.receiver, args);
    }

    public MethodInvoker(Method method, Object receiver) {
        super();
        this.method = method;
        this.receiver = receiver;
    }
}
