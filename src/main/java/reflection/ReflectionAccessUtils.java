/*
 * Checks and grants reflective access for the JVM members behind a Kotlin property or callable.
 * isAccessible looks up a property's field and getter, plus its setter when it is a HashChecker,
 * through ReflectionHelper, and reports whether each member found is already accessible.
 * makeAccessible picks a branch by the callable's runtime type, finds the members for that kind
 * and calls setAccessible(true) on each one that exists. Both methods skip any member that
 * ReflectionHelper returns as null.
 */
package reflection;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;

import kotlin.reflect.jvm.internal.KProperty0Impl;
import kotlin.reflect.jvm.internal.calls.Caller;
import kotlin.reflect.jvm.internal.k0_2;

import t9.DecodeTask;
import t9.DelegatingFiber;
import t9.HashChecker;
import t9.PropertyRef;

public final class ReflectionAccessUtils {
    /**
     * Stops at the first member that is not accessible and returns false; a member
     * ReflectionHelper cannot find counts as accessible, so a property with no backing field,
     * getter or setter yields true.
     */
    public static final boolean isAccessible(KProperty0Impl p) {
        boolean result;
        // A HashChecker property is also checked for its setter, in the order field, getter,
        // setter.
        if (p instanceof HashChecker) {
            AccessibleObject fieldMember = ReflectionHelper.fieldOf(p);
            boolean accessible;
            if (fieldMember != null) {
                accessible = fieldMember.isAccessible();

            } else {
                accessible = true;
            }
            // The getter is looked up only after the field check passed, and the setter only after
            // the getter check passed.
            if(accessible) {                AccessibleObject getterMember = ReflectionHelper.getterOf(p);
                if (getterMember != null) {
                    accessible = getterMember.isAccessible();
                } else {
                    accessible = true;
                }
                if(accessible) {                    AccessibleObject setterMember = ReflectionHelper.methodOf(((HashChecker)p).getSetter());
                    if (setterMember != null) {
                        accessible = setterMember.isAccessible();
                    } else {
                        accessible = true;
                    }

                    result = accessible;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            // Other properties are checked for field and getter only; getterAccessible starts as
            // true, so a missing getter passes.
            AccessibleObject fieldMember = ReflectionHelper.fieldOf(p);
            boolean getterAccessible = true;
            boolean fieldAccessible;
            if (fieldMember != null) {
                fieldAccessible = fieldMember.isAccessible();
            } else {
                fieldAccessible = true;
            }

            if (fieldAccessible) {
                AccessibleObject getterMember = ReflectionHelper.getterOf(p);
                if (getterMember != null) {
                    getterAccessible = getterMember.isAccessible();
                }

                // Example: an accessible field and no getter gives true; a field that is found but
                // not accessible returns false without looking up the getter.
                result = getterAccessible;
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Makes accessible every member found for the callable; nothing here catches an exception that
     * setAccessible throws when the runtime refuses access.
     */
    public static final void makeAccessible(DecodeTask callable) {
        // HashChecker is tested before the other types, so a HashChecker takes this three-member
        // branch even if it also matches a later test.
        if (callable instanceof HashChecker) {
            PropertyRef property = (PropertyRef)callable;
            AccessibleObject fieldMember = ReflectionHelper.fieldOf(property);
            if (fieldMember != null) {
                fieldMember.setAccessible(true);
            }

            AccessibleObject getterMember = ReflectionHelper.getterOf(property);
            if (getterMember != null) {
                getterMember.setAccessible(true);
            }

            AccessibleObject setterMember = ReflectionHelper.methodOf(((HashChecker)callable).getSetter());
            if (setterMember != null) {
                setterMember.setAccessible(true);
            }

        } else {
            // Only the first matching type test runs. PropertyRef gets its field and getter, while
            // PropertyRef.Getter and HashChecker.Field get the field of the property they belong
            // to plus the callable's own method.
            AccessibleObject member;
            if (callable instanceof PropertyRef) {
                PropertyRef property = (PropertyRef)callable;
                member = ReflectionHelper.fieldOf(property);
                if (member != null) {
                    member.setAccessible(true);
                }

                member = ReflectionHelper.getterOf(property);
                if (member != null) {
                    member.setAccessible(true);
                }

            } else if (callable instanceof PropertyRef.Getter) {
                member = ReflectionHelper.fieldOf(((PropertyRef.Getter)callable).getProperty());
                if (member != null) {
                    member.setAccessible(true);
                }

                member = ReflectionHelper.methodOf((DelegatingFiber)callable);
                if (member != null) {
                    member.setAccessible(true);
                }

            } else if (callable instanceof HashChecker.Field) {
                member = ReflectionHelper.fieldOf(((HashChecker.Field)callable).getProperty());
                if (member != null) {
                    member.setAccessible(true);
                }

                member = ReflectionHelper.methodOf((DelegatingFiber)callable);
                if (member != null) {
                    member.setAccessible(true);
                }

            } else if (!(callable instanceof DelegatingFiber)) {
                // Any callable that matched none of the tests above and is not a DelegatingFiber
                // is rejected, with its toString and class in the message.
                throw new UnsupportedOperationException("Unknown callable: " + callable + " (" + callable.getClass() + ')');
            } else {
                // A plain DelegatingFiber can be backed by a method, by a member reached through
                // k0_2.a and its Caller, and by a constructor; each one found is made accessible.
                member = ReflectionHelper.methodOf((DelegatingFiber)callable);
                if (member != null) {
                    member.setAccessible(true);
                }

                kotlin.reflect.jvm.internal.i_2 callableImpl = k0_2.a(callable);
                if (callableImpl != null) {
                    Caller caller = callableImpl.n();
                    Object accessibleMember = null;
                    Member callerMember = null;
                    if (caller != null) {
                        callerMember = caller.a();

                    }

                    // The value taken from the Caller is used only when it is an AccessibleObject;
                    // otherwise member stays null and nothing is changed.
                    if (callerMember instanceof AccessibleObject) {
                        accessibleMember = callerMember;
                    }

                    member = (AccessibleObject)accessibleMember;
                    if (member != null) {
                        member.setAccessible(true);
                    }
                }

                // The constructor step runs even when the earlier steps found nothing.
                member = ReflectionHelper.constructorOf((DelegatingFiber)callable);
                if (member != null) {
                    member.setAccessible(true);
                }

            }
        }
    }
}
