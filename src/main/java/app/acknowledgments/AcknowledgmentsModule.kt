/*
 * Registers the acknowledgments screen's definitions: the view model in a scope keyed to
 * AcknowledgementsFragment and the ui mapper in the root scope. The scope definition receives the
 * view model definition before the scope is added to the module's scopes.
 */
package app.acknowledgments

import acknowledgments.AcknowledgmentUiMapper
import app.viewmodel.BeanDefinition
import app.definition.DefinitionOptions
import app.dsl.module
import app.extensions.markAsViewModel
import app.keys.TypeIdentifier
import app.modules.Module
import app.viewmodel.ScopeDefinition
import com.selvemex.view.acknowledgements.AcknowledgementsFragment
import com.selvemex.view.acknowledgements.AcknowledgmentsViewModel

val acknowledgmentsModule = module(AcknowledgmentsModuleInit)

private object AcknowledgmentsModuleInit : (Module) -> Unit {
    override fun invoke(module: Module) {
        // The view model lives in a scope bound to the fragment
        val scopeDefinition = ScopeDefinition(TypeIdentifier(AcknowledgementsFragment::class))
        val options = DefinitionOptions(false, false)
        val viewModelDefinition = BeanDefinition(
            scopeDefinition,
            AcknowledgmentsViewModel::class,
            AcknowledgmentsViewModelDefinition,
            2,
            emptyList(),
            options
        )
        scopeDefinition.save(viewModelDefinition)
        markAsViewModel(viewModelDefinition)
        module.scopes.add(scopeDefinition)

        val rootScope = module.rootScope
        // The mapper comes from AcknowledgmentsServiceDefinition, which returns a new instance per
        // call. The view model definition resolves it from here.
        rootScope.save(
            BeanDefinition(
                rootScope,
                AcknowledgmentUiMapper::class,
                AcknowledgmentsServiceDefinition,
                2,
                emptyList(),
                module.makeOptions(false)
            )
        )
    }
}
