package app.acknowledgments

import acknowledgments.AcknowledgmentUiMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AcknowledgmentsServiceDefinition : (Scope, ParametersHolder) -> AcknowledgmentUiMapper {

    /**
     * Builds a new mapper on every call; scope and values are unused.
     */
    override fun invoke(scope: Scope, values: ParametersHolder): AcknowledgmentUiMapper {
        return AcknowledgmentUiMapper()
    }
}
