/*
 * Wraps a SmartCardServiceImpl and exposes it as a SmartCardService, forwarding every call with
 * its arguments unchanged and handing back the delegate's result as is. Interface delegation sends
 * any SmartCardService member not overridden here to the same delegate, while each explicit
 * override below makes exactly one delegate call. The class keeps no state beyond the delegate
 * reference, so any required call order or threading comes from the delegate.
 */
package com.selvemex.sdk.internal

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload
import com.selvemex.sdk.SmartCardService

/**
 * The delegate is passed in rather than created here, so the guard and any other holder of the
 * same SmartCardServiceImpl work on one shared instance.
 */
internal class SmartCardServiceGuard(
    private val delegate: SmartCardServiceImpl
) : SmartCardService by delegate {
    
    /**
     * The suspend form returns the delegate's nullable result untouched. The callback form on the
     * next override has no null or failure path of its own, so whether completion runs depends
     * only on the delegate.
     */
    override suspend fun getSmartCard(sessionToken: String): SmartCard? {
        return delegate.getSmartCard(sessionToken)
    }
    
    override fun getSmartCard(sessionToken: String, completion: (SmartCard) -> Unit) {
        delegate.getSmartCard(sessionToken, completion)
    }
    
    override suspend fun getDeviceSmartCards(): List<SmartCard> {
        return delegate.getDeviceSmartCards()
    }
    
    override fun getDeviceSmartCards(completion: (List<SmartCard>) -> Unit) {
        delegate.getDeviceSmartCards(completion)
    }
    
    /**
     * There is no try/catch in the guard, so any exception the delegate throws reaches the caller
     * unchanged in both the suspend and callback forms.
     */
    override suspend fun fetchRenewedSmartCard(smartCard: SmartCard): SmartCard? {
        return delegate.fetchRenewedSmartCard(smartCard)
    }
    
    override fun fetchRenewedSmartCard(
        smartCard: SmartCard,
        completion: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        delegate.fetchRenewedSmartCard(smartCard, completion, failure)
    }
    
    /**
     * The answer comes straight from the delegate; the guard neither caches it nor checks cardId.
     */
    override suspend fun isLocal(cardId: String): Boolean {
        return delegate.isLocal(cardId)
    }
    
    override fun isLocal(cardId: String, completion: (Boolean) -> Unit) {
        delegate.isLocal(cardId, completion)
    }
    
    override suspend fun syncAuthenticators(): List<SmartCard> {
        return delegate.syncAuthenticators()
    }
    
    override fun syncAuthenticators(completion: (List<SmartCard>) -> Unit) {
        delegate.syncAuthenticators(completion)
    }

    /**
     * The delegate's Result is passed through without unwrapping, so a failure held inside it
     * stays inside for the caller to inspect.
     */
    override suspend fun initiateRenewal(smartCard: SmartCard, renewalCode: String): Result<SmartCard> {
        return delegate.initiateRenewal(smartCard, renewalCode)
    }
    
    override fun initiateRenewal(
        smartCard: SmartCard,
        renewalCode: String,
        completion: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        delegate.initiateRenewal(smartCard, renewalCode, completion, failure)
    }
    
    override suspend fun confirmRenewal(smartCard: SmartCard): Result<SmartCard> {
        return delegate.confirmRenewal(smartCard)
    }
    
    override fun confirmRenewal(
        smartCard: SmartCard,
        completion: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        delegate.confirmRenewal(smartCard, completion, failure)
    }
    
    /**
     * The pin goes to the delegate exactly as given; this guard does not call isPinValidAndStrong
     * itself before forwarding.
     */
    override fun signWithPin(
        pin: String,
        signIntent: NotificationAction.SignWithSmartCard.SignPayload,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        delegate.signWithPin(pin, signIntent, success, failure)
    }
    
    /**
     * Kotlin picks between the Fragment and FragmentActivity overloads by the argument's static
     * type at the call site. Each one forwards to the matching delegate overload, so the guard
     * never turns one kind of host into the other.
     */
    override fun signWithBiometrics(
        fromFragment: Fragment,
        signIntent: NotificationAction.SignWithSmartCard.SignPayload,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        delegate.signWithBiometrics(fromFragment, signIntent, success, failure)
    }
    
    override fun signWithBiometrics(
        fromActivity: FragmentActivity,
        signIntent: NotificationAction.SignWithSmartCard.SignPayload,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        delegate.signWithBiometrics(fromActivity, signIntent, success, failure)
    }
    
    override fun isPinValidAndStrong(pin: String): Boolean {
        return delegate.isPinValidAndStrong(pin)
    }
    
    override fun createSmartCard(idToken: String, pin: String, success: (SmartCard) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        delegate.createSmartCard(idToken, pin, success, failure)
    }
    
    override fun createSmartCardAnonymously(anonymousSession: SmartCardPayload, nonCEKeyAlias: String, pin: String, success: (SmartCard) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        delegate.createSmartCardAnonymously(anonymousSession, nonCEKeyAlias, pin, success, failure)
    }
    
    override fun createAuthenticator(smartCard: SmartCard, success: (SmartCard) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        delegate.createAuthenticator(smartCard, success, failure)
    }
    
    /**
     * The anonymous session payload keeps its leading position when forwarded, and the smartCard
     * argument goes along with it unchanged.
     */
    override fun createAuthenticatorAnonymously(anonymousSession: SmartCardPayload, smartCard: SmartCard, success: (SmartCard) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        delegate.createAuthenticatorAnonymously(anonymousSession, smartCard, success, failure)
    }
}
