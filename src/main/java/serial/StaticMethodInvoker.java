/*
 * Produces a value by calling a stored static method with the requested class and a stored
 * integer, after the inherited verify check.
 */
package serial;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 以类和一个整数为参数，通过反射调用静态方法。
 */
public final class StaticMethodInvoker extends EntryResolver {
    public final Method method;
    public final int extraArg;

    @Override
    public final <T> T invoke(Class<T> cls) throws IllegalAccessException, InvocationTargetException {
        verify(cls);
        Object[] args = new Object[]{cls, this.extraArg};
        // A null receiver is accepted because the method is static. extraArg is boxed to Integer
        // for the reflective call.
        return (T) method.invoke((Object) null, args);
    }

    public StaticMethodInvoker(int extraArg, Method method) {
        super();
        this.method = method;
        this.extraArg = extraArg;
    }
}
