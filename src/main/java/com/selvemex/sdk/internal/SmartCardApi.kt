/*
 * Declares the remote calls for smart cards and their authenticators: creation, lookup, reset,
 * renewal, deletion, signing, biometrics and prepare/verify payload exchanges. Each brace
 * placeholder in a method's path is filled by the String parameter annotated with the same name,
 * whatever that parameter is called. Every call returns an xe.b_2 typed with a response resource,
 * or with Unit for the deletion, signing and biometrics calls.
 */
package com.selvemex.sdk.internal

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

internal interface SmartCardApi {
    /**
     * Sends the resource and gets back a SmartCardRemoteResource, the same type that getSmartCard
     * and resetSmartCard return.
     */
    @z8.a
    @ze.o_2("smart_cards")
    fun createSmartCard(@z8.a @ze.a smartCard: SmartCardRemoteResource): xe.b_2<SmartCardRemoteResource>

    /**
     * Shares its path prefix and SmartCardDeletionRemoteResource parameter with startDeletion;
     * like the other Unit calls, it carries no method-level z8.a.
     */
    @ze.n_2("authenticators/{authenticator_id}/deletion/confirm")
    fun confirmDeletion(
        @ze.s("authenticator_id") okaId: String,
        @z8.a @ze.a resource: SmartCardDeletionRemoteResource
    ): xe.b_2<Unit>

    @ze.o_2("authenticators/{authenticator_id}/deletion/start")
    fun startDeletion(
        @ze.s("authenticator_id") okaId: String,
        @z8.a @ze.a resource: SmartCardDeletionRemoteResource
    ): xe.b_2<Unit>

    @z8.a
    @ze.f_2("smart_cards/{id}")
    fun getSmartCard(@ze.s("id") id: String): xe.b_2<SmartCardRemoteResource>

    /**
     * Takes only the authenticator id and returns a SmartCardRenewalResource; confirmRenewal
     * addresses the renewal under that same authenticator as the old id, plus a renewal id.
     */
    @z8.a
    @ze.o_2("smart_card_authenticators/{smart_card_authenticator_id}/renewal")
    fun renewal(@ze.s("smart_card_authenticator_id") id: String): xe.b_2<SmartCardRenewalResource>

    @z8.a
    @ze.n_2("smart_card_authenticators/{old_smart_card_authenticator_id}/renewal/{renewal_id}")
    fun confirmRenewal(
        @ze.s("old_smart_card_authenticator_id") oldId: String,
        @ze.s("renewal_id") renewalId: String
    ): xe.b_2<SmartCardRenewalResource>

    @z8.a
    @ze.o_2("smart_card_authenticators")
    fun createSmartCardAuthenticator(@z8.a @ze.a resource: SmartCardAuthenticatorRemoteResource): xe.b_2<SmartCardAuthenticatorRemoteResource>

    @ze.n_2("authenticators/{authenticator_id}/signing/confirm")
    fun confirmSigning(
        @ze.s("authenticator_id") okaId: String,
        @z8.a @ze.a resource: Signing
    ): xe.b_2<Unit>

    /**
     * analysisId fills {id}, so it is used as the smart card id in smart_cards/{id}.
     */
    @z8.a
    @ze.o_2("smart_cards/{id}/prepare_authorize_payload")
    fun prepareAuthorize(@ze.s("id") analysisId: String): xe.b_2<AuthorizedPreparation>

    /**
     * Sends and receives the same AuthorizeVerification type; as in verifyBind and verifyUnlock,
     * verificationId fills the smart card {id} segment.
     */
    @z8.a
    @ze.o_2("smart_cards/{id}/verify_authorize_payload")
    fun verifyAuthorize(
        @ze.s("id") verificationId: String,
        @z8.a @ze.a payload: AuthorizeVerification
    ): xe.b_2<AuthorizeVerification>

    @ze.n_2("authenticators/{authenticator_id}/biometrics")
    fun updateBiometrics(
        @ze.s("authenticator_id") okaId: String,
        @z8.a @ze.a resource: BiometricsRemoteResource
    ): xe.b_2<Unit>

    /**
     * Declares the same annotation, path and parameter types as updateBiometrics, so both produce
     * identical calls.
     */
    @ze.n_2("authenticators/{authenticator_id}/biometrics")
    fun replaceBiometrics(
        @ze.s("authenticator_id") okaId: String,
        @z8.a @ze.a resource: BiometricsRemoteResource
    ): xe.b_2<Unit>

    @ze.n_2("authenticators/{authenticator_id}/biometrics/confirm")
    fun confirmBiometrics(
        @ze.s("authenticator_id") okaId: String,
        @z8.a @ze.a resource: BiometricsRemoteResource
    ): xe.b_2<Unit>

    @z8.a
    @ze.o_2("smart_cards/{id}/reset")
    fun resetSmartCard(@ze.s("id") id: String): xe.b_2<SmartCardRemoteResource>

    @z8.a
    @ze.o_2("smart_cards/{id}/prepare_bind_payload")
    fun prepareBind(
        @ze.s("id") smartCardId: String,
        @z8.a @ze.a payload: BindPreparation
    ): xe.b_2<BindPreparation>

    @z8.a
    @ze.o_2("smart_cards/{id}/verify_bind_payload")
    fun verifyBind(
        @ze.s("id") verificationId: String,
        @z8.a @ze.a payload: BindVerification
    ): xe.b_2<BindVerification>

    @z8.a
    @ze.o_2("smart_cards/{id}/verify_unlock_payload")
    fun verifyUnlock(
        @ze.s("id") verificationId: String,
        @z8.a @ze.a payload: UnlockVerification
    ): xe.b_2<UnlockVerification>
}
