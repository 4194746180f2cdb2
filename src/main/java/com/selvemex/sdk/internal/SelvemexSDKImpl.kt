/*
 * Implements smart card renewal, deletion, PIN checks and PIN signing, reporting outcomes through
 * success and error callbacks. Renewal checks, in order, for a logged-in user, a card with an
 * authenticator ID, no renewed card already fetchable and a valid date of birth before calling the
 * renewal API. The suspend renewal wraps the callback version on the IO dispatcher and returns a
 * Result.
 */
package com.selvemex.sdk.internal

import android.content.Context
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class SelvemexSDKImpl @InternalSelvemexSDK internal constructor(private val context: Context) :
    SelvemexSDKInternal {

    override fun initiateRenewal(smartCard: SmartCard, dateOfBirth: String, onSuccess: (SmartCard) -> Unit, onError: (SelvemexSDKError) -> Unit) {
        val userId = userStore.currentUserId() ?: return onError(SelvemexSDKError.NotLoggedIn)

        smartCard.authenticatorId?.let { authenticatorId ->
            // An already available renewed card means a renewal was initiated before
            runBlocking { fetchRenewedSmartCard(smartCard) }?.let {
                return onError(SelvemexSDKError.SmartCardRenewalAlreadyInitiated)
            }

            if (!dateOfBirth.isValidDateOfBirth()) return onError(SelvemexSDKError.InvalidInput)
            renewalApi.initiateRenewal(authenticatorId, dateOfBirth, InitiateRenewalCallback(userId, this, onSuccess, onError), onError)
        } ?: run { return onError(SelvemexSDKError.InvalidInput) }
    }

    /**
     * Each error is converted with toKotlinThrowable, so callers receive a failed Result rather
     * than a thrown exception.
     */
    override suspend fun initiateRenewal(smartCard: SmartCard, dateOfBirth: String): Result<SmartCard> =
        withContext(Dispatchers.IO) { suspendCoroutine { continuation ->
            initiateRenewal(smartCard, dateOfBirth, onSuccess = {
                continuation.resume(Result.success(it))
            }, onError = {
                continuation.resume(Result.failure(it.toKotlinThrowable()))
            })
        } }

    override fun isPinValidAndStrong(pin: String): Boolean {
        return pin.isValidAndStrongPin()
    }

    override fun requestSmartcardDeletion(smartCard: SmartCard, onSuccess: () -> Unit, onError: (SelvemexSDKError) -> Unit) {
        // Cards that are not authenticators are rejected with InvalidInput before any deletion
        // request is sent.
        if (!smartCard.isAuthenticator()) return onError(SelvemexSDKError.InvalidInput)
        deletionApi.requestDeletion(smartCard.userId, SmartCardDeletionCallback(onError, this, smartCard, onSuccess))
    }

    override fun signWithPin(pin: String, signPayload: NotificationAction.SignWithSmartCard.SignPayload, onSuccess: () -> Unit, onError: (SelvemexSDKError) -> Unit) {
        sign(false, pin, signPayload, onSuccess, onError)
    }
}
