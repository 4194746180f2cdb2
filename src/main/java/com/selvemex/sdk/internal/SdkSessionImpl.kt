/*
 * Implements an SDK session whose card-creation calls validate the access token and PIN, create a
 * key pair in the keystore, and only then create the smart card. Results go to success and error
 * callbacks rather than return values; each failed check calls error once and returns before any
 * key is created.
 */
package com.selvemex.sdk.internal

import android.content.Context
import androidx.annotation.Keep
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload

/**
 * SDK session implementation.
 */
@Keep
internal class SdkSessionImpl(
    internal var currentAccount: AccountDao?,
    private val keyRepository: KeyRepository,
    private val smartCardRepository: SmartCardRepository,
    private val documentRepository: DocumentRepository,
    private val providerRepository: ProviderRepository,
    private val accountRepository: AccountRepository,
    private val evidenceRepository: EvidenceRepository,
    private val sessionStorage: SessionStorage,
    private val recoveryRepository: RecoveryRepository,
    private val context: Context
) : SdkSession {


    /**
     * Checks run in order: token, PIN, then the account reference. The first failure stops the
     * call, so a blank token with a weak PIN reports InvalidInput only once.
     */
    override fun createSmartCard(
        accessToken: String,
        pin: String,
        success: (SmartCard) -> Unit,
        error: (SelvemexSDKError) -> Unit
    ) {
        if (accessToken.isBlank()) {
            error(SelvemexSDKError.InvalidInput)
            return
        }

        if (!pin.isPinValidAndStrong()) {
            error(SelvemexSDKError.InvalidInput)
            return
        }

        val card = accountRepository.getUserReferenceToNewCard()
        // A null reference to a new card is reported as NotLoggedIn.
        if (card == null) {
            error(SelvemexSDKError.NotLoggedIn)
            return
        }

        // Card creation is nested in the key-pair success callback, so it runs only after the key
        // pair exists; a key failure goes straight to error.
        keyRepository.createKeyPairAndSaveOnKeystore(getConfirmationCode(), accessToken, {
            // Once the key pair exists, the personal level 0 card is created with the PIN
            smartCardRepository.createCard(
                pin,
                SmartCard.Type.PERSONAL_LEVEL_0,
                { createdCard -> success(createdCard) },
                error
            )
        }, error)
    }

    /**
     * Uses the same token and PIN checks as createSmartCard but skips the account-reference check,
     * and passes the payload's pseudonym to key creation.
     */
    override fun createSmartCardAnonymously(
        smartCardPayload: SmartCardPayload,
        accessToken: String,
        pin: String,
        success: (SmartCard) -> Unit,
        error: (SelvemexSDKError) -> Unit
    ) {
        if (accessToken.isBlank()) {
            error(SelvemexSDKError.InvalidInput)
            return
        }

        if (!pin.isPinValidAndStrong()) {
            error(SelvemexSDKError.InvalidInput)
            return
        }

        val confirmationCode = getConfirmationCode()
        keyRepository.createKeyPairAndSaveOnKeystore(
            smartCardPayload.pseudonym,
            confirmationCode,
            accessToken,
            {
                // Runs only after the key pair succeeds; success and error are passed through
                // unchanged.
                createAnonymousSmartCard(
                    pin,
                    smartCardPayload,
                    success,
                    error
                )
            },
            error
        )
    }

}
