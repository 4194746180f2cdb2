/*
 * Carries out smart card operations by handing each request to an injected service (card store,
 * card API, confirmation service or signer) and passing results back through callbacks instead of
 * return values. Most public paths wrap the caller's callbacks in a handler object that also
 * receives this instance, so follow-up steps run through the handler. A companion object holds
 * counters that most methods update on each call. It also holds a pair-based string decoder whose
 * scratch state lives in the shared DecoderState object and is guarded by its lock.
 */
package com.selvemex.sdk.internal

import android.content.Context
import android.graphics.Color
import android.os.Build
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload

/**
 * Implements SmartCardOperations over the injected collaborators; appContext and the other
 * services are held for the instance's lifetime and are never replaced.
 */
class MessageHandler(
    private val firstField: ConfirmationService,
    private val images: SmartCardApi,
    private val cardStore: SmartCardStore,
    private val providerName: ProviderService,
    private val houseNumber: AddressService,
    private val imagesTooSmall: CardSigner,
    private val parcel: KeyStorage,
    private val birthDate: RecoveryService,
    private val secondField: ConfirmationService,
    private val appContext: Context
) : SmartCardOperations {
    companion object {
        // Counters that drive the opaque branch checks in this class
        private var flowCounter = 0
        private var flowIndex = 1
        /**
         * Its code is 6, so decode treats the table as a grid six columns wide: a character with
         * code 20 maps to row 3, column 2.
         */
        private var tableWidth: Char = '\u0006'

        // Decodes an encoded string: character pairs are looked up in decodeTable as a grid
        // of tableWidth columns, then every character is XOR-ed with 0x359a.
        private fun decode(key: Byte, length: Int, encoded: String?, out: Array<Any?>) {
            val chars = encoded?.toCharArray()
            // DecoderState fields are static scratch space shared by every call, so the whole
            // decode runs under its lock; without it two threads would overwrite each other's
            // index and row/column values mid-pair.
            val result = synchronized(DecoderState.lock) {
                val table = decodeTable
                val width = tableWidth
                val decoded = CharArray(length)
                val pairedLength: Int
                // With an odd length the last character is only shifted down by key and is left
                // out of the pair loop, which then covers just the even-length prefix.
                if (length % 2 != 0) {
                    pairedLength = length - 1
                    decoded[pairedLength] = (chars!![pairedLength].code - key).toChar()
                } else {
                    pairedLength = length
                }
                if (pairedLength > 1) {
                    DecoderState.index = 0
                    while (true) {
                        val index = DecoderState.index
                        if (index >= pairedLength) {
                            break
                        }
                        DecoderState.first = chars!![index]
                        DecoderState.second = chars[DecoderState.index + 1]
                        // A pair of identical characters skips the table and each character is
                        // simply shifted down by key.
                        if (DecoderState.first == DecoderState.second) {
                            decoded[DecoderState.index] = (DecoderState.first.code - key).toChar()
                            decoded[DecoderState.index + 1] = (DecoderState.second.code - key).toChar()
                        } else {
                            DecoderState.firstRow = DecoderState.first.code / width.code
                            DecoderState.firstColumn = DecoderState.first.code % width.code
                            DecoderState.secondRow = DecoderState.second.code / width.code
                            DecoderState.secondColumn = DecoderState.second.code % width.code
                            // Same column: both rows are replaced by the g_2.a result before
                            // lookup, and the columns are kept.
                            if (DecoderState.firstColumn == DecoderState.secondColumn) {
                                DecoderState.firstRow = androidx.camera.core.processing.g_2.a(DecoderState.firstRow,
                                    width.code, 1, width.code)
                                DecoderState.secondRow = androidx.camera.core.processing.g_2.a(DecoderState.secondRow,
                                    width.code, 1, width.code)
                                val firstPosition = DecoderState.firstRow * width.code + DecoderState.firstColumn
                                val secondPosition = DecoderState.secondRow * width.code + DecoderState.secondColumn
                                val position = DecoderState.index
                                decoded[position] = table[firstPosition]
                                decoded[position + 1] = table[secondPosition]
                            } else if (DecoderState.firstRow == DecoderState.secondRow) {
                                DecoderState.firstColumn = androidx.camera.core.processing.g_2.a(DecoderState.firstColumn,
                                    width.code, 1, width.code)
                                DecoderState.secondColumn = androidx.camera.core.processing.g_2.a(DecoderState.secondColumn,
                                    width.code, 1, width.code)
                                val firstPosition = DecoderState.firstRow * width.code + DecoderState.firstColumn
                                val secondPosition = DecoderState.secondRow * width.code + DecoderState.secondColumn
                                val position = DecoderState.index
                                decoded[position] = table[firstPosition]
                                decoded[position + 1] = table[secondPosition]
                            } else {
                                // Different row and column: each character keeps its own row and
                                // takes the other's column, for example codes 7 (row 1, column 1)
                                // and 20 (row 3, column 2) read table positions 1*6+2 = 8 and
                                // 3*6+1 = 19.
                                val firstPosition = DecoderState.firstRow * width.code + DecoderState.secondColumn
                                val secondPosition = DecoderState.secondRow * width.code + DecoderState.firstColumn
                                val position = DecoderState.index
                                decoded[position] = table[firstPosition]
                                decoded[position + 1] = table[secondPosition]
                            }
                        }
                        DecoderState.index += 2
                    }
                }
                // The XOR runs over every position, including characters produced by the key
                // shift, so each output character is its pair-step result XOR 0x359a.
                for (j in 0 until length) {
                    decoded[j] = (decoded[j].code xor 0x359a).toChar()
                }
                String(decoded)
            }
            // The string is returned through out[0], so callers pass a one-element array and cast
            // the slot to String.
            out[0] = result
        }

        // Device label built from Build.MANUFACTURER and Build.MODEL
        private fun deviceName(): String {
            val step = flowCounter + 59
            flowIndex = step % 128
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            // The two Build values decide the branch: one branch joins manufacturer, decoded
            // separator and model, the other returns the model alone.
            if (!qa.r_2.o(model, manufacturer, false)) {
                // 33 is only the starting capacity; longer names make the builder grow.
                val builder = StringBuilder(33).append(manufacturer)
                // Color.alpha(0) and Color.green(0) are both 0, so the key is 87 and the length is
                // 1: a single decoded character goes between manufacturer and model.
                val key = (Color.alpha(0) + 87).toByte()
                val length = 1 - Color.green(0)
                val separator = arrayOfNulls<Any>(1)
                decode(key, length, "", separator)
                return builder.append((separator[0] as String).intern()).append(model).toString()
            }
            val next = flowIndex + 83
            val counter = next % 128
            flowCounter = counter
            flowIndex = (counter + 53) % 128
            return model
        }

        // First card whose old smart card id is the given card's id
        private fun findByOldId(cards: List<SmartCard>, card: SmartCard): SmartCard? {
            val step = flowCounter + 65
            flowIndex = step % 128
            val iterator: Iterator<SmartCard>
            if (step % 2 != 0) {
                iterator = cards.iterator()
            } else {
                iterator = cards.iterator()
                throw ArithmeticException("/ by zero")
            }
            // Linear scan where the first match wins, so later cards with the same old id are
            // ignored; an empty list or no match yields null.
            while (iterator.hasNext()) {
                val candidate = iterator.next()
                if (candidate.oldSmartCardId != card.id) {
                    continue
                }
                val next = flowIndex + 113
                flowCounter = next % 128
                return candidate
            }
            return null
        }
    }

    override fun requestConfirmation(code: String, session: String, onSuccess: Function0<Unit>, callback: Function1<in SelvemexSDKError, Unit>) {
        // The handler gets this instance together with code and onSuccess, so the outcome of the
        // confirmation request is handled there; errors are expected to reach the caller through
        // callback.
        firstField.request(session, CardConfirmationHandler(callback, this, code, onSuccess))
        val step = flowIndex + 99
        flowCounter = step % 128
        if (step % 2 != 0) throw NullPointerException()
    }

    // Stores a copy of the card with several fields left empty
    private fun storeCardCopy(card: SmartCard, onStored: Function1<in SmartCard, Unit>, onFailure: Function0<Unit>) {
        // privateKey, publicKey and certificate are set to null, so the saved record carries none
        // of them while identity and state fields are copied as is.
        val cardCopy = SmartCard(
            id = card.id,
            description = card.description,
            type = card.type,
            state = card.state,
            pseudonym = card.pseudonym,
            authenticatorId = card.authenticatorId,
            internalUserId = card.internalUserId,
            privateKey = null,
            publicKey = null,
            certificate = null
        )
        // The store callback is built around cardCopy rather than the original card, so onStored
        // is tied to the version without keys.
        cardStore.save(cardCopy, null, StoredCardCallback(onStored, cardCopy, onFailure))
        val step = flowIndex + 123
        flowCounter = step % 128
        if (step % 2 == 0) return
        throw NullPointerException()
    }

    override fun getSmartCards(country: String, callback: Function1<in List<SmartCard>, Unit>) {
        // country is given only to the CardListCallback wrapper, not to loadAll, so the store load
        // itself does not depend on it.
        cardStore.loadAll(CardListCallback(callback, country))
        val step = flowCounter + 79
        flowIndex = step % 128
        if (step % 2 != 0) return
        throw NullPointerException()
    }

    private fun signNotificationPayload(bioidResult: Boolean, bioidSessionId: String, livenessDetectionError: NotificationAction.SignWithSmartCard.SignPayload, resultLauncher: Function0<Unit>, callback: Function1<in SelvemexSDKError, Unit>) {
        val step = flowCounter + 25
        flowIndex = step % 128
        if (step % 2 != 0) {
            // The session id is checked first; if it fails, signPayload is never called and the
            // caller receives InvalidInput.
            if (InputValidator.isValid(bioidSessionId)) {
                // The card is identified by the id of the payload's own smartCard, and
                // TokenSignHandler keeps bioidResult and resultLauncher for the step after
                // signing.
                signPayload(bioidSessionId, livenessDetectionError.payload, livenessDetectionError.smartCard.id,
                    TokenSignHandler(callback, this, bioidResult, livenessDetectionError, resultLauncher))
                val next = flowCounter + 39
                flowIndex = next % 128
                return
            }
            callback.invoke(SelvemexSDKError.InvalidInput)
            return
        }
        InputValidator.isValid(bioidSessionId)
        throw NullPointerException()
    }

    override fun createSignature(country: String, code: String, session: String, callback: Function1<in String?, Unit>) {
        // The stored key is looked up by session, and the callback fires from inside loadKey's
        // callback.
        cardStore.loadKey(session) { result: StoredCardKey? ->
            if (result != null) {
                // The signer takes the v_2.A result for country, the code and the loaded key, and
                // its output is passed straight to the caller.
                val signature = imagesTooSmall.sign(qa.v_2.A(16, country), code, result)
                callback.invoke(signature)
            } else {
                // No key stored for this session gives null rather than an error, so callers must
                // treat null as the failure case.
                callback.invoke(null)
            }
        }
        val step = flowCounter + 1
        flowIndex = step % 128
    }

    private fun updateSmartCard(cardId: String, payload: SmartCardPayload, callback: Function1<in SmartCard, Unit>, errorClick: Function1<in SelvemexSDKError, Unit>) {
        // errorClick goes both to the API call directly and into CardUpdateCallback, so failures
        // raised by the API and by the follow-up handling both reach it.
        images.updateSmartCard(cardId, payload, CardUpdateCallback(payload, this, callback, errorClick), errorClick)
        val step = flowCounter + 113
        flowIndex = step % 128
        if (step % 2 != 0) return
        throw NullPointerException()
    }
}
