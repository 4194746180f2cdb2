package resultpage

import androidx.lifecycle.viewModelScope
import com.pelmelin.core.events.NFCReadProcessFinished
import com.pelmelin.core.flows.base.Flow
import kotlinx.coroutines.launch

/**
 * Tracks event to analytics and commits session to back-end.
 *
 * After successful commit, downloads the images and stores the result.
 */
internal suspend fun NfcViewModel.handleSuccessfulRead(flow: Flow) {
    trackEvent(flow, NFCReadProcessFinished("succeeded"))

    val docType = readIdDataRepository.internalDocumentType
    instructionsRepository.markNfcInstructionsUnderstood(docType)

    val success = commitSession(flow) {
        // The retry relaunches only while the repository still holds a flow.
        readIdDataRepository.flow?.let { viewModelScope.launch { handleSuccessfulRead(it) } }
    }
    // Images are downloaded and the result stored only after a successful commit.
    if (success) {
        readIdDataRepository.readIDSession?.let { downloadImagesAndStoreResult(flow, it) }
    }
}
