package com.selvemex.sdk.network.certificate

/**
 * Interface for an object which can provide a certificate chain.
 */
internal interface CertificateChainProvider {
    /**
     * Null when the certificate chain could not be read from the key store.
     */
    val certificateChain: List<String>?
}
