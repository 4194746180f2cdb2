/*
 * Wraps a platform X509TrustManager so that server certificates pass the delegate's normal
 * validation first and then, when a pin checker is set, an extra test on the leaf certificate. A
 * failed pin test throws a CertificateException whose message embeds the value from
 * oc.f_2.b_2.c(leaf).a(). Client checks and the accepted issuers come straight from the delegate.
 */
package com.selvemex.sdk.internal

import android.annotation.SuppressLint
import android.text.TextUtils
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

@SuppressLint(value = ["CustomX509TrustManager", "TrustAllX509TrustManager"])
internal class PinningTrustManager(
    private val delegate: X509TrustManager,
    @Volatile var pinChecker: oc.f_2.c_2? = null
) : X509TrustManager {

    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        delegate.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {
        // require throws IllegalArgumentException rather than CertificateException, so an empty
        // chain or authType fails before the delegate runs.
        require(chain.isNotEmpty()) { decode("", (android.os.Process.myPid() shr 22) + 16649) }
        require(authType.isNotEmpty()) { decode("", 16648 - TextUtils.lastIndexOf("", '0')) }
        // The delegate runs first, so the pin step only sees chains the delegate has already
        // accepted.
        delegate.checkServerTrusted(chain, authType)

        // Pinning is only enforced when a checker has been set.
        val checker = pinChecker
        if (checker != null) {
            // Only the first certificate in the chain, the leaf, goes through the pin check.
            val leaf = chain.first()
            if (!checker.a(leaf)) {
                val hash = oc.f_2.b_2.c(leaf).a()
                throw CertificateException(
                    "${decode("", 45076 - android.os.Process.getGidForName(""))}$hash${decode("", 56112 - android.os.Process.getGidForName(""))}"
                )
            }
        }
    }

    override fun getAcceptedIssuers(): Array<out X509Certificate>? = delegate.acceptedIssuers

    private companion object {
        private const val STRING_KEY: Long = -5994644475399851756L

        // XOR-decodes an obfuscated message string with a per-character key.
        private fun decode(encoded: String, key: Int): String {
            val chars = encoded.toCharArray()
            val decoded = CharArray(chars.size)
            for (index in chars.indices) {
                // The XOR with the Long constant is cut down by toInt to its low 32 bits, and
                // toChar then keeps only the low 16.
                decoded[index] = ((chars[index].code xor (key * index)).toLong() xor STRING_KEY).toInt().toChar()
            }
            return String(decoded)
        }
    }
}
