/*
 * Reports each superclass member it is applied to as an inheritance conflict with one fixed
 * member, passing the report to an OverridingStrategy.
 */
package descriptor.overrides;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.resolve.OverridingStrategy;

public final class InheritanceConflictReporter implements Function1<CallableMemberDescriptor, Unit> {

    public final OverridingStrategy strategy;

    public final CallableMemberDescriptor member;

    public InheritanceConflictReporter(OverridingStrategy strategy, CallableMemberDescriptor member) {
        this.strategy = strategy;
        this.member = member;
    }

    @Override
    public final Unit invoke(CallableMemberDescriptor memberFromSuperClass) {
        // The fixed member goes first and the superclass member second; Unit is returned only
        // because Function1 needs a value.
        strategy.inheritanceConflict(member, memberFromSuperClass);
        return Unit.INSTANCE;
    }
}
