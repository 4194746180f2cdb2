/*
 * Uploads identity evidence as one multipart request and reports the outcome through callbacks.
 * uploadEvidence gathers selfie, video and NFC image parts, attachment pages and optional
 * notification metadata, builds the body through MultipartFactory, wraps it with
 * requestBodyBuilder and sends it through service. Failures reach the caller's onError either from
 * ResultHandler's base or through errorResponseHandler, which maps status codes and field errors
 * to SelvemexSDKError values. Part names and some messages come from three companion decoders,
 * each holding its own lock while it runs.
 */
package com.selvemex.sdk.internal

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.ErrorItem
import com.selvemex.sdk.Evidence
import com.selvemex.sdk.EvidenceDocumentType
import com.selvemex.sdk.EvidenceMethod
import com.selvemex.sdk.network.resources.Metadata
import com.selvemex.sdk.network.resources.Notification

import okhttp3.MultipartBody
import okhttp3.RequestBody

class SelvemexSDKImpl(
    private val service: ApiService,
    private val requestBodyBuilder: RequestBodyBuilder
) : SelvemexSDK {

    override fun uploadEvidence(
        evidence: Evidence,
        onProgress: (progress: Float) -> Unit,
        onSuccess: () -> Unit,
        onError: (error: SelvemexSDKError) -> Unit
    ) {

        // Parts arrive ordered as video selfie, photo selfies, then NFC document images.
        val parts = evidence.partsFor

        val attachments: List<Pair<String, List<ByteArray>>> = evidence.attachmentPages

        // When this is null, the notification form part below is skipped.
        val notifications: String? = evidence.notificationMetadata

        // This is a var because the builder returned by withNfcData is the one used from then on.
        var multipartBuilder: MultipartBody.Builder = MultipartFactory.create(parts, attachments)
        if (evidence.hasNfcMethod) {
            multipartBuilder = MultipartFactory.withNfcData(evidence, multipartBuilder)
        }
        if (notifications != null) {
            // Added after any NFC data, so it follows the parts built above in
            // MultipartBody.Builder's append order; the field name is decoded at run time.
            multipartBuilder.addFormDataPart(decodeKeyed("", Color.argb(0, 0, 0, 0) + 1).intern(), notifications)
        }

        // This method never calls onProgress itself; it goes to requestBodyBuilder with the
        // finished body.
        val message: RequestBody = requestBodyBuilder(
            multipartBuilder.build(),
            onProgress
        )

        val result = service(
            evidence.appCheckToken,
            evidence.payloads.id,
            message
        )

        // The single onError serves both paths, given to ResultHandler's base and wrapped by
        // errorResponseHandler, so the caller sees one error callback.
        result.r(ResultHandler(onError, onSuccess, onError.errorResponseHandler))
    }

    private val Evidence.hasNfcMethod: Boolean get() = type.method == EvidenceMethod.NFC

    /**
     * Maps the HTTP status and field errors of a failed upload to a [SelvemexSDKError].
     */
    private val ((error: SelvemexSDKError) -> Unit).errorResponseHandler: (status: Int, errors: List<FieldError>) -> Unit
        get() = { status, errors ->
            val error = when (status) {
                // 404 gives InvalidState with a message from decodeBlocks; any other status except
                // 422, for example 500, gives RemoteServiceError and drops the field errors.
                404 -> SelvemexSDKError.InvalidState(
                    decodeBlocks(intArrayOf(), 15 - View.resolveSizeAndState(0, 0, 0)).intern()
                )
                422 -> errorFrom(errors)
                else -> SelvemexSDKError.RemoteServiceError
            }
            this.invoke(error)
        }

    private fun errorFrom(errors: List<FieldError>): SelvemexSDKError {
        // an error on this field means the recording was too big
        val isRecordingTooBig = errors.any {
            // A single matching id is enough, even when other field errors are present.
            it.id == decodeChars(
                Color.green(0).toChar(), "", "", "",
                ViewConfiguration.getMinimumFlingVelocity() shr 16
            ).intern()
        }
        // The recording check wins over all other errors; an empty list matches nothing and yields
        // FormError with no items.
        return when {
            isRecordingTooBig -> SelvemexSDKError.RecordingTooBig
            else -> SelvemexSDKError.FormError(
                errors.map {
                    ErrorItem(it.id, it.detail)
                }
            )
        }
    }

    private val Evidence.partsFor: List<EvidencePart> get() {
        val photoSelfies =
            selfieParts(selfies)

        // Holds a video part only when selfieRecording is non-null, and is empty otherwise.
        val videoSelfie =
            listOfNotNull(
                selfieRecording?.let {
                    EvidencePart.video(decodeKeyed("", 1 - signOf(AudioTrack.getMinVolume())).intern(), it)
                }
            )

        // The inner when has no else branch, so as an expression it must cover every
        // EvidenceDocumentType, and any new type needs a branch here.
        val nfcImages =
            when (type.method) {
                EvidenceMethod.NFC -> when (type.documentType) {
                    // One name for a passport, so only image index 0 is read; the two-name cases
                    // read indexes 0 and 1.
                    EvidenceDocumentType.PASSPORT -> partsForNames(
                        evidence = this,
                        decodeKeyed("", 1 - Color.argb(0, 0, 0, 0)).intern()
                    )

                    EvidenceDocumentType.DRIVING_LICENCE -> partsForNames(
                        evidence = this,
                        decodeChars(
                            signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)).toChar(), "", "", "",
                            View.resolveSize(0, 0)
                        ).intern(),
                        decodeKeyed("", 1 - signOf(PointF.length(0.0f, 0.0f))).intern()
                    )

                    EvidenceDocumentType.IDENTITY_CARD_EU -> partsForNames(
                        evidence = this,
                        decodeKeyed("", signOf(Process.getElapsedCpuTime())).intern(),
                        decodeKeyed("", KeyEvent.normalizeMetaState(0) + 1).intern()
                    )
                }

                else -> emptyList()
            }

        // With a recording, three selfies and a passport this gives 1 + 3 + 1 = 5 parts.
        val parts = videoSelfie + (photoSelfies + nfcImages)

        return parts
    }

    /**
     * With three selfies the parts are added in the order 1, 2, 0.
     */
    private fun selfieParts(selfies: List<ByteArray>?): List<EvidencePart> {
        // Null, and any count other than 2 or 3 (such as 1 or 4), gives no selfie parts.
        if (selfies == null) return emptyList()
        return when (selfies.size) {
            3 -> arrayOf(
                EvidencePart.image(
                    decodeChars(
                        (KeyEvent.getMaxKeyCode() shr 16).toChar(), "", "", "",
                        -1838224927 + signOf(PointF.length(0.0f, 0.0f))
                    ).intern(),
                    selfies[1]
                ),
                EvidencePart.image(
                    decodeChars(
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(), "", "", "",
                        KeyEvent.getDeadChar(0, 0) - 470057485
                    ).intern(),
                    selfies[2]
                ),
                EvidencePart.image(
                    decodeKeyed("", 1 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).intern(),
                    selfies[0]
                )
            ).asList()
            2 -> arrayOf(
                EvidencePart.image(
                    decodeChars(
                        (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(), "", "", "",
                        -1838224928 + signOf(Process.getElapsedCpuTime())
                    ).intern(),
                    selfies[0]
                ),
                EvidencePart.image(
                    decodeChars(
                        KeyEvent.keyCodeFromString("").toChar(), "", "", "",
                        (ViewConfiguration.getKeyRepeatDelay() shr 16) - 470057485
                    ).intern(),
                    selfies[1]
                )
            ).asList()
            else -> emptyList()
        }
    }

    /**
     * @return the upload id and the pages of each attachment included in the evidence.
     */
    private val Evidence.attachmentPages: List<Pair<String, List<ByteArray>>>
        get() = attachments
            ?.takeUnless { it.isEmpty() }
            ?.map { Pair(it.evidencePayload.evidenceUploadId, it.pages) }
            .orEmpty()

    /**
     * @return the serialized [Metadata] with the notification e-mail address and phone number,
     * or null if neither is set.
     */
    private val Evidence.notificationMetadata: String?
        get() = listOf(
            notificationEmailAddress
                ?.takeUnless { it.isEmpty() }
                ?.let { Notification(Notification.NotificationType.email, it) },
            notificationPhoneNumber
                ?.takeUnless { it.isEmpty() }
                ?.let { Notification(Notification.NotificationType.sms, it) }
        )
            .filterNotNull()
            .takeUnless { it.isEmpty() }
            ?.let(::Metadata)
            ?.let { MetadataSerializer.serialize(it) }

    /**
     * @throws IllegalArgumentException if the evidence has no images or the image for a part name is missing
     */
    private fun partsForNames(evidence: Evidence, vararg partNames: String): List<EvidencePart> {
        // Names are matched to evidenceImages purely by position; the message for the exception is
        // decoded only when the throw happens.
        return partNames
            .mapIndexed { index, name ->
                val part: ByteArray = evidence.evidenceImages?.get(index)
                    ?: throw IllegalArgumentException(
                        decodeChars(
                            (Drawable.resolveOpacity(0, 0) + 52381).toChar(), "", "", "",
                            signOf(SystemClock.elapsedRealtime()) + 637565960
                        ).intern()
                    )
                EvidencePart.image(name, part)
            }
    }

    /**
     * Each decoder locks its own state object because loop counters and scratch values live in
     * shared fields there, so concurrent calls would otherwise overwrite each other's position.
     */
    private companion object {
        private const val KEYED_CIPHER_KEY: Long = -5198408197978596117L
        private const val CHAR_CIPHER_LONG_KEY: Long = 0L
        private const val CHAR_CIPHER_INT_KEY: Int = 0
        private const val CHAR_CIPHER_CHAR_KEY: Char = '\u35bd'
        /**
         * Cloned on every decodeBlocks call, so prepareKeys works on a copy and this array stays
         * as declared.
         */
        private val blockCipherKeys: IntArray = intArrayOf()

        /** Sign of a value as -1, 0 or 1. */
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        /**
         * Gives the same -1, 0 or 1 result as the Float and Double versions; it simply tests for
         * negative first.
         */
        private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

        /**
         * Key and state text are indexed 0 to 3, so each needs at least four characters; the
         * output always has exactly as many characters as data.
         */
        private fun decodeChars(seed: Char, keyText: String, stateText: String, data: String, shift: Int): String {
            val dataChars = data.toCharArray()
            val stateChars = stateText.toCharArray()
            val keyChars = keyText.toCharArray()
            synchronized(CharCipherState.lock) {
                val key = keyChars.clone()
                val state = stateChars.clone()
                // The seed alters only the first key character and shift only the third state
                // character.
                key[0] = (seed.code xor key[0].code).toChar()
                state[2] = state[2] + shift
                val length = dataChars.size
                val decoded = CharArray(length)
                CharCipherState.index = 0
                while (CharCipherState.index < length) {
                    val index = CharCipherState.index
                    // Slots rotate through 0 to 3. At index 0 the previous value comes from
                    // state[2] and slot 3 is rewritten; at index 1 it comes from state[3] and slot
                    // 0 is rewritten.
                    val stateIndex = (index + 2) % 4
                    val nextIndex = (index + 3) % 4
                    val previous = state[stateIndex]
                    // This cannot overflow Int: the largest case is 65535 * 32718 + 65535 =
                    // 2144239665. For example, key code 1 and previous 0 give 32718.
                    val mixed = ((key[index % 4].code * 32718 + previous.code) % 65535).toChar()
                    CharCipherState.current = mixed
                    // The quotient goes to state and the remainder to key, so each output
                    // character depends on all the ones before it.
                    state[nextIndex] = ((key[nextIndex].code * 32718 + previous.code) / 65535).toChar()
                    key[nextIndex] = mixed
                    decoded[index] = (mixed.code.toLong() xor dataChars[index].code.toLong() xor CHAR_CIPHER_LONG_KEY
                        xor CHAR_CIPHER_INT_KEY.toLong() xor CHAR_CIPHER_CHAR_KEY.code.toLong()).toInt().toChar()
                    CharCipherState.index = index + 1
                }
                return String(decoded)
            }
        }

        /**
         * The first four characters returned by expand act as a repeating key and are dropped from
         * the result, so expand must return at least four.
         */
        private fun decodeKeyed(data: String, shift: Int): String {
            val dataChars = data.toCharArray()
            synchronized(KeyedCipherState.lock) {
                val expanded = KeyedCipherState.expand(KEYED_CIPHER_KEY, dataChars, shift)
                KeyedCipherState.index = 4
                while (KeyedCipherState.index < expanded.size) {
                    val index = KeyedCipherState.index
                    KeyedCipherState.offset = index - 4
                    // At index 5 the offset is 1, so the character is XORed with expanded[1] and
                    // the key itself; at index 4 only expanded[0] applies. The Long result keeps
                    // only its low 16 bits.
                    expanded[index] = (expanded[index].code.toLong() xor expanded[index % 4].code.toLong()
                        xor KeyedCipherState.offset * KEYED_CIPHER_KEY).toInt().toChar()
                    KeyedCipherState.index++
                }
                return String(expanded, 4, expanded.size - 4)
            }
        }

        /**
         * Decodes pairs of Ints as 64-bit blocks with sixteen Feistel-style rounds. Data must have
         * even size, keys at least 18 entries, and length at most twice data's size.
         */
        private fun decodeBlocks(data: IntArray, length: Int): String {
            synchronized(BlockCipherState.lock) {
                val block = CharArray(4)
                val decoded = CharArray(data.size shl 1)
                val keys = blockCipherKeys.clone()
                BlockCipherState.index = 0
                while (BlockCipherState.index < data.size) {
                    val index = BlockCipherState.index
                    block[0] = (data[index] shr 16).toChar()
                    block[1] = data[index].toChar()
                    block[2] = (data[index + 1] shr 16).toChar()
                    block[3] = data[index + 1].toChar()
                    // Rejoining the halves restores the original Int: 0x00010002 splits into chars
                    // 1 and 2 and rejoins as 65538.
                    BlockCipherState.left = (block[0].code shl 16) + block[1].code
                    BlockCipherState.right = (block[2].code shl 16) + block[3].code
                    BlockCipherState.prepareKeys(keys)
                    // Each round XORs left with keys[step], passes it through round into right,
                    // then swaps the halves; keys 0 to 15 are used here.
                    for (step in 0 until 16) {
                        BlockCipherState.left = BlockCipherState.left xor keys[step]
                        BlockCipherState.right = BlockCipherState.round(BlockCipherState.left) xor BlockCipherState.right
                        val swap = BlockCipherState.left
                        BlockCipherState.left = BlockCipherState.right
                        BlockCipherState.right = swap
                    }
                    // Undoes the last swap, then XORs the halves with keys[16] and keys[17].
                    val swap = BlockCipherState.left
                    BlockCipherState.left = BlockCipherState.right
                    BlockCipherState.right = swap xor keys[16]
                    BlockCipherState.left = BlockCipherState.left xor keys[17]
                    block[0] = (BlockCipherState.left ushr 16).toChar()
                    block[1] = BlockCipherState.left.toChar()
                    block[2] = (BlockCipherState.right ushr 16).toChar()
                    block[3] = BlockCipherState.right.toChar()
                    BlockCipherState.prepareKeys(keys)
                    // Each Int yields two characters, so data index 2 fills decoded positions 4 to
                    // 7.
                    val outIndex = BlockCipherState.index shl 1
                    decoded[outIndex] = block[0]
                    decoded[outIndex + 1] = block[1]
                    decoded[outIndex + 2] = block[2]
                    decoded[outIndex + 3] = block[3]
                    BlockCipherState.index = BlockCipherState.index + 2
                }
                // Characters past length are discarded.
                return String(decoded, 0, length)
            }
        }
    }
}
