package app.modules

import app.definition.DefinitionOptions
import app.viewmodel.ScopeDefinition
import org.koin.core.qualifier.named

/**
 * A module while its definitions are declared: those of Koin's root scope and the other scopes.
 * app.dsl.module makes the Koin module of them.
 */
class Module {
    // Koin's root scope name (ScopeRegistry.rootScopeQualifier, internal to Koin).
    val rootScope = ScopeDefinition(named("_root_"))
    val scopes = arrayListOf<ScopeDefinition>()

    fun makeOptions(override: Boolean) = DefinitionOptions(false, override)
}
