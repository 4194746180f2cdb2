package app.certs;

import java.security.cert.X509Certificate;

/**
 * Applies arbitrary mapping logic to a X509Certificate.
 */
public interface CertificateMapper {
	/**
	 * Returns the mapped certificate; whether it is cert itself is up to the implementation.
	 */
	public abstract X509Certificate map(X509Certificate cert);
}
