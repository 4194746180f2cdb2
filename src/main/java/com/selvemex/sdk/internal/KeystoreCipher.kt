/*
 * Encrypts and decrypts byte arrays with an asymmetric key pair kept in the platform KeyStore
 * under a caller-chosen alias. encrypt creates the pair on first use through createKey and
 * encrypts with the certificate's public key, while decrypt uses the private key and returns null
 * when the alias has no key. The algorithm, provider, digest, padding and transformation names are
 * built at runtime by decodeXor and decodeSubstitution from values computed by platform calls. The
 * companion counters flowIndex and flowCounter are shared by every instance and updated along most
 * paths, and their parity decides whether some paths return or throw NullPointerException.
 */
package com.selvemex.sdk.internal

import android.graphics.Color
import android.os.SystemClock
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.selvemex.sdk.SelvemexSDKError

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.PrivateKey

import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream

class KeystoreCipher: CipherOperations {

    /**
     * Becomes null when getInstance throws KeyStoreException, so each public method checks for
     * null before touching the store.
     */
    private val keyStore: KeyStore? = try {
        // Color.rgb(0, 0, 0) is -16777216 as an Int, so the decoded length comes to 15.
        val typeLength = Color.rgb(0, 0, 0) + 16777231
        val typeKey = (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // elapsedRealtime counts up from boot, so compareTo yields 1 and the offset is 0.
        val typeOffset = 1 - elapsedRealtime.compareTo(0L)
        val storeType = arrayOfNulls<Any>(1)
        decodeXor(typeLength, typeKey, typeOffset, storeType)
        KeyStore.getInstance((storeType[0] as String).intern())
    } catch (e: KeyStoreException) {
        null
    }
    private val provider: String = run {
        // A child packed position sets the top bit, so the Long is negative, compareTo gives -1
        // and the index is 127.
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        val providerIndex = 126 - packedPosition.compareTo(0L)
        val providerName = arrayOfNulls<Any>(1)
        decodeSubstitution(null, null, providerIndex, "", providerName)
        (providerName[0] as String).intern()
    }

    init {
        // Loading with a null parameter initialises the store; without this, calls such as
        // containsAlias throw KeyStoreException.
        keyStore?.load(null)
    }

    /**
     * Generates a pair only when the alias is absent, so repeated calls keep the existing key; any
     * generation failure becomes SelvemexSDKError.KeyPairNotCreated.
     */
    private fun createKey(alias: String) {
        val store = keyStore
        if (store != null) {
            val entryStep = flowIndex + 99
            flowCounter = entryStep % 128
            if (!store.containsAlias(alias)) {
                try {
                    // The maximum drawing cache size shifted right by 24 bits is 0 here, so the
                    // index is 127.
                    val algorithmIndex = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 127
                    val algorithm = arrayOfNulls<Any>(1)
                    decodeSubstitution(null, null, algorithmIndex, "", algorithm)
                    val algorithmName = (algorithm[0] as String).intern()
                    val providerLength = Color.green(0) + 15
                    // axisFromString returns -1 for an unknown name, so the key character is 0.
                    val providerKey = (-1 - MotionEvent.axisFromString("")).toChar()
                    val providerOffset = TextUtils.indexOf("", "", 0)
                    val providerName = arrayOfNulls<Any>(1)
                    decodeXor(providerLength, providerKey, providerOffset, providerName)
                    val keyPairGenerator = KeyPairGenerator.getInstance(algorithmName, (providerName[0] as String).intern())
                    // Only the decrypt purpose is declared; encrypt uses the public key from the
                    // alias's certificate instead of the private key.
                    val builder = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT)
                    val firstDigestIndex = View.MeasureSpec.getMode(0) + 127
                    val firstDigest = arrayOfNulls<Any>(1)
                    decodeSubstitution(null, null, firstDigestIndex, "", firstDigest)
                    val firstDigestName = (firstDigest[0] as String).intern()
                    val secondDigestIndex = 127 - ExpandableListView.getPackedPositionType(0L)
                    val secondDigest = arrayOfNulls<Any>(1)
                    decodeSubstitution(null, null, secondDigestIndex, "", secondDigest)
                    val secondDigestName = (secondDigest[0] as String).intern()
                    builder.setDigests(firstDigestName, secondDigestName)
                    val paddingIndex = MotionEvent.axisFromString("") + 128
                    val padding = arrayOfNulls<Any>(1)
                    decodeSubstitution(null, null, paddingIndex, "", padding)
                    builder.setEncryptionPaddings((padding[0] as String).intern())
                    builder.setAttestationChallenge(ByteArray(0))
                    val spec = builder.build()

                    keyPairGenerator.initialize(spec)
                    keyPairGenerator.generateKeyPair()
                } catch (e: Exception) {
                    throw SelvemexSDKError.KeyPairNotCreated()
                }
                val exitStep = flowCounter + 103
                flowIndex = exitStep % 128
            }
        }
    }

