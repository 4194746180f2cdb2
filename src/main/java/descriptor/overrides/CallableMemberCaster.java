/*
 * Adapts a MemberDescriptor into a CallableMemberDescriptor by a plain downcast, as a Kotlin
 * Function1 that mapping code can take.
 */
package descriptor.overrides;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.MemberDescriptor;

public final class CallableMemberCaster implements Function1<MemberDescriptor, CallableMemberDescriptor> {
    @Override
    public final CallableMemberDescriptor invoke(MemberDescriptor member) {
        // Any member that is not a CallableMemberDescriptor makes this throw ClassCastException.
        return (CallableMemberDescriptor) member;
    }
}
