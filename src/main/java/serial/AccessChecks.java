/*
 * Provides two reflection helpers. resolveStrategy returns the first answer from a list of access
 * filters that is not 2. CanAccessChecker.INSTANCE is chosen once, when the class loads, and
 * answers whether a member can be accessed.
 */
package serial;

import json.AccessFilter;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 可访问的检查。
 *
 * @see AccessibleObject
 */
public final class AccessChecks {
    /**
     * 返回第一个不为 2 的结果；若都为 2，则返回 1。
     */
    public static int resolveStrategy(Class<?> cls, List<AccessFilter> provider) {
        for (AccessFilter resolver : provider) {
            int s = resolver.resolve();
            // Filters are asked in list order, so an earlier filter's answer wins over later ones.
            if (s != 2) {
                return s;
            }
        }

        return 1;
    }

    /**
     * 安全地检查，关于给定成员访问的可达性。
     */
    public static abstract class CanAccessChecker {
        public static final CanAccessChecker INSTANCE;

        public abstract boolean canAccess(Object object, AccessibleObject accessible);

        static {
            CanAccessChecker checker;

            // AccessibleObject.canAccess(Object) is looked up reflectively only when Result.sdkInt
            // is at least 9. If the lookup throws NoSuchMethodException, or the version test
            // fails, checker stays null.
            if (Result.sdkInt >= 9) {
                try {
                    final Method canAccessMethod = AccessibleObject.class.getDeclaredMethod("canAccess", new Class[]{Object.class});
                    // 子类化的 "CanAccessChecker" 类
                    checker = new CanAccessChecker() {
                        @Override
                        public boolean canAccess(Object instance, AccessibleObject accessibleObject) {
                            try {
                                // Any reflective failure, including an exception thrown inside
                                // canAccess, is rethrown unchecked with its cause kept.
                                return (Boolean) canAccessMethod.invoke(accessibleObject, instance);
                            } catch (Exception e) {
                                throw new RuntimeException("Failed invoking canAccess", e);
                            }
                        }
                    };
                } catch (NoSuchMethodException noSuchMethodException) {
                    checker = null;
                }
            } else {
                checker = null;
            }

            // The fallback answers true for every member, so callers carry on as if access were
            // allowed.
            if (checker == null) {
                checker = new CanAccessChecker() {
                    @Override
                    public boolean canAccess(Object instance, AccessibleObject accessibleObject) {
                        return true;
                    }
                };
            }

            INSTANCE = checker;
        }
    }
}
