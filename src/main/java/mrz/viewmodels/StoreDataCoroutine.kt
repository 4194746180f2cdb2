package mrz.viewmodels

import nl.galtatia.mrtd.model.ReadIDSession
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.SessionError
import com.pelmelin.mrz.results.VIZResult

internal suspend fun VIZManualInputViewModel.storeDataCoroutine(
    documentInfo: DocumentInfo?,
    nfcAccessKey: NFCAccessKey
) {
    // A manual entry may come before any session was opened (no scan yet): it then opens one, on
    // the reader's server for a flow with a server (SessionRepository), else on the device.
    val readIDSession = try {
        readIDDataRepository.readIDSession
            ?: ServiceLocator.sessionRepository.retrieveSession()
            ?: ReadIDSession().also { readIDDataRepository.readIDSession = it }
    } catch (e: Exception) {
        // As the scan does: the session error, whose retry lets the entry be sent again.
        navigateTo(NavigationRequest.ErrorOnSession(SessionError.RETRIEVE, e) {
            uiStateLive.value = getUiState().copy(isLoading = false, isButtonEnabled = true)
        })
        return
    }
    val nfcInfo = nfcInfoRepository.getAllInfo(readIDSession, documentInfo)

    readIDDataRepository.setResult(VIZResult(
        readIDSession,
        null,
        null,
        null,
        nfcAccessKey,
        documentInfo,
        nfcInfo.nfcChipSupport,
        nfcInfo.documentNFCLocation,
        nfcInfo.deviceNFCLocation
    ))

    // Set after result is stored, so the flag is only raised once a result exists.
    readIDDataRepository.isManualInputUsed = true

    // LiveData.setValue must run on the main thread, so this coroutine has to resume there. copy
    // keeps isButtonEnabled unchanged.
    uiStateLive.value = getUiState().copy(
        isLoading = false,
        hasNfcAccessKey = true
    )
}
