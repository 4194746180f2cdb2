/*
 * A predicate that keeps a callable member only when it is not private and is visible from the
 * owner class, with its receiver ignored.
 */
package descriptor.overrides;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities;

public final class VisibleMemberFilter implements Function1<CallableMemberDescriptor, Boolean> {

    public final ClassDescriptor owner;

    public VisibleMemberFilter(ClassDescriptor owner) {
        this.owner = owner;
    }

    @Override
    public final Boolean invoke(CallableMemberDescriptor member) {
        // Because && short-circuits, isVisibleIgnoringReceiver is only asked about non-private
        // members.
        return !DescriptorVisibilities.isPrivate(member.getVisibility()) && DescriptorVisibilities.isVisibleIgnoringReceiver(member, owner, false);
    }
}
