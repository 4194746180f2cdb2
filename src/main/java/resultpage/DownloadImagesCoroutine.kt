package resultpage

import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.SessionError
import com.pelmelin.nfc.results.NFCResult
import app.imaging2.NfcImageLoader
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.galtatia.mrtd.model.ReadIDSession

/**
 * On success stores the [NFCResult] in [readIdDataRepository] and marks the document as fully read.
 * If downloading the images fails, navigates to an error that lets the user retry the download.
 */
internal suspend fun NfcViewModel.downloadImagesAndStoreResult(flow: Flow, session: ReadIDSession) {
    val images =
        if (flow is NFCFlowInterface && flow.shouldReadImages) {
            try {
                // The image download runs on the IO dispatcher so it stays off the caller's
                // thread.
                withContext(Dispatchers.IO) {
                    nfcImageLoader.downloadImages(session)
                }
            } catch (exception: Exception) {
                // The retry action reruns the download. Returning here means no result is stored
                // and the document is not marked as fully read.
                navigateTo(NavigationRequest.ErrorOnSession(SessionError.DOWNLOAD_IMAGES, exception) { viewModelScope.launch { downloadImagesAndStoreResult(flow, session) } })
                return
            }
        } else {
            // When the flow doesn't read images, the result is stored with both images null.
            NfcImageLoader.ImagePair(null, null)
        }

    readIdDataRepository.setResult(NFCResult(session, images.portraitImage, images.signatureImage))
    updateUiState(getUiState().copy(hasFullyReadDocument = true))
}
