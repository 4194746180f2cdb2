/*
 * Declares builders that turn a BioidVerificationResult into the request and response objects for
 * binding, authorizing and unlocking a smart card. Several builders need an earlier reply: the
 * three-argument createPayload takes a BindPreparation, createAuthorizeVerification takes an
 * AuthorizedPreparation, and createUnlockVerification takes a BindVerification. Callers must
 * therefore already hold that earlier result.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.internal.SelvemexSDKError.LivenessDetectionError.BioidVerificationResult
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizeVerification
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizedPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindVerification
import com.selvemex.sdk.services.smartcard.remote.resources.UnlockVerification

internal interface ImagesTooSmall {
    fun createPayload(): BioidVerificationResult

    fun createPayload(
            idVerification: BioidVerificationResult
    ) : BindPreparation

    fun createPayload(
            idVerification: BioidVerificationResult, 
            encryptedConfirmationCode: String, 
            preparation: BindPreparation
    ) : BindVerification 

    /**
     * This overload and createResponse take the same parameters and both return a String, so a
     * caller can only choose between them by name.
     */
    fun createPayload(
            reason: String, 
            confirmationCode: String, 
            idVerification: BioidVerificationResult
    ) : String 

    fun createAuthorizeVerification(
            idVerification: BioidVerificationResult, 
            authorizationCode: String, 
            preparation: AuthorizedPreparation
    ): AuthorizeVerification

    fun createResponse(
            reason: String, 
            confirmationCode: String, 
            idVerification: BioidVerificationResult
    ) : String

    fun createUnlockVerification(
            idVerification: BioidVerificationResult, 
            cardId: String, 
            verification: BindVerification
    ) : UnlockVerification
}
