package com.selvemex.sdk.services.smartcard.remote

import com.selvemex.sdk.services.smartcard.local.database.Vault
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizeVerification
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizedPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindVerification
import com.selvemex.sdk.services.smartcard.remote.resources.UnlockVerification

/**
 * Creates the payloads exchanged with the server during smart card operations, using the keys
 * stored in the [Vault].
 */
interface SmartCardPingPong {

    /**
     * Creates a new [Vault].
     */
    fun generateNewVault(): Vault

    /**
     * Creates the payload for preparing a bind.
     */
    fun createPrepareBindPayload(vault: Vault): BindPreparation

    /**
     * Creates the payload for verifying a bind.
     */
    fun createVerifyBindPayload(
        vault: Vault,
        scid: String,
        bindPreparation: BindPreparation,
    ): BindVerification

    /**
     * Builds the unlock payload from the PIN and the earlier bind verification.
     */
    fun createVerifyUnlockPayload(
        vault: Vault,
        pin: String,
        bindVerification: BindVerification,
    ): UnlockVerification

    /**
     * Builds the authorization verification from the PIN and the server's authorized preparation.
     */
    fun createAuthorizeVerificationPayload(
        vault: Vault,
        pin: String,
        authorizedPreparation: AuthorizedPreparation,
    ): AuthorizeVerification

    /**
     * Builds the sign verification string from the PIN, the given payload and the vault.
     */
    fun createVerifySignPayload(
        pin: String,
        payload: String,
        vault: Vault,
    ): String

    /**
     * Takes the same inputs as createVerifySignPayload, but builds the authentication
     * verification.
     */
    fun createVerifyAuthPayload(
        pin: String,
        payload: String,
        vault: Vault,
    ): String
}
