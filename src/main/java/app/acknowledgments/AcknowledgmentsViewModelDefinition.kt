package app.acknowledgments

import app.values.ValueArray
import app.viewmodel.Scope
import com.selvemex.view.acknowledgements.AcknowledgmentsViewModel
import ocr.acknowledgments.AcknowledgmentSource

object AcknowledgmentsViewModelDefinition : (Scope, ValueArray) -> AcknowledgmentsViewModel {

    /**
     * values is never read; both dependencies are resolved from scope with no initializer and no
     * qualifier.
     */
    override fun invoke(scope: Scope, values: ValueArray): AcknowledgmentsViewModel {
        return AcknowledgmentsViewModel(
            scope.get(null, AcknowledgmentSource::class, null),
            scope.get(null, AcknowledgmentsNavigator::class, null)
        )
    }
}
