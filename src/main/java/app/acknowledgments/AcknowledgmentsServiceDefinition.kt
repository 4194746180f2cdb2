package app.acknowledgments

import app.values.ValueArray
import app.viewmodel.Scope

object AcknowledgmentsServiceDefinition : (Scope, ValueArray) -> AcknowledgmentsNavigator {

    /**
     * Builds a new navigator on every call; scope and values are unused.
     */
    override fun invoke(scope: Scope, values: ValueArray): AcknowledgmentsNavigator {
        return AcknowledgmentsNavigator()
    }
}
