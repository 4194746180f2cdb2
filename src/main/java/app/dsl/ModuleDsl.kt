package app.dsl

import app.modules.Module
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.ScopedInstanceFactory
import org.koin.core.instance.SingleInstanceFactory

/**
 * The Koin module of what declaration declares: each scope, and each definition indexed by its
 * types, as Koin's own module DSL does.
 */
@OptIn(KoinInternalApi::class)
fun module(declaration: (Module) -> Unit): org.koin.core.module.Module {
    val declared = Module().also(declaration)
    return org.koin.dsl.module {
        declared.scopes.forEach { scope(it.qualifier) {} }
        (declared.scopes + declared.rootScope).flatMap { it.definitions }.forEach { definition ->
            val factory = when (definition.kind) {
                Kind.Singleton -> SingleInstanceFactory(definition)
                Kind.Factory -> FactoryInstanceFactory(definition)
                Kind.Scoped -> ScopedInstanceFactory(definition)
            }
            indexPrimaryType(factory)
            indexSecondaryTypes(factory)
        }
    }
}
