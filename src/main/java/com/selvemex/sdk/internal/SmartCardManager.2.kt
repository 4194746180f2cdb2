/*
 * Handles smart card renewal and deletion on top of CardService. Renewal checks login and the
 * authenticator id, blocks while fetching the renewed card, then asks the service to renew the
 * authenticator and reports the fetched card. A suspend variant wraps the callback form into a
 * Result. Deletion needs an accepted signature, builds a confirmation header from it, and only
 * then asks the service to delete the authenticator.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class SmartCardManager(
    private val cardService: CardService,
    private val imagesMissingError: ImagesMissingError,
    private val sessionProvider: SessionProvider,
    private val addressHolder: AddressHolder,
    private val imagesTooSmallError: ImagesTooSmallError
) : SmartCardRepository {

    override fun confirmRenewal(smartCard: SmartCard,
                       onCompleted: (SmartCard) -> Unit,
                       onError: (SelvemexSDKError)-> Unit) {

        // A null first component of addressHolder is reported as NotLoggedIn before the card
        // itself is checked.
        if (addressHolder.component1() == null) {
            onError(SelvemexSDKError.NotLoggedIn)
            return
        }
        if (smartCard.authenticatorId == null) {
            onError(SelvemexSDKError.InvalidInput)
            return
        }
        // Blocks until the renewed card has been fetched.
        val newCard = runBlocking{fetchRenewedSmartCard(smartCard)}
        // The authenticator is renewed only when a card was fetched, and onCompleted receives that
        // fetched card, not anything from the service callback.
        if (newCard != null) {
            cardService.renewAuthenticator(
                smartCard.authenticatorId,
                {
                    onCompleted(newCard)
                },
                onError)
        } else {
            onError(SelvemexSDKError.InvalidInput)
        }
    }

    /**
     * Both callbacks resume the continuation, so errors come back as Result.failure instead of
     * being thrown.
     */
    override suspend fun confirmRenewal(smartCard: SmartCard) = withContext(Dispatchers.IO) { suspendCoroutine<Result<SmartCard>> { cont ->
        confirmRenewal(smartCard, {
            cont.resume(Result.success(it))
        }, {
            cont.resume(Result.failure(it))
        })
    } }

    override fun confirmSmartcardDeletion(signature: String,smartCardDeletionPayload: NotificationAction.DeleteSmartCard.SmartCardDeletionPayload, success : ()-> Unit, failure: (SelvemexSDKError)-> Unit){
        val deletionCard = smartCardDeletionPayload.smartCard
        // If either check fails, InvalidInput is reported and no header or service call is made.
        if (isValidSignature(signature) && deletionCard.authenticatorId != null){
            getConfirmationHeader(signature,smartCardDeletionPayload.payload,deletionCard.id,{ confirmationHeader ->
                if (confirmationHeader != null){
                    cardService.deleteAuthenticator(confirmationHeader,deletionCard.authenticatorId, {
                        success()
                    }, {
                        failure(it)
                    })
                }else{
                    // A null header is reported as RemoteServiceError.
                    failure(SelvemexSDKError.RemoteServiceError)
                }

            })
        }else{
            failure(SelvemexSDKError.InvalidInput)
        }
    }

}
