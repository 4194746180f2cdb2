/*
 * Fetches acknowledgments from the view model's repository inside a coroutine, turns each into a
 * ui model and posts the list as a success state.
 */
package app.acknowledgments

import app.uimodel.AcknowledgmentUiModel
import com.selvemex.view.acknowledgements.AcknowledgmentsViewModel
import kotlinx.coroutines.CoroutineScope

internal class FetchAcknowledgmentsContinuation(private val model: AcknowledgmentsViewModel) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Header, body and description are joined with blank lines between them. postValue lets
        // this be delivered from a background thread.
        model.acknowledgmentsRepository.fetchAcknowledgments()
            .map { acknowledgment ->
                AcknowledgmentUiModel(
                    acknowledgment.name,
                    "${acknowledgment.header}\n\n${acknowledgment.body}\n\n" +
                            acknowledgment.description
                )
            }
            .let { acknowledgmentList ->
                model.acknowledgmentsLiveData.postValue(AcknowledgmentsState.AcknowledgmentsSuccess(
                    acknowledgmentList
                ))
            }
    }
}
