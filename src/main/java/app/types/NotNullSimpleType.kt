/*
 * Wraps a SimpleType so that it reports isMarkedNullable as false. replaceDelegate wraps any new
 * delegate the same way, so the override is kept.
 */
package app.types

import kotlin.reflect.jvm.internal.impl.types.DelegatingSimpleType
import kotlin.reflect.jvm.internal.impl.types.DelegatingSimpleTypeImpl
import kotlin.reflect.jvm.internal.impl.types.SimpleType

class NotNullSimpleType(
    delegate: SimpleType
) : DelegatingSimpleTypeImpl(delegate) {
    override fun replaceDelegate(delegate: SimpleType): DelegatingSimpleType = NotNullSimpleType(delegate)
    override val isMarkedNullable: Boolean get() = false
}
