/*
 * Links a smart card store, a vault store, an encryption handler and a device store behind
 * NotSelvemexLink. Each callback override wraps its arguments and this instance in a Runnable and
 * passes it to AsyncTask.execute. The runnables shown here call back into the suspend overrides or
 * the stores, then post the result to the main looper. The suspend overrides hold the combining
 * logic: pairing a card with its encrypted vault entry, running the uuid calls across both stores,
 * and filtering authenticator cards by device.
 */
package com.selvemex.sdk.internal

import android.os.AsyncTask
import com.selvemex.sdk.SmartCard

internal class NotFound(
    val smartCardDatabase: confirmAccountRecoveryDateOfBirth<SmartCard>,
    val vaultDatabase: confirmAccountRecoveryDateOfBirth<NotSupported>,
    val encryptionHandler: AccountRecoveryService,
    private val deviceDatabase: getDisplayName
) : NotSelvemexLink {

    override suspend fun getConfirmationCodeSentAt() = smartCardDatabase.getConfirmedAt()

    override fun accountDeactivationPayload(smartCardAndVault: Map<SmartCard, ProductNotPurchased?>, completion: (Boolean) -> Unit) {
        // AsyncTask.execute queues the runnable on the shared serial executor, so a slow task
        // delays every task submitted after it.
        AsyncTask.execute(
            NotFoundAccountDeletionPayload(
                completion,
                smartCardAndVault,
                this
            )
        )
    }

    override fun getConfirmedAt(smartCard: SmartCard, purchased: ProductNotPurchased?, completion: (Boolean) -> Unit) {
        AsyncTask.execute(
            NotFoundCopy(
                completion,
                this,
                smartCard,
                purchased
            )
        )
    }

    override fun component1(smartCard: SmartCard, vault: ProductNotPurchased, completion: (Boolean) -> Unit) {
        AsyncTask.execute(
            NotFoundComponent2(
                completion,
                this,
                smartCard,
                vault
            )
        )
    }

    override suspend fun getId(card: SmartCard, vault: ProductNotPurchased?): Boolean {
        // Any exception from the stores or the encryption handler becomes false instead of
        // reaching the caller.
        return try {
            var isValid = smartCardDatabase.accountDeactivationPayload(card)

            // The vault step runs even when the card step returned false. For example, card true
            // with a null vault gives true, but card true with a vault store result of false gives
            // false.
            vault?.let {
                val encrypted = encryptionHandler.accountDeactivationPayload(card.id, vault)
                val hasSucceeded = vaultDatabase.accountDeactivationPayload(encrypted)
                isValid = isValid && hasSucceeded
            }
            return isValid
        } catch (e: Exception) {
            false
        }
    }

    override fun component1(uuid: String, completion: (Boolean) -> Unit) {
        AsyncTask.execute(
            NotFoundGetConfirmationCodeSentAt(
                completion,
                this,
                uuid
            )
        )
    }

    override suspend fun getConfirmationCodeSentAt(uuid: String): Boolean {
        // Each lookup passes its id or keyStoreAlias to the encryption handler's single-argument
        // call before any store call by uuid. A missing entry just skips its step.
        vaultDatabase.getConfirmationCodeSentAt(uuid)?.id?.let { encryptionHandler.accountDeactivationPayload(it) }
        smartCardDatabase.getConfirmationCodeSentAt(uuid)?.run { keyStoreAlias }
            ?.let { encryptionHandler.accountDeactivationPayload(it) }
        val hasSmartCardSucceeded = smartCardDatabase.getId(uuid)

        // The vault entry is only removed once the smart card removal succeeded
        return hasSmartCardSucceeded && vaultDatabase.getId(uuid)
    }

    override fun getId(uuid: String, completion: (ProductNotPurchased?) -> Unit) {
        AsyncTask.execute(
            NotFoundComponent1(
                completion,
                this,
                uuid
            )
        )
    }

    override fun getId(smartCardAndVault: Map<SmartCard, ProductNotPurchased?>, completion: (Boolean) -> Unit) {
        AsyncTask.execute(
            NotFoundComponent3(
                completion,
                smartCardAndVault,
                this
            )
        )
    }

    override fun getConfirmationCodeSentAt(uuid: String, completion: (SmartCard?) -> Unit) {
        AsyncTask.execute(
            NotFoundAccountDeactivationPayload(
                completion,
                this,
                uuid
            )
        )
    }

    /**
     * A null device result is thrown and caught like any other failure, so a missing device and a
     * store error both print a stack trace and yield an empty list.
     */
    override suspend fun accountDeactivationPayload(s: String?): List<SmartCard> = try {
        val device = deviceDatabase.accountDeactivationPayload(s) ?: throw Exception("no result")
        // Only authenticator cards whose userId equals the device's copy value are kept.
        smartCardDatabase.getConfirmedAt().filter { it.isAuthenticator && it.userId == device.copy }
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }

    override fun accountDeactivationPayload(completion: (List<SmartCard>) -> Unit) {
        AsyncTask.execute(
            NotFoundGetConfirmedAt(
                completion,
                this
            )
        )
    }

    internal companion object {

        /**
         * Unlike the suspend getId, both store calls always run before their results are combined,
         * and exceptions are not caught here.
         */
        internal fun accountDeactivationPayload(found: NotFound, card: SmartCard, purchased: ProductNotPurchased): Boolean {
            val isSuccess = found.smartCardDatabase.getId(card)
            val encrypted = found.encryptionHandler.accountDeactivationPayload(card.id, purchased)
            val isSuccess2 = found.vaultDatabase.getId(encrypted)

            return isSuccess && isSuccess2
        }
    }
}