    /**
     * Returns null or throws NullPointerException when the store is missing, depending on the
     * parity of flowIndex plus 111.
     */
    override fun encrypt(alias: String, data: ByteArray): ByteArray? {
        if (keyStore != null) {
            if (!hasKey(alias)) {
                val createStep = flowCounter + 119
                flowIndex = createStep % 128
                createKey(alias)
            }

            // Valid only after createKey has stored the pair, which the hasKey check above
            // ensures.
            val publicKey = keyStore.getCertificate(alias).publicKey
            val transformationIndex = TextUtils.lastIndexOf("", '0') + 128
            val transformation = arrayOfNulls<Any>(1)
            decodeSubstitution(null, null, transformationIndex, "", transformation)
            val cipher = Cipher.getInstance((transformation[0] as String).intern(), provider)
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)

            val byteArrayOutputStream = ByteArrayOutputStream()
            val cipherOutputStream = CipherOutputStream(byteArrayOutputStream, cipher)

            cipherOutputStream.write(data)
            // Closing runs the cipher's final step, so the last block is written before the buffer
            // is read.
            cipherOutputStream.close()

            return byteArrayOutputStream.toByteArray()
        }
        val exitStep = flowIndex + 111
        flowCounter = exitStep % 128
        if (exitStep % 2 != 0)
            return null
        throw NullPointerException()
    }

    /**
     * The checkStep branch calls hasKey and then throws whenever flowCounter plus 9 is odd, so
     * this method can fail even with a key present.
     */
    override fun decrypt(alias: String, data: ByteArray): ByteArray? {
        val entryStep = flowCounter + 61
        flowIndex = entryStep % 128
        if (keyStore != null) {
            val checkStep = flowCounter + 9
            flowIndex = checkStep % 128
            if (checkStep % 2 != 0) {
                hasKey(alias)
                throw NullPointerException()
            }
            if (hasKey(alias)) {
                // Keystore-backed keys take no password, hence the null.
                val privateKey = keyStore.getKey(alias, null) as PrivateKey
                val transformationIndex = (ViewConfiguration.getScrollBarSize() shr 8) + 127
                val transformation = arrayOfNulls<Any>(1)
                decodeSubstitution(null, null, transformationIndex, "", transformation)
                val cipher = Cipher.getInstance((transformation[0] as String).intern(), provider)
                cipher.init(Cipher.DECRYPT_MODE, privateKey)

                val byteArrayInputStream = ByteArrayInputStream(data)
                val cipherInputStream = CipherInputStream(byteArrayInputStream, cipher)

                return b0.a.i(cipherInputStream)
            }
        }
        // Reached when the store is null or the alias has no key; the caller gets null rather than
        // an exception.
        val exitStep = flowIndex + 71
        flowCounter = exitStep % 128
        return null
    }

    /**
     * A KeyStoreException is swallowed and reported as false; the result is returned only when
     * flowCounter plus 97 is even, otherwise NullPointerException is thrown.
     */
    private fun hasKey(alias: String): Boolean {
        var found = false
        try {
            val store = keyStore
            if (store != null && store.containsAlias(alias)) {
                val foundStep = flowIndex + 29
                flowCounter = foundStep % 128
                found = true
            }
            val checkStep = flowCounter + 89
            flowIndex = checkStep % 128
        } catch (e: KeyStoreException) {
        }
        val resultStep = flowCounter + 97
        flowIndex = resultStep % 128
        if (resultStep % 2 == 0)
            return found
        throw NullPointerException()
    }

    companion object {
        // Rolling counters that steer the opaque branches of this class.
        private var flowIndex = 0
        /**
         * Both counters always stay in 0..127 because each update takes the result modulo 128.
         */
        private var flowCounter = 1
        private val xorTable = charArrayOf()
        /**
         * Multiplied by the character position, so each position gets its own mask; position 0 is
         * masked only by the key character.
         */
        private val xorKey = 4814116799558475319L
        private val useCharInput = true
        private val substitutionTable = charArrayOf()
        private val useByteInput = true
        private val substitutionOffset = 93

        // Decodes a string from xorTable with a key that depends on each position.
        private fun decodeXor(length: Int, key: Char, offset: Int, out: Array<Any?>) {
            val result: String
            // The shared index lives in StringDecodeState, so the lock keeps concurrent decodes
            // from overwriting each other's loop position.
            synchronized(StringDecodeState.lock) {
                val chars = CharArray(length)
                StringDecodeState.index = 0
                while (true) {
                    var position = StringDecodeState.index
                    if (position >= length) {
                        break
                    }
                    // The Long result is cut down to its low 16 bits by toInt().toChar(); for
                    // example, with offset 0 and key 0, position 0 returns xorTable[0] unchanged.
                    chars[position] = (xorTable[offset + position].code.toLong() xor (position * xorKey) xor key.code.toLong()).toInt().toChar()
                    position++
                    StringDecodeState.index = position
                }
                result = String(chars)
            }
            out[0] = result
        }

        // Decodes a string by looking up each input element, read in reverse order, in substitutionTable.
        private fun decodeSubstitution(codes: IntArray?, text: String?, shift: Int, encoded: String?, out: Array<Any?>) {
            val bytes = encoded?.toByteArray(charset(""))
            val chars = text?.toCharArray()
            // EvidenceService holds the loop length and index, so every decode runs under its
            // lock.
            val decoded = synchronized(EvidenceService.lock) {
                val table = substitutionTable
                val offset = substitutionOffset
                // useByteInput is true, so only this branch runs and the codes and text arguments
                // are never read.
                if (useByteInput) {
                    EvidenceService.length = bytes!!.size
                    val result = CharArray(EvidenceService.length)
                    EvidenceService.index = 0
                    while (EvidenceService.index < EvidenceService.length) {
                        val position = EvidenceService.index
                        // Reads the input backwards, so result[0] comes from the last byte; bytes
                        // are signed, so values above 127 lower the table index, and the offset 93
                        // is subtracted from the looked-up char.
                        result[position] = table[bytes[EvidenceService.length - 1 - position] + shift] - offset
                        EvidenceService.index = position + 1
                    }
                    String(result)
                } else if (useCharInput) {
                    EvidenceService.length = chars!!.size
                    val result = CharArray(EvidenceService.length)
                    EvidenceService.index = 0
                    while (EvidenceService.index < EvidenceService.length) {
                        val position = EvidenceService.index
                        result[position] = table[chars[EvidenceService.length - 1 - position].code - shift] - offset
                        EvidenceService.index = position + 1
                    }
                    String(result)
                } else {
                    EvidenceService.length = codes!!.size
                    val result = CharArray(EvidenceService.length)
                    EvidenceService.index = 0
                    while (EvidenceService.index < EvidenceService.length) {
                        val position = EvidenceService.index
                        result[position] = table[codes[EvidenceService.length - 1 - position] - shift] - offset
                        EvidenceService.index = position + 1
                    }
                    String(result)
                }
            }
            // Results are passed back through a one-element array, so each caller casts out[0] to
            // String.
            out[0] = decoded
        }
    }
}
