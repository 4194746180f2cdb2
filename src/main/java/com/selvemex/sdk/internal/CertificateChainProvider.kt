/*
 * Reads the certificate chain of one key store entry and returns each certificate Base64-encoded
 * between two fixed strings, or null on a KeyStoreException. The CertificateStore is notified
 * around the read. The store type, alias and wrapper strings all come from decodeString, which
 * uses cipherKey from the companion's init.
 */
package com.selvemex.sdk.internal

import android.graphics.Color
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.Base64
import android.view.KeyEvent
import android.view.ViewConfiguration
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.cert.Certificate

/**
 * A [CertificateProvider] that reads a certificate chain from a [KeyStore].
 *
 * @param store The [CertificateStore] called before and after the chain is read.
 */
internal class CertificateChainProvider(
    private val store: CertificateStore
) : CertificateProvider {
    override fun certificateChain(): List<String>? {
        return try {
            // The store must be loaded before it is read, because KeyStore methods throw
            // KeyStoreException on an unloaded instance. getInstance also throws it when no
            // provider offers the type, and both cases end in null.
            KeyStore.getInstance(decodeString("", TextUtils.getCapsMode("", 0, 0) + 3719).intern()).let { keyStore ->
                keyStore.load(null)
                store.storeCertificateChainSentAt(
                    decodeString("", 50586 - KeyEvent.getModifierMetaStateMask().toByte()).intern()
                )
                // A missing alias or an entry without a chain gives null here, and ?.map carries
                // it through, so the method returns null rather than an empty list.
                val chain: Array<Certificate>? = keyStore.getCertificateChain(
                    decodeString("", (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 50587).intern()
                )
                val pem = chain?.map { cert ->
                    val data = cert.encoded
                    // Base64.DEFAULT wraps lines and adds a trailing newline, so each entry spans
                    // several lines.
                    val base64 = Base64.encodeToString(data, Base64.DEFAULT)
                    val prefix = decodeString("", 50767 - (ViewConfiguration.getJumpTapTimeout() shr 16)).intern()
                    val suffix = decodeString("", Color.green(0) + 49739).intern()
                    counterState = (counterBase + 49) % 128
                    "$prefix$base64$suffix"
                }
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                store.getCertificateChainSentAt(
                    decodeString("", 50587 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).intern()
                )
                counterState = (counterBase + 89) % 128
                pem
            }
        } catch (ignore: KeyStoreException) {
            null
        }
    }

    companion object {
        private var counterBase = 1
        private var counterState = 0
        private var cipherKey = 0L

        /**
         * Runs once, before any decodeString call, so cipherKey is set before a string is decoded.
         */
        init {
            initCipherKey()
            android.os.Process.getThreadPriority(0)
            ViewConfiguration.getEdgeSlop()
            KeyEvent.getDeadChar(0, 0)
            counterState = (counterBase + 47) % 128
        }

        @JvmStatic
        fun initCipherKey() {
            cipherKey = -7090547349970952010L
        }

        // XOR-decodes an embedded string; the shared cipher state is guarded by its lock.
        private fun decodeString(encoded: String, key: Int): String {
            val source = encoded.toCharArray()
            val decoded: String
            synchronized(XorCipherState.lock) {
                XorCipherState.multiplier = key
                val chars = CharArray(source.size)
                XorCipherState.index = 0
                while (true) {
                    val index = XorCipherState.index
                    if (index >= source.size) {
                        break
                    }
                    // Multiplication binds tighter than infix xor, so each char is XORed with
                    // multiplier times its index. It is then XORed with the 64-bit key and cut to
                    // its low 16 bits by toInt and toChar.
                    chars[index] = ((source[index].code xor XorCipherState.multiplier * index).toLong() xor cipherKey)
                        .toInt().toChar()
                    XorCipherState.index++
                }
                decoded = String(chars)
            }
            return decoded
        }
    }
}
