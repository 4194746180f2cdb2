package app.viewmodel

import app.keys.TypeIdentifier
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.TypeQualifier

/**
 * The definitions declared in one Koin scope; app.dsl.module hands them to the Koin module. A
 * scope named by a type is Koin's scope of that type (a fragment's scope).
 */
class ScopeDefinition(val qualifier: Qualifier) {
    val definitions = arrayListOf<BeanDefinition<*>>()

    constructor(type: TypeIdentifier) : this(TypeQualifier(type.type))

    fun save(definition: BeanDefinition<*>) {
        definitions.add(definition)
    }
}
