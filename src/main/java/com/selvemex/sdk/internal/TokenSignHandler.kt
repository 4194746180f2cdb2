/*
 * Receives an access token and, when one is present, signs the payload's smart card through a
 * session from signMessages, with onSuccess and a SignErrorHandler as the session's callbacks. A
 * null token instead reports an InternalError whose message comes from decode. decode keeps its
 * loop state in shared EvidenceService fields, so it runs under EvidenceService.lock.
 */
package com.selvemex.sdk.internal

import android.text.TextUtils
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction

internal class TokenSignHandler internal constructor(
    internal val onError: (SelvemexSDKError) -> Unit,
    internal val signMessages: SignMessages,
    internal val forceRefresh: Boolean,
    internal val payload: NotificationAction.SignWithSmartCard.SignPayload,
    internal val onSuccess: () -> Unit,
) : (String?) -> Unit {
    internal companion object {
        /**
         * KEY is subtracted from every character looked up in TABLE by decode.
         */
        internal val KEY = 235
        private val TABLE = charArrayOf()
        /**
         * Both flags are true, so the when in decode always takes the FROM_BYTES branch and the
         * other two branches are never reached.
         */
        internal val FROM_CHARS = true
        internal val FROM_BYTES = true
    }

    internal fun handle(accessToken: String?) {
        if (accessToken != null) {
            // sessionFor() is called on every handle call; forceRefresh goes to sign unchanged.
            val session = signMessages.sessionFor()
            session.sign(
                forceRefresh,
                accessToken,
                payload.smartCard,
                UnitCallbackWrapper(onSuccess),
                SignErrorHandler(signMessages, payload, onError),
            )
        } else {
            // decode writes its result into this one-slot array instead of returning it.
            val out = arrayOfNulls<Any>(1)
            decode(null, null, 126 - TextUtils.indexOf("", '0', 0), "", out)
            // The decoded text is interned before it becomes the InternalError message.
            onError(SelvemexSDKError.InternalError((out[0] as String).intern()))
        }
    }

    override fun invoke(accessToken: String?) {
        handle(accessToken = accessToken)
    }

    // Builds a string by looking each source value up in TABLE, reading the source back to front.
    private fun decode(
        codes: IntArray?,
        chars: String?,
        idx: Int,
        bytes: String?,
        out: Array<Any?>,
    ) {
        // ISO-8859-1 gives one byte per char, so the byte array has the same length as the string.
        val payloadBytes = bytes?.toByteArray(Charsets.ISO_8859_1)
        val payloadChars = chars?.toCharArray()
        // Holding the lock stops another thread that takes the same lock from changing index and
        // length in the middle of the loop.
        synchronized(EvidenceService.lock) {
            val result: CharArray =
                when {
                    TokenSignHandler.FROM_BYTES -> {
                        val data = payloadBytes!!
                        CharArray(size = data.size).also { buf ->
                            EvidenceService.length = data.size
                            EvidenceService.index = 0
                            while (EvidenceService.index < EvidenceService.length) {
                                val i = EvidenceService.index
                                // Reads the source from its end: with length 3, i = 0, 1, 2 reads
                                // positions 2, 1, 0, so the output comes out reversed. Bytes are
                                // signed, so src is -128 to 127 before idx shifts it.
                                val src = data[EvidenceService.length - 1 - i].toInt()
                                buf[i] = (TABLE[src + idx].code - KEY).toChar()
                                EvidenceService.index = i + 1
                            }
                        }
                    }
                    TokenSignHandler.FROM_CHARS -> {
                        val data = payloadChars!!
                        CharArray(size = data.size).also { buf ->
                            EvidenceService.length = data.size
                            EvidenceService.index = 0
                            while (EvidenceService.index < EvidenceService.length) {
                                val i = EvidenceService.index
                                // In this branch idx is subtracted from the char code, whereas the
                                // byte branch adds it to the table index.
                                val src = data[EvidenceService.length - 1 - i].code - idx
                                buf[i] = (TABLE[src].code - KEY).toChar()
                                EvidenceService.index = i + 1
                            }
                        }
                    }
                    else -> {
                        val data = codes!!
                        CharArray(size = data.size).also { buf ->
                            EvidenceService.length = data.size
                            EvidenceService.index = 0
                            while (EvidenceService.index < EvidenceService.length) {
                                val i = EvidenceService.index
                                val src = data[EvidenceService.length - 1 - i] - idx
                                buf[i] = (TABLE[src].code - KEY).toChar()
                                EvidenceService.index = i + 1
                            }
                        }
                    }
                }
            out[0] = String(result)
        }
    }
}
