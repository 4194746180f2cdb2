/*
 * Keeps smart cards and their encrypted face data in two local stores under the same key,
 * encrypting face data through the cipher on write and decrypting it on read. Suspend methods do
 * the work directly, while the callback variants run it on AsyncTask's background executor and
 * call back on that thread. The update and delete callbacks reuse the suspend versions by starting
 * them as coroutines.
 */
package com.selvemex.sdk.internal

import android.os.AsyncTask
import com.selvemex.sdk.SmartCard
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

internal class LocalSmartCardRepository(
        private val cardStore: LocalStore<SmartCard>,
        private val faceDataStore: LocalStore<StoredFaceData>,
        private val faceDataCipher: FaceDataCipher,
        private val accountProvider: AccountProvider
) : SmartCardRepository {

    override suspend fun getCards(): List<SmartCard> {
        return cardStore.getAll()
    }

    // Removes the keystore entries of the stored face data and card before deleting both records
    override suspend fun deleteCard(key: String): Boolean {
        // Both aliases are found through the same key; a missing record or a null alias just skips
        // that key deletion.
        val faceData = faceDataStore.find(key)
        if (faceData != null) {
            val alias = faceData.id
            if (alias != null) {
                faceDataCipher.deleteKey(alias)
            }
        }
        val card = cardStore.find(key)
        if (card != null) {
            val alias = card.keyStoreAlias
            if (alias != null) {
                faceDataCipher.deleteKey(alias)
            }
        }

        // The && short-circuits, so when the card delete returns false the face data record is
        // left in place and false is returned.
        return cardStore.delete(key) && faceDataStore.delete(key)
    }

    override fun getCards(callback: (List<SmartCard>?) -> Unit) {
        // The callback runs on the background executor, not on the calling thread.
        AsyncTask.execute { callback(cardStore.getAll()) }
    }

    // Without face data only the card is updated
    override suspend fun updateCard(card: SmartCard, faceData: FaceData?): Boolean {
        val cardUpdated: Boolean
        val faceDataUpdated: Boolean
        try {
            // The card is written first, so if the face data write then throws, the card change
            // remains even though false is returned.
            cardUpdated = cardStore.update(card)
            if (faceData == null) {
                return cardUpdated
            }
            faceDataUpdated = faceDataStore.update(encryptFaceData(card.id, faceData))
        } catch (e: Exception) {
            return false
        }
        return faceDataUpdated && cardUpdated
    }

    override fun saveCard(card: SmartCard, faceData: FaceData, callback: (Boolean) -> Unit) {
        AsyncTask.execute { callback(persist(card, faceData)) }
    }

    private fun persist(card: SmartCard, faceData: FaceData): Boolean {
        // Both saves run before their results are combined, so a failed card save still attempts
        // the face data save.
        val cardSaved = cardStore.save(card)
        val faceDataSaved = faceDataStore.save(encryptFaceData(card.id, faceData))
        return cardSaved && faceDataSaved
    }

    private fun decryptFaceData(storedFaceData: StoredFaceData?): FaceData? {
        val encrypted = storedFaceData ?: return null
        return faceDataCipher.decrypt(encrypted)
    }

    private fun encryptFaceData(cardId: String, faceData: FaceData): StoredFaceData {
        return faceDataCipher.encrypt(cardId, faceData)
    }

    override fun getCard(key: String, callback: (SmartCard?) -> Unit) {
        AsyncTask.execute { callback(cardStore.find(key)) }
    }

    override fun getFaceData(key: String, callback: (FaceData?) -> Unit) {
        AsyncTask.execute { callback(decryptFaceData(faceDataStore.find(key))) }
    }

    /**
     * The suspend update catches its own exceptions, so getOrThrow here always gets a Boolean to
     * pass on.
     */
    override fun updateCard(card: SmartCard, faceData: FaceData?, callback: (Boolean) -> Unit) {
        AsyncTask.execute {
            // The update does not suspend, so it completes on this worker thread
            suspend { updateCard(card, faceData) }
                    .startCoroutine(Continuation(EmptyCoroutineContext) { callback(it.getOrThrow()) })
        }
    }

    override fun deleteCard(key: String, callback: (Boolean) -> Unit) {
        AsyncTask.execute {
            // The suspend deleteCard has no catch, so a store or cipher exception is rethrown by
            // getOrThrow on the worker thread and the callback never runs.
            suspend { deleteCard(key) }
                    .startCoroutine(Continuation(EmptyCoroutineContext) { callback(it.getOrThrow()) })
        }
    }

    // Authenticator cards that belong to the account found for the key; empty on any failure
    override suspend fun getAuthenticatorCards(key: String): List<SmartCard>? {
        return try {
            // A missing account throws so that the catch below handles it the same way as a store
            // failure.
            val account = accountProvider.findAccount(key)
                    ?: throw Exception(decodeShort(null, null, 127, "").intern())
            val cards = getCards()
            // Only authenticator cards whose userId equals the account's are kept; with no match
            // the result is an empty list, not null.
            cards.filter { it.isAuthenticator && it.userId == account.userId }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    companion object {
        /**
         * The two flags pick the decodeShort branch, paramLookup is its lookup table and
         * decoratedItem is subtracted from each looked-up code.
         */
        private var useChars = true
        private var paramLookup = "".toCharArray()
        private var nonNullCount = true
        private var decoratedItem = 233

        // Decodes an obfuscated string by looking its codes up in reverse order in the table
        private fun decodeShort(codes: IntArray?, chars: String?, offset: Int, encoded: String?): String {
            val bytes = encoded?.toByteArray(charset(""))
            val charCodes = chars?.toCharArray()
            val table = paramLookup
            val subtrahend = decoratedItem

            // The branch follows the flags, not which argument is non-null: nonNullCount takes the
            // byte input, then useChars the char input, otherwise the int array.
            if (nonNullCount) {
                val length = bytes!!.size
                val result = CharArray(length)
                var x = 0
                while (x < length) {
                    // Output position x reads the input from its end, so with three inputs
                    // position 0 uses element 2; this branch adds offset to form the table index
                    // while the other two subtract it.
                    result[x] = (table[bytes[length - 1 - x] + offset].code - subtrahend).toChar()
                    x++
                }
                return String(result)
            }

            if (useChars) {
                val length = charCodes!!.size
                val result = CharArray(length)
                var x = 0
                while (x < length) {
                    result[x] = (table[charCodes[length - 1 - x].code - offset].code - subtrahend).toChar()
                    x++
                }
                return String(result)
            }

            val length = codes!!.size
            val result = CharArray(length)
            var x = 0
            while (x < length) {
                result[x] = (table[codes[length - 1 - x] - offset].code - subtrahend).toChar()
                x++
            }
            return String(result)
        }
    }
}
