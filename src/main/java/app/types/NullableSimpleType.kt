/*
 * Wraps a SimpleType so that it reports isMarkedNullable as true. replaceDelegate wraps any new
 * delegate the same way, so the override is kept.
 */
package app.types

import kotlin.reflect.jvm.internal.impl.types.DelegatingSimpleType
import kotlin.reflect.jvm.internal.impl.types.DelegatingSimpleTypeImpl
import kotlin.reflect.jvm.internal.impl.types.SimpleType

class NullableSimpleType(
    delegate: SimpleType
) : DelegatingSimpleTypeImpl(delegate) {
    override fun replaceDelegate(delegate: SimpleType): DelegatingSimpleType = NullableSimpleType(delegate)
    override val isMarkedNullable: Boolean get() = true
}
