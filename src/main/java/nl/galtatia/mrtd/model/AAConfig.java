package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;

/**
 * Configuration details used for Active Authentication.
 * These details consist of:
 * 	the public key of the Active Authentication keypair,
 * 	the digest algorithm to be used, and
 * 	the signature algorithm to be used.
 * 
 *
 */
public class AAConfig implements Serializable {
	private static final long serialVersionUID = -1813854547075831504L;
	
	/**
	 * Any of these may be null. equals, hashCode and toString all handle null fields.
	 */
	private PublicKey publicKey;
	private String digestAlgorithm;
	private String signatureAlgorithm;
	
	public AAConfig(PublicKey publicKey, String digestAlgorithm, String signatureAlgorithm) {
		this.publicKey = publicKey;
		this.digestAlgorithm = digestAlgorithm;
		this.signatureAlgorithm = signatureAlgorithm;
	}
	
	/**
	 * Uses the same three fields as hashCode, so equal configs hash alike.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) { return true; }
		if (obj == null) { return false; }
		if (getClass() != obj.getClass()) { return false; }
		AAConfig other = (AAConfig) obj;
		if (digestAlgorithm == null) {
			if (other.digestAlgorithm != null) { return false; }
		} else if (!digestAlgorithm.equals(other.digestAlgorithm)) { return false; }
		if (publicKey == null) {
			if (other.publicKey != null) { return false; }
		} else if (!publicKey.equals(other.publicKey)) { return false; }
		if (signatureAlgorithm == null) {
			if (other.signatureAlgorithm != null) { return false; }
		} else if (!signatureAlgorithm.equals(other.signatureAlgorithm)) { return false; }
		return true;
	}
	
	/**
	 * Returns the digest algorithm config for AA.
	 * 
	 * @return the digest algorithm config
	 */
	public String getDigestAlgorithm() {
		return digestAlgorithm;
	}
	
	/**
	 * Returns the public key of the AA keypair.
	 * 
	 * @return the public key of the AA keypair
	 */
	public PublicKey getPublicKey() {
		return publicKey;
	}
	
	/**
	 * Returns the signature algorithm config for AA.
	 * 
	 * @return the signature algorithm config
	 */
	public String getSignatureAlgorithm() {
		return signatureAlgorithm;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (digestAlgorithm == null ? 0 : digestAlgorithm.hashCode());
		result = prime * result + (publicKey == null ? 0 : publicKey.hashCode());
		result = prime * result + (signatureAlgorithm == null ? 0 : signatureAlgorithm.hashCode());
		return result;
	}
	
	/**
	 * Never prints key material. Only the key's algorithm name appears, plus the modulus size for
	 * RSA.
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("AAConfig [");
		
		String keyAlg = null;
		// With no key, the text shows "publicKey: null".
		if (publicKey == null) {
			keyAlg = "null";
		} else {
			keyAlg = publicKey.getAlgorithm();
			if (publicKey instanceof RSAPublicKey) {
				RSAPublicKey rsaPubKey = (RSAPublicKey)publicKey;
				// The bit length of the modulus is reported, so a 2048-bit RSA key prints as "RSA
				// [2048 bit]".
				int modLength = rsaPubKey.getModulus().bitLength();
				keyAlg += " [" + modLength + " bit]"; 
			} else if (publicKey instanceof ECPublicKey) {
				// no key size is shown for EC keys
			}
		}
		
		builder.append("publicKey: ").append(keyAlg)
				.append(", digestAlgorithm: ").append(digestAlgorithm)
				.append(", signatureAlgorithm: ").append(signatureAlgorithm);
		builder.append("]");
		return builder.toString();
	}

}
