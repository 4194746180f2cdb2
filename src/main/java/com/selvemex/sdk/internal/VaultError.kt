/*
 * Stores TOTP entries and computes their current codes. createTOTP and createTOTPs turn each
 * payload into a record under a fresh random UUID, ask the store whether it duplicates an existing
 * one, and then save it. fetchTOTPs reads every stored record, decodes its secret and derives the
 * code for the present 30-second window: HMAC over the step counter, dynamic truncation to 31
 * bits, then six digits. Error messages and the MAC algorithm name come from the companion's
 * decoders, which read static tables set once when the companion loads and keep their working
 * state under locks.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.TOTP
import com.selvemex.sdk.TOTPDetails
import com.selvemex.sdk.TOTPPayload
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import util.StringPadding

/**
 * Implementation of [TOTPAPI]
 * which generates and stores TOTP codes.
 *
 * @property store The store dependency
 */
class VaultError(private val store: TOTPStore) : TOTPAPI {

    override fun createTOTP(
        totpPayload: TOTPPayload,
        success: (TOTPDetails) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // A new id is made before the duplicate check, so the id returned in TOTPDetails on
        // success is the one the record was saved under.
        val id = UUID.randomUUID().toString()
        val totp = TOTPRecord.fromPayload(totpPayload, id)

        // A null result means no conflict. Any other value is passed unchanged into
        // DuplicateEntryError, and exactly one of success or failure is invoked.
        val duplicateError = store.duplicateError(totp)
        if (duplicateError == null) {
            // A false result from save reports InternalError, and success is not called.
            if (store.save(totp)) {
                success.invoke(TOTPDetails(id, totp.serviceName, totp.accountName, totp.createdAt))
            } else {
                failure.invoke(
                    SelvemexSDKError.InternalError(
                        decodeShifted(0.toShort(), -55, -1170820833, 1334866938, (-94).toByte()).intern()
                    )
                )
            }
        } else {
            failure.invoke(SelvemexSDKError.DuplicateEntryError(duplicateError))
        }
    }

    override fun createTOTPs(
        totpPayloads: List<TOTPPayload>,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Payloads that fail the duplicate check are skipped without reporting. The first failed
        // save calls failure and returns, so records saved earlier stay stored and later payloads
        // are never tried. An empty list goes straight to success.
        for (totpPayload in totpPayloads) {
            val id = UUID.randomUUID().toString()
            val totp = TOTPRecord.fromPayload(totpPayload, id)

            if (store.duplicateError(totp) == null) {
                if (!store.save(totp)) {
                    failure.invoke(SelvemexSDKError.InternalError(decodeChars(null, null, 127, "").intern()))
                    return
                }
            }
        }

        success.invoke()
    }

    override fun deleteTOTP(totpDetails: TOTPDetails, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // Only totpDetails.id is used to find the record. A false result from remove maps to
        // InternalError.
        if (store.remove(totpDetails.id)) {
            success()
        } else {
            failure.invoke(SelvemexSDKError.InternalError(decodeChars(null, null, 127, "").intern()))
        }
    }

    override fun fetchTOTPs(completion: (List<TOTP>) -> Unit) {
        // Codes are computed at call time from the system clock, so two fetches in different
        // 30-second windows give different codes. An empty store still calls completion, with an
        // empty list.
        val records = store.getAll()
        val totps = records.map { entry ->
            val key = entry.component1()
            val record = entry.component2()
            // The stored secret is encoded. The decoded bytes become the HMAC key.
            val totpSecret = SecretDecoder.decode(record.secret)
            val code = codeFor(secret = totpSecret)
            val totpDetails = TOTPDetails(key, record.serviceName, record.accountName, record.createdAt)
            TOTP(code, totpDetails)
        }

        completion(totps)
    }

