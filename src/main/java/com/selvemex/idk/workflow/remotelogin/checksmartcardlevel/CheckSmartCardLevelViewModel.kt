/*
 * Holds the data for the smart card level screen and decides which cards, alert and workflow
 * states it shows. onRetry starts an update job and, in a second coroutine, fetches the
 * authenticators and filters them. Its results go out through separate LiveData streams that the
 * fragment observes. performRefresh emits Checking and onSecondaryAction emits Unchecked as state
 * events.
 */
package com.selvemex.idk.workflow.remotelogin.checksmartcardlevel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.internal.AuthorizationBitmapCallback
import com.selvemex.idk.internal.AuthorizationDescriptionProvider
import com.selvemex.idk.internal.AuthorizationTextProvider
import com.selvemex.idk.internal.CheckSmartCardLevelUpdateJob
import com.selvemex.idk.internal.CheckSmartCardLevelViewState
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.internal.SmartCardsState
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.remotelogin.base.BaseRemoteLoginViewModel
import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.AuthorizationService
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.URLLoginPayload
import kotlinx.coroutines.launch

internal class CheckSmartCardLevelViewModel(
    private val smartCard: SmartCard,
    internal val authorizationInfo: AuthorizationInfo,
    textProvider: AuthorizationDescriptionProvider,
    payload: URLLoginPayload?,
    authorizationService: AuthorizationService,
    smartCardRepository: SmartCardRepository,
    imageFetcher: AuthorizationBitmapCallback,
    idkLogger: IDKLogger
) :
    BaseRemoteLoginViewModel(
        payload,
        authorizationService,
        smartCardRepository,
        imageFetcher,
        idkLogger,
        CheckSmartCardLevelViewModel::class.java.name
    ) {

    internal val textProvider: AuthorizationTextProvider = textProvider

    private val stateLiveData = MutableLiveData<SmartCardLevelState>()
    val stateEvents: LiveData<SmartCardLevelState> = stateLiveData

    /**
     * Unlike the other streams, this one is left internal and mutable, so code elsewhere in the
     * module can set it.
     */
    internal val cardListLiveData = MutableLiveData<CheckSmartCardLevelViewState>()
    val cardList: LiveData<CheckSmartCardLevelViewState> = cardListLiveData

    private val smartCardListLiveData = MutableLiveData<SmartCardsState>()
    val smartCardList: LiveData<SmartCardsState> = smartCardListLiveData

    private val alertLiveData = MutableLiveData<SmartCardLevelResult>()
    val alert: LiveData<SmartCardLevelResult> = alertLiveData

    override fun performRefresh() {
        stateLiveData.value = SmartCardLevelState.Checking
    }

    /**
     * Both coroutines run independently on viewModelScope, so their results can arrive in either
     * order. Both are cancelled when the view model is cleared.
     */
    override fun onRetry(forceRefresh: Boolean) {
        viewModelScope.launch {
            CheckSmartCardLevelUpdateJob(this@CheckSmartCardLevelViewModel, forceRefresh).update()
        }

        viewModelScope.launch {
            val smartCards = smartCardRepository.fetchAuthenticators()

            // Cards are narrowed in two steps: first by allowed type, then by the same userId as
            // the chosen card. The matching list is therefore always a subset of the allowed one.
            // Example: A (allowed, same user), B (allowed, other user) and C (type not allowed)
            // give allowed [A, B] and matching [A].
            val allowedSmartCardTypeCards =
                smartCards.filter { it.type in authorizationInfo.allowedSmartCardTypes }

            val matchingCardsInScope =
                allowedSmartCardTypeCards.filter { it.userId == smartCard.userId }

            // With product scopes and no matching card the alert is Insufficient. With no scopes
            // and no allowed-type card it is Sufficient. Any other combination posts no alert.
            if (authorizationInfo.productScopes.isNotEmpty() && matchingCardsInScope.isEmpty()) {
                alertLiveData.value = SmartCardLevelResult.Insufficient
            } else if (authorizationInfo.productScopes.isEmpty() && allowedSmartCardTypeCards.isEmpty()) {
                alertLiveData.value = SmartCardLevelResult.Sufficient
            }

            when {
                // Matching cards take priority and are shown without a title; otherwise the
                // allowed cards are shown with a title. In the example above only [A] is shown.
                // When both lists are empty, no list state is posted.
                matchingCardsInScope.isNotEmpty() -> smartCardListLiveData.value = SmartCardsState(matchingCardsInScope, false)
                allowedSmartCardTypeCards.isNotEmpty() -> smartCardListLiveData.value = SmartCardsState(allowedSmartCardTypeCards, true)
            }
        }
    }

    override fun onSecondaryAction(flag: Boolean) {
        stateLiveData.value = SmartCardLevelState.Unchecked
    }
}
