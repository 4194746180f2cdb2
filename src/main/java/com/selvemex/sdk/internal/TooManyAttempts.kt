/*
 * Declares the remote smart card calls, most taking an id string and each returning an ApiCall
 * typed by the resource the server answers with, except loadAuthenticators. Many members share a
 * name, so the compiler picks an overload from the parameter types, and overloads of one name can
 * return different resource types. Callers get back an ApiCall and must run it themselves to
 * obtain the result.
 */
package com.selvemex.sdk.internal

import call.ApiCall
import com.selvemex.sdk.network.resources.BiometricsRemoteResource
import com.selvemex.sdk.network.resources.SmartCardAuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.SmartCardDeletionRemoteResource
import com.selvemex.sdk.network.resources.SmartCardRemoteResource
import com.selvemex.sdk.network.resources.SmartCardRenewalResource
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizeVerification
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizedPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindVerification
import com.selvemex.sdk.services.smartcard.remote.resources.Signing
import com.selvemex.sdk.services.smartcard.remote.resources.UnlockVerification

internal interface TooManyAttempts {

    fun deactivateAccount(id: String, biometrics: BiometricsRemoteResource): ApiCall<Unit>

    fun deactivateAccount(id: String): ApiCall<SmartCardRemoteResource>

    fun fetchId(id: String, bind: BindVerification): ApiCall<BindVerification>

    fun requestConfirmationCode(id: String, bind: BindPreparation): ApiCall<BindPreparation>

    /**
     * The only suspending member: it returns the authenticator list itself rather than an ApiCall.
     */
    suspend fun loadAuthenticators(id: String): List<SmartCardAuthenticatorRemoteResource>

    fun requestConfirmationCode(id: String, authorize: AuthorizeVerification): ApiCall<AuthorizeVerification>

    fun fetchId(id: String, deletion: SmartCardDeletionRemoteResource): ApiCall<Unit>

    /**
     * Takes no separate id, unlike the other deactivateAccount overloads except the one taking an
     * authenticator resource.
     */
    fun deactivateAccount(resource: SmartCardRemoteResource): ApiCall<SmartCardRemoteResource>

    fun deactivateAccount(signing: Signing, id: String): ApiCall<Unit>

    /**
     * Kept apart from confirm(id) and the biometrics overload only by the type of the second
     * parameter.
     */
    fun confirm(id: String, other: String): ApiCall<SmartCardRenewalResource>

    fun confirm(id: String, biometrics: BiometricsRemoteResource): ApiCall<Unit>

    fun confirm(id: String): ApiCall<SmartCardRemoteResource>

    fun requestConfirmationCode(id: String, unlock: UnlockVerification): ApiCall<UnlockVerification>

    fun requestConfirmationCode(id: String, deletion: SmartCardDeletionRemoteResource): ApiCall<Unit>

    /**
     * Yields the same SmartCardRenewalResource type as confirm(id, other), but takes only the id.
     */
    fun requestConfirmationCode(id: String): ApiCall<SmartCardRenewalResource>

    /**
     * token defaults to null, so a call may pass just the resource.
     */
    fun deactivateAccount(
        resource: SmartCardAuthenticatorRemoteResource,
        token: String? = null
    ): ApiCall<SmartCardAuthenticatorRemoteResource>

    fun submitBiometrics(id: String, biometrics: BiometricsRemoteResource): ApiCall<Unit>

    fun fetchId(id: String): ApiCall<AuthorizedPreparation>
}
