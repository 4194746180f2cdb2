package resultpage

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Fetches the ReadID session, checks chip support unless [forceNewSession] is set, and builds the read request.
 * The loading state is shown meanwhile. A retry relaunches this in [viewModelScope].
 *
 * @param forceNewSession when true, the chip support check is skipped.
 */
internal suspend fun NfcViewModel.prepareForNfcReading(forceNewSession: Boolean) {
    updateUiState(getUiState().copy(isReadRequestLoading = true))

    // The retry relaunches with the same forceNewSession. Every early exit below clears the
    // loading flag first.
    val session = fetchReadIdSession { viewModelScope.launch { prepareForNfcReading(forceNewSession) } }
    if (session == null) {
        updateUiState(getUiState().copy(isReadRequestLoading = false))
        return
    }

    // An unsupported chip stops before any read request is built.
    if (!forceNewSession && !checkChipSupport(session)) {
        updateUiState(getUiState().copy(isReadRequestLoading = false))
        return
    }

    buildReadRequest(session)
    updateUiState(getUiState().copy(isReadRequestLoading = false))
}
