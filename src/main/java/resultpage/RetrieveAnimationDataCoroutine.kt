package resultpage

import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.viewmodels.NFCAnimationViewData
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Retrieves the session, then fetches the locations of the NFC chip on the mobile device and on the document.
 */
internal suspend fun NfcViewModel.retrieveAnimationData(flow: Flow) {
    updateUiState(getUiState().copy(isAnimationLoading = true))

    // coroutineScope waits for both lookups. If either fails, the other is cancelled and the
    // exception propagates, skipping the reset of isAnimationLoading.
    coroutineScope {
        // Both lookups need the session, so it is retrieved before they start.
        val session = sessionRepository.retrieveSession() ?: return@coroutineScope

        // run them in parallel
        val deviceLocation = async { nfcInfoRepository.getDeviceNFCLocation(session) }
        val documentLocation = async { nfcInfoRepository.getDocumentNFCLocation(session, readIdDataRepository.documentInfo) }

        // await for them results
        mutableAnimationData.value = NFCAnimationViewData(
            flow.uiResources,
            readIdDataRepository.internalDocumentType,
            deviceLocation.await(),
            documentLocation.await()
        )
    }

    updateUiState(getUiState().copy(isAnimationLoading = false))
}
