package app.acknowledgments

import com.selvemex.view.acknowledgements.AcknowledgementsFragment
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val acknowledgmentsModule = module(moduleDeclaration = AcknowledgmentsModuleInit)

private object AcknowledgmentsModuleInit : (Module) -> Unit {
    override fun invoke(module: Module) {
        // The view model lives in a scope bound to the fragment
        // Only the view model definition is flagged as a view model; the mapper below is not.
        module.scope<AcknowledgementsFragment> {
            viewModel(definition = AcknowledgmentsViewModelDefinition)
        }

        // The mapper goes in the root scope, not the fragment scope that holds the view model.
        module.factory(definition = AcknowledgmentsServiceDefinition)
    }
}
