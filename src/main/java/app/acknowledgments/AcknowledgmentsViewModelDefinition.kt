/*
 * Builds the acknowledgments view model for the dependency container, resolving its acknowledgment
 * source and ui mapper from the given scope with no qualifier or parameters. The values argument
 * is not used.
 */
package app.acknowledgments

import acknowledgments.AcknowledgmentUiMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import com.selvemex.view.acknowledgements.AcknowledgmentsViewModel
import ocr.acknowledgments.AcknowledgmentSource

internal object AcknowledgmentsViewModelDefinition : (Scope, ParametersHolder) -> AcknowledgmentsViewModel {

    override fun invoke(scope: Scope, values: ParametersHolder): AcknowledgmentsViewModel {
        return AcknowledgmentsViewModel(
            scope.get(AcknowledgmentSource::class, null, null),
            scope.get(AcknowledgmentUiMapper::class, null, null)
        )
    }
}
