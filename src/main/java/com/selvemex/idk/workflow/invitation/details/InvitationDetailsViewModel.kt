/*
 * Drives the invitation details screen. Construction starts a load in viewModelScope that sets a
 * loading flag around the fetcher call and publishes the details on success. A failure becomes
 * exactly one of three outputs: a not-logged-in event, the SDK error itself, or a generic
 * remote-service error, each wrapped in OneShotEvent. Accepting is handed to
 * AcceptInvitationCoroutine, which is given this model. The mutable holders stay internal, and
 * observers read them through read-only LiveData properties.
 */
package com.selvemex.idk.workflow.invitation.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.internal.CombinedProductPurchase
import com.selvemex.idk.internal.InvitationDetails
import com.selvemex.idk.internal.OneShotEvent
import com.selvemex.sdk.SelvemexSDKError
import kotlinx.coroutines.launch

internal class InvitationDetailsViewModel internal constructor(internal val invitationProductFetcher: InvitationDetailsFetcher) : ViewModel() {

    /**
     * StartInvitation and ContinueInvitation carry a web URL to open together with the purchase;
     * the other cases carry only the purchase.
     */
    sealed interface Event {
        data class StartInvitation(val webURL: String, val productPurchase: CombinedProductPurchase) : Event
        data class ContinueInvitation(val webURL: String, val productPurchase: CombinedProductPurchase) : Event
        data class InvitationRejected(val productPurchase: CombinedProductPurchase) : Event
        data class InvitationCompleted(val productPurchase: CombinedProductPurchase) : Event
        data class InvitationCancelled(val productPurchase: CombinedProductPurchase) : Event
        data class InvitationCountryCodeNotAllowed(val productPurchase: CombinedProductPurchase) : Event
    }

    private val _loadingView = MutableLiveData<Boolean>()
    val loadingView: LiveData<Boolean> get() = _loadingView
    internal val _completedView = MutableLiveData<Boolean>()
    val completedView: LiveData<Boolean> get() = _completedView
    internal val _detailsView = MutableLiveData<InvitationDetails>()
    val detailsView: LiveData<InvitationDetails> get() = _detailsView

    internal val notLoggedInEvent = MutableLiveData<OneShotEvent<Unit>>()
    val notLoggedInEventView: LiveData<OneShotEvent<Unit>> get() = notLoggedInEvent

    internal val errorEvent = MutableLiveData<OneShotEvent<SelvemexSDKError>>()
    val errorEventView: LiveData<OneShotEvent<SelvemexSDKError>> get() = errorEvent

    internal val actionEvent = MutableLiveData<OneShotEvent<Event>>()
    val actionEventView: LiveData<OneShotEvent<Event>> get() = actionEvent

    /**
     * The load begins at construction, so the first observer may already see the loading flag set,
     * or the finished details.
     */
    init {
        loadInvitationDetails()
    }

    /**
     * Accepting fetches the web purchase for the invitation; the outcome arrives as an action event.
     */
    suspend fun acceptInvitation() = AcceptInvitationCoroutine(this).run()

    /**
     * Each call launches a fresh coroutine and sets the loading flag again, so calling it more
     * than once runs overlapping fetches.
     */
    fun loadInvitationDetails() {
        viewModelScope.launch {
            _loadingView.value = true
            try {
                _detailsView.value = invitationProductFetcher.fetchInvitationDetails()
            } catch (e: Throwable) {
                when {
                    // Equality is tested before the type check; without this order NotLoggedIn
                    // would match the is SelvemexSDKError branch and reach the error observer.
                    e == SelvemexSDKError.NotLoggedIn -> {
                        notLoggedInEvent.value = OneShotEvent(Unit)
                    }

                    e is SelvemexSDKError -> {
                        errorEvent.value = OneShotEvent(e)
                    }

                    else -> {
                        // Anything that is not a SelvemexSDKError is reported as
                        // RemoteServiceError, so the error observer only ever receives SDK errors.
                        errorEvent.value = OneShotEvent(SelvemexSDKError.RemoteServiceError)
                    }
                }
            }
            // This runs after success and after any caught failure, so the loading flag is cleared
            // in both cases.
            _loadingView.value = false
        }
    }
}
