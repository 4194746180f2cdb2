/*
 * Starts a QR scan by emitting a ScanQRCode event on navigationState. Before that, it reads the
 * last used smart card on the IO dispatcher. The success callback reads that card again after the
 * scan and compares the two. Any failure other than a cancellation closes the profile with that
 * error.
 */
package com.selvemex.idk.profile

import androidx.lifecycle.viewModelScope
import com.selvemex.idk.internal.OneShotEvent
import com.selvemex.idk.utils.SelvemexIDKError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun scanQRCodeCoroutine(model: WalletContainerViewModel) {
    val card = withContext(Dispatchers.IO) { model.smartCardRepository.fetchLastUsedSmartCard() }

    model.navigationState.value = OneShotEvent(
        ProfileEvent.ScanQRCode(
            successCallback = {
                model.viewModelScope.launch {
                    // The callback is not a suspend function, so it starts a coroutine in
                    // viewModelScope to run the second read on IO. If no card existed before the
                    // scan, nothing further happens.
                    val lastUsedCard = withContext(Dispatchers.IO) { model.smartCardRepository.fetchLastUsedSmartCard() }
                    // A scan that switched to another user's card logs out and closes the profile
                    card?.let { prevCard ->
                        if (lastUsedCard != null && prevCard.userId != lastUsedCard.userId) {
                            model.loginService.logout()
                            model.navigationState.value = OneShotEvent(ProfileEvent.Close)
                        }
                    }
                }
            },
            failureCallback = {
                if (it !is SelvemexIDKError.FlowCancelled) {
                    // A FlowCancelled error is ignored, so the profile stays open when the user
                    // backs out of the scan.
                    model.navigationState.value = OneShotEvent(ProfileEvent.CloseWithException(it))
                }
            }
        )
    )
}
