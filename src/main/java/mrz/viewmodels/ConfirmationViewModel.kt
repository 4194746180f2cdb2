/*
 * Prepares the confirmation screen shown after a page capture and handles navigation away from it.
 * At construction it takes the VIZ result of the last scanned page and builds a mixed list of
 * result page items: a confirmation text, then optional page, face and QR code images as the flow
 * decides. continueToNextScreen then asks the interactor for the next screen. It sets a loading
 * flag around that call and navigates only when a request comes back.
 */
package mrz.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selvemex.R
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.resultpage.model.ResultPageText
import com.pelmelin.core.results.Screen
import com.pelmelin.core.viewmodels.NavigatableViewModel
import interactors.ConfirmationInteractor
import kotlinx.coroutines.launch
import readid.capture.addFaceImage
import readid.capture.addQrCodeImage
import readid.capture.addVizImage
import readid.capture.getVizResult
import readid.capture.hasVizFaceImage
import readid.capture.isFront
import readid.capture.shouldShowQrCodeImage
import readid.capture.shouldShowVizImage

internal class ConfirmationViewModel : NavigatableViewModel() {

    internal val repository: ReadIDDataRepository = ServiceLocator.readIDDataRepository

    internal val interactor: ConfirmationInteractor = ConfirmationInteractor(
        readIDDataRepository = ServiceLocator.readIDDataRepository,
        fragmentClassRepository = ServiceLocator.fragmentClassRepository,
        instructionsRepository = ServiceLocator.instructionsRepository,
        sessionRepository = ServiceLocator.sessionRepository
    )
    internal val resultPages = MutableLiveData<List<Any>>()
    internal val uiState = MutableLiveData(UiState())
    /**
     * loadingState is the same LiveData object as uiState, not a copy, so observers of either see
     * every update.
     */
    internal val loadingState = uiState

    init {
        val flow = repository.flow
        val vizResult = repository.getVizResult()
        // A missing last page type counts as the back page.
        val isFrontPage = repository.lastPageType?.isFront() ?: false

        // Use the capture of the page that was scanned last
        val frontCaptureResult =
            if (isFrontPage) vizResult?.frontCaptureResult else vizResult?.backCaptureResult

        // Without a flow or a capture for that page the list is empty, so not even the
        // confirmation text is shown.
        resultPages.value = if (
            flow != null &&
            frontCaptureResult != null
        ) {
            // The text item always comes first, and the images follow in a fixed order: page,
            // face, QR code. Each image call also receives isFrontPage.
            arrayListOf<Any>().apply {
                add(
                    ResultPageText(
                        uiResources = flow.uiResources,
                        valueResId = R.string.readid_viz_confirmation
                    )
                )
                if (flow.shouldShowVizImage(frontCaptureResult)) {
                    addVizImage(flow.uiResources, frontCaptureResult, isFrontPage)
                }
                if (flow.hasVizFaceImage(frontCaptureResult)) {
                    addFaceImage(frontCaptureResult, isFrontPage)
                }
                if (flow.shouldShowQrCodeImage(frontCaptureResult)) {
                    addQrCodeImage(frontCaptureResult, isFrontPage)
                }
            }
        } else {
            emptyList()
        }
    }

    fun continueToNextScreen() {
        viewModelScope.launch {
            uiState.value = UiState(isLoading = true)
            // This function itself is handed to the interactor as its callback
            val request = interactor.requestNavigation(Screen.VIZ_CONFIRMATION, ::continueToNextScreen)
            // Loading is cleared before navigating, so a null request still ends the loading
            // state.
            uiState.value = UiState(isLoading = false)

            request?.let { navigateTo(it) }
        }
    }

    internal data class UiState(
        val isLoading: Boolean = false
    )
}
