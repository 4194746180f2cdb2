/*
 * Indexes CA certificates by subject name so that a certificate's issuing CA can be found by
 * issuer name and then confirmed by its signature. The constructor groups the given CAs into
 * ordered, duplicate-free sets per subject. map() searches the set for the certificate's issuer
 * and returns the first CA whose key verifies it, or null.
 */
package app.certs

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

class IssuerCertIndex(
    vararg caCerts: X509Certificate
) : CertificateMapper {

    /**
     * Insertion order is kept, so candidates are tried in the order they were passed.
     */
    val certsByIssuer = LinkedHashMap<X500Principal, LinkedHashSet<X509Certificate>>()

    init {
        for (ca in caCerts) {
            certsByIssuer
                .getOrPut(ca.subjectX500Principal) { LinkedHashSet() }
                .add(ca)
        }
    }

    // Returns the CA whose subject matches the issuer and whose key verifies the certificate's signature.
    override fun map(cert: X509Certificate): X509Certificate? {
        // Several CAs can share one subject, so each is tried; any verify failure moves on to the
        // next.
        certsByIssuer[cert.issuerX500Principal]?.forEach { issuer ->
            try {
                cert.verify(issuer.publicKey)
                return issuer
            } catch (e: Exception) {
                // try next candidate
            }
        }
        return null
    }

    /**
     * Equality depends only on the indexed contents, so two instances built from the same
     * certificates are equal.
     */
    override fun equals(other: Any?): Boolean = other === this ||
            (other is IssuerCertIndex &&
                    other.certsByIssuer == certsByIssuer)

    override fun hashCode(): Int {
        return certsByIssuer.hashCode()
    }
}
