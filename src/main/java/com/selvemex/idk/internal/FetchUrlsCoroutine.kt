/*
 * Loads the smart card URL and the customer support URL in parallel on the view model's
 * dispatcher, then writes the result into the view model's unsupported-group UI state. Each SDK
 * call, which reports through a success callback and an error callback, is turned into a
 * suspending call. Three update functions each copy the UI state with loading hidden: one sets
 * both links, one sets a remote service error, and one sets a given SDK error.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.locallogin.select2fa.Select2FAViewModel
import com.selvemex.sdk.SelvemexSDKError
import java.net.URL
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun Select2FAViewModel.fetchUrls() {
    try {
        // coroutineScope returns only after both async children finish. If either child fails, the
        // other is cancelled and the exception is rethrown here.
        coroutineScope {
            fetchUrlsPair(this@fetchUrls)
        }
    } catch (e: Throwable) {
        // Only a SelvemexSDKError changes the UI state. Any other Throwable, cancellation
        // included, is swallowed and the state is left as it was.
        if (e is SelvemexSDKError) {
            uiState.value = updateUnsupportedGroup(UnsupportedGroupErrorUpdate(e))
        }
    }
}

private suspend fun CoroutineScope.fetchUrlsPair(model: Select2FAViewModel) {
    val smartCardUrlAsync = async(model.dispatcher) {
        model.fetchSmartCardUrl()
    }
    val customerServiceUrlAsync = async(model.dispatcher) {
        model.fetchCustomerSupportUrl()
    }

    // Fetch smart card and customer support URLs at once.
    val smartCardUrl = smartCardUrlAsync.await()
    val customerSupportUrl = customerServiceUrlAsync.await()

    // Links are shown only when both URLs are non-null. If either one is null, for example the
    // support URL, the state gets RemoteServiceError and links are cleared.
    val uiUpdate = if (smartCardUrl != null && customerSupportUrl != null)
        UnsupportedGroupUrlsUpdate(
            smartCardUrl = smartCardUrl,
            customerSupportUrl = customerSupportUrl
        )
    else
        UnsupportedGroupRemoteErrorUpdate

    model.uiState.value = model.updateUnsupportedGroup(uiUpdate)
}

/**
 * suspendCoroutine suspends until the continuation is resumed. Both the success callback and the
 * error callback receive that continuation.
 */
private suspend fun Select2FAViewModel.fetchSmartCardUrl(): URL? = suspendCoroutine { continuation ->
    sdk.fetchSmartCardAuthenticatorURL(
        ResumeWithUrlAction(continuation),
        UrlFetchErrorHandler(continuation)
    )
}

private suspend fun Select2FAViewModel.fetchCustomerSupportUrl(): URL? = suspendCoroutine { continuation ->
    sdk.fetchExternalLinks(
        FaqUrlResumeLambda(continuation),
        UrlFetchErrorHandler2(continuation)
    )
}

private class UnsupportedGroupUrlsUpdate(
    private val smartCardUrl: URL,
    private val customerSupportUrl: URL
) : (UnsupportedGroupUiState) -> UnsupportedGroupUiState {
    override fun invoke(uiState: UnsupportedGroupUiState) = uiState.copy(
        loadingVisible = false,
        error = null,
        links = URLs(smartCardUrl, customerSupportUrl)
    )
}
private object UnsupportedGroupRemoteErrorUpdate : (UnsupportedGroupUiState) -> UnsupportedGroupUiState {
    override fun invoke(uiState: UnsupportedGroupUiState): UnsupportedGroupUiState = uiState.copy(
        loadingVisible = false,
        error = SelvemexSDKError.RemoteServiceError,
        links = null
    )
}

private class UnsupportedGroupErrorUpdate(
    private val error: SelvemexSDKError
): (UnsupportedGroupUiState) -> UnsupportedGroupUiState {
    override fun invoke(uiState: UnsupportedGroupUiState): UnsupportedGroupUiState = uiState.copy(
        loadingVisible = false,
        error = error,
        links = null
    )
}
