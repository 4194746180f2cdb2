/*
 * Identifies a Kotlin class by its full name, computed once at construction. Equality and hashing
 * use the class object rather than the name, and toString quotes the name.
 */
package app.keys

import app.reflect.ClassNameCache
import kotlin.reflect.KClass

class TypeIdentifier(val type: KClass<*>) : ValueProvider {

    val typeName = ClassNameCache.getFullName(type)

    override fun getValue(): String = typeName

    override fun equals(other: Any?): Boolean = (this === other) || (other is TypeIdentifier && type == other.type)

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun toString(): String = "q:'$typeName'"
}
