package com.selvemex.idk.workflow.invitation.details

import com.selvemex.idk.internal.CombinedProductPurchase
import com.selvemex.idk.internal.OneShotEvent
import com.selvemex.idk.internal.WebPurchaseCallback
import com.selvemex.idk.internal.WebPurchaseContinuation
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.WebPurchase
import kotlin.coroutines.suspendCoroutine

internal class AcceptInvitationCoroutine(
    private val viewModel: InvitationDetailsViewModel
) {
    suspend fun run() {
        // With no invitation loaded, run returns at once and the loading flag is left untouched.
        val invitation = viewModel.invitationLive.value ?: return
        viewModel.loading.value = true

        // This one purchase object goes with every navigation event, including those raised by
        // errors.
        val combinedProductPurchase = CombinedProductPurchase(invitation.originProduct, null)

        try {
            val webPurchase = with(viewModel.repository) {
                @Suppress("IMPLICIT_CAST_TO_ANY")
                suspendCoroutine<WebPurchase> { continuation ->
                    service.fetchWebPurchase(invitationId, WebPurchaseCallback(continuation), WebPurchaseErrorCallback(this, continuation))
                }
            }

            // A null purchaseId leads to web login. Otherwise a second fetch keyed by the origin
            // product and purchase id supplies the URL.
            viewModel.navigation.value = when(val purchaseId = webPurchase.purchaseId) {
                null -> OneShotEvent(InvitationDetailsViewModel.NavigationEvent.OpenWebLogin(combinedProductPurchase, webPurchase.webLoginUrl))
                else -> {
                    val secondWebPurchase = with(viewModel.repository) {
                        @Suppress("IMPLICIT_CAST_TO_ANY")
                        suspendCoroutine<WebPurchase> { continuation ->
                            service.fetchWebPurchase(invitation.originProduct, purchaseId, WebPurchaseContinuation(continuation), ProductWebPurchaseErrorCallback(this, continuation))
                        }
                    }

                    OneShotEvent(InvitationDetailsViewModel.NavigationEvent.OpenWebPurchase(combinedProductPurchase, secondWebPurchase.webLoginUrl))
                }
            }
        } catch (throwable: Throwable) {
            // A failure in either fetch lands here, and navigation then keeps its previous value.
            handleError(throwable, combinedProductPurchase)
        }

        // Runs after success and after a handled failure alike, so loading is always cleared once
        // the fetches settle.
        viewModel.loading.value = false
    }

    private fun handleError(throwable: Throwable, combinedProductPurchase: CombinedProductPurchase) {
        // NotLoggedIn and UserCountryNotAllowed must stay above the generic SelvemexSDKError
        // branch, or that branch would catch them first.
        when (throwable) {
            is SelvemexSDKError.NotLoggedIn -> {
                viewModel.notLoggedIn.value = OneShotEvent(Unit)
            }
            is SelvemexSDKError.UserCountryNotAllowed -> {
                viewModel.navigation.value = OneShotEvent(InvitationDetailsViewModel.NavigationEvent.CountryNotAllowed(combinedProductPurchase))
            }
            is InvitationRepository.InvitationError -> {
                when (throwable) {
                    InvitationRepository.InvitationError.Expired -> viewModel.navigation.value = OneShotEvent(InvitationDetailsViewModel.NavigationEvent.InvitationExpired(combinedProductPurchase))
                    InvitationRepository.InvitationError.Used -> viewModel.navigation.value = OneShotEvent(InvitationDetailsViewModel.NavigationEvent.InvitationUsed(combinedProductPurchase))
                    InvitationRepository.InvitationError.NotFound -> viewModel.navigation.value = OneShotEvent(InvitationDetailsViewModel.NavigationEvent.InvitationNotFound(combinedProductPurchase))
                }
            }
            is SelvemexSDKError -> {
                viewModel.error.value = OneShotEvent(throwable)
            }
            else -> {
                // Non-SDK throwables are reported as RemoteServiceError, so the error event only
                // ever carries SDK errors.
                viewModel.error.value = OneShotEvent(SelvemexSDKError.RemoteServiceError)
            }
        }
    }
}
