/*
 * Holds the state the acknowledgments screen observes, with success carrying the mapped ui models.
 */
package app.acknowledgments

import app.uimodel.AcknowledgmentUiModel

sealed class AcknowledgmentsState {
    data class AcknowledgmentsSuccess(val acknowledgmentsUiModel: List<AcknowledgmentUiModel>) :
        AcknowledgmentsState()
}
