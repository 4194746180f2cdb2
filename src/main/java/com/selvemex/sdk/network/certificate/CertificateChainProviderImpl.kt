/*
 * Reads the certificate chain of a temporary key from the Android Keystore and returns it as
 * PEM-style text. The encryption handler stores the key under a fixed alias. Each certificate is
 * then encoded. The key is deleted afterwards.
 */
package com.selvemex.sdk.network.certificate

import android.util.Base64
import com.selvemex.sdk.crypto.EncryptionHandler
import java.security.KeyStore
import java.security.KeyStoreException

internal class CertificateChainProviderImpl(
    private val encryption: EncryptionHandler
) : CertificateChainProvider {

    override val certificateChain: List<String>?
        get() {
            return try {
                val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
                // A temporary key is stored so its attested certificate chain can be read
                encryption.saveInKeyStore(TEMP_CERT_ALIAS)
                val chain = keyStore.getCertificateChain(TEMP_CERT_ALIAS)
                val certificateChain = chain.map { cert ->
                    val prefix = "-----BEGIN CERTIFICATE-----\n"
                    val postfix = "-----END CERTIFICATE-----"
                    // Base64.DEFAULT wraps lines and ends with a newline, so the END marker starts
                    // on its own line.
                    prefix + Base64.encodeToString(cert.encoded, Base64.DEFAULT) + postfix
                }
                encryption.deleteKeyFromKeyStore(TEMP_CERT_ALIAS)
                certificateChain
            } catch (e: KeyStoreException) {
                // Only a KeyStoreException is caught; the getter then returns null instead of a
                // list.
                return null
            }

        }

    companion object {
        private const val TEMP_CERT_ALIAS = "DDYTempAlias"
    }
}