    private companion object {

        /**
         * These tables and offsets are shared by every instance. Only initDecoder writes them, and
         * both decoders read them.
         */
        private var cipherShorts: ShortArray? = null
        private var cipherBytes: ByteArray? = null
        private var cipherTable: CharArray? = null
        private var indexOffset: Int = 0
        private var lengthOffset: Int = 0
        private var charBase: Int = 0
        private var charShift: Int = 0
        private var useBytes: Boolean = false
        private var useChars: Boolean = false

        init {
            // Runs once when the companion loads, so the tables are set before any decoder or code
            // generation runs.
            initDecoder()
        }

        /**
         * Sets up the tables used to decode the stored strings
         */
        fun initDecoder() {
            indexOffset = -1334866913
            lengthOffset = 54
            charBase = 1170820903
            cipherBytes = byteArrayOf()
            useChars = true
            cipherTable = charArrayOf()
            useBytes = true
            charShift = 19
        }

        /**
         * Decodes a stored string by looking up each code, read back to front, in the character table
         */
        private fun decodeChars(codes: IntArray?, chars: String?, shift: Int, bytes: String?): String {
            val data = bytes?.let { (it as java.lang.String).getBytes("") }
            val text = chars?.toCharArray()
            // The loop index and length are kept in EvidenceService fields rather than locals. The
            // lock keeps concurrent callers from overwriting each other's position.
            synchronized(EvidenceService.decoderLock) {
                val table = cipherTable
                val base = charShift
                // useBytes is checked before useChars, so when it is set, the chars and codes
                // arguments are not read.
                if (useBytes) {
                    EvidenceService.decoderLength = data!!.size
                    val out = CharArray(EvidenceService.decoderLength)
                    EvidenceService.decoderIndex = 0
                    while (EvidenceService.decoderIndex < EvidenceService.decoderLength) {
                        val index = EvidenceService.decoderIndex
                        // Output position i reads input position length-1-i, which reverses the
                        // order. For length 3, out[0] comes from data[2]. Each input value plus
                        // shift indexes the table, and charShift is subtracted from the char found
                        // there.
                        out[index] = table!![data[EvidenceService.decoderLength - 1 - index] + shift] - base
                        EvidenceService.decoderIndex = index + 1
                    }
                    return String(out)
                }
                if (useChars) {
                    EvidenceService.decoderLength = text!!.size
                    val out = CharArray(EvidenceService.decoderLength)
                    EvidenceService.decoderIndex = 0
                    while (EvidenceService.decoderIndex < EvidenceService.decoderLength) {
                        val index = EvidenceService.decoderIndex
                        out[index] = table!![text[EvidenceService.decoderLength - 1 - index].code - shift] - base
                        EvidenceService.decoderIndex = index + 1
                    }
                    return String(out)
                }
                EvidenceService.decoderLength = codes!!.size
                val out = CharArray(EvidenceService.decoderLength)
                EvidenceService.decoderIndex = 0
                while (EvidenceService.decoderIndex < EvidenceService.decoderLength) {
                    val index = EvidenceService.decoderIndex
                    out[index] = table!![codes[EvidenceService.decoderLength - 1 - index] - shift] - base
                    EvidenceService.decoderIndex = index + 1
                }
                return String(out)
            }
        }

        /**
         * Decodes a stored string where every character is the previous one plus a masked table value
         */
        private fun decodeShifted(key: Short, lengthSeed: Int, baseSeed: Int, startSeed: Int, mask: Byte): String {
            // DecoderState holds position, count and the previous char across the loop, and the
            // lock keeps these consistent between threads.
            synchronized(DecoderState.lock) {
                val builder = StringBuilder()
                val offset = lengthOffset
                var length = lengthSeed + offset
                val lengthStored = length == -1
                // When lengthSeed plus lengthOffset is exactly -1, the real length is read from
                // the table entry at indexOffset + startSeed, using cipherBytes if present and
                // cipherShorts otherwise.
                if (lengthStored) {
                    val bytes = cipherBytes
                    length = if (bytes != null) {
                        (bytes[indexOffset + startSeed] + offset).toByte().toInt()
                    } else {
                        (cipherShorts!![indexOffset + startSeed] + offset).toShort().toInt()
                    }
                }
                // A length of zero or less returns an empty string.
                if (length > 0) {
                    // The position starts at the last of the length-1 remaining entries and moves
                    // backwards by post-decrement. The added 1 steps past the table entry that
                    // held the length.
                    DecoderState.position = startSeed + length - 2 + indexOffset + (if (lengthStored) 1 else 0)
                    // The first char comes from baseSeed + charBase alone, not from the table.
                    DecoderState.current = (baseSeed + charBase).toChar()
                    builder.append(DecoderState.current)
                    DecoderState.previous = DecoderState.current
                    DecoderState.count = 1
                    while (DecoderState.count < length) {
                        val bytes = cipherBytes
                        if (bytes != null) {
                            // Each later char is the previous char code plus the table value added
                            // to key, narrowed to the element width so it wraps to the signed
                            // range, then XORed with mask.
                            val value = bytes[DecoderState.position--]
                            DecoderState.current =
                                (DecoderState.previous.code + ((value + key).toByte().toInt() xor mask.toInt())).toChar()
                        } else {
                            val value = cipherShorts!![DecoderState.position--]
                            DecoderState.current =
                                (DecoderState.previous.code + ((value + key).toShort().toInt() xor mask.toInt())).toChar()
                        }
                        builder.append(DecoderState.current)
                        DecoderState.previous = DecoderState.current
                        DecoderState.count++
                    }
                }
                return builder.toString()
            }
        }

        /**
         * Gives the TOTP code for a given [secret]
         *
         * @param secret The secret used as key to calculate the code
         * @return The TOTP code
         */
        private fun codeFor(secret: ByteArray): String {
            // For example, 90 000 ms is 90 s, which is step 3.
            val timeSteps = currentTimeSteps()

            return generateCode(secret, timeSteps)
        }

        /**
         * Generates the code based on [secret] and [timeSteps]
         *
         * @param secret th secret used as key to calculate the code
         * @param timeSteps The 8-byte counter moving factor represented by the time steps
         * @return The 6 digit TOTP code
         */
        private fun generateCode(secret: ByteArray, timeSteps: Long): String {

            // ByteBuffer writes big-endian by default, so the counter becomes an 8-byte big-endian
            // value.
            val arr = ByteBuffer.allocate(8).putLong(timeSteps).array()

            val hash = computeHmac(secret, arr)

            val otp = if (hash != null) {
                // The low 4 bits of the last byte pick an offset from 0 to 15. A last byte of 0x5A
                // gives offset 10, so bytes 10 to 13 are read. Masking the top byte with 0x7f
                // keeps the 31-bit result non-negative.
                val offset = hash[hash.size - 1].toInt() and 0xf

                ((hash[offset].toInt() and 0x7f shl 24)
                        or ((hash[offset + 1].toInt() and 0xff) shl 16)
                        or ((hash[offset + 2].toInt() and 0xff) shl 8)
                        or (hash[offset + 3].toInt() and 0xff))
            } else {
                // If the HMAC fails, the value 0 goes on to formatting as though it were a
                // computed code.
                0
            }
            // The modulo keeps the last six decimal digits, so 1234567890 becomes 567890, and
            // padStart is given a width of 6.
            return StringPadding.padStart(6, (otp % 1000000).toString())

        }

        /**
         * Compute the HMAC on given data
         *
         * @param key The key used to generate the hash
         * @param data The data to generate the hash on
         * @return The computed MAC, or null if it could not be computed
         */
        private fun computeHmac(key: ByteArray, data: ByteArray): ByteArray? {
            return try {
                // The same decoded name selects both the Mac instance and the key algorithm.
                // SecretKeySpec throws IllegalArgumentException for an empty key, and an
                // unavailable algorithm or a rejected key raises GeneralSecurityException. Both
                // cases return null.
                val mac = Mac.getInstance(decodeChars(null, null, 127, "").intern())
                val secretKeySpec = SecretKeySpec(key, decodeChars(null, null, 127, "").intern())
                mac.init(secretKeySpec)
                mac.doFinal(data)
            } catch (e: IllegalArgumentException) {
                null
            } catch (e: GeneralSecurityException) {
                null
            }

        }

        /**
         * The time-step size in seconds
         */
        private const val TIMESTEPSIZE: Long = 30

        /**
         * Calculates the current time steps
         *
         * @return Current time steps
         */
        private fun currentTimeSteps(): Long {
            // Integer division floors each step. For example, 1 000 059 999 ms becomes 1 000 059
            // s, which is step 33 335.
            return System.currentTimeMillis() / 1000L / TIMESTEPSIZE
        }

    }
}
