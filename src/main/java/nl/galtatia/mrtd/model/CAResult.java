/*
 * Keeps the results of a chip authentication run: a key id, the PCD key pair, an OID string and an
 * encrypted response APDU. Every key or object is held as its encoded bytes, so the instance can
 * be serialized, and each getter rebuilds the object from those bytes on every call. Key factories
 * from a shared Bouncy Castle provider are built once, when the class is loaded. They decode the
 * public key as X.509 and the private key as ECDH first, then DH. Equality and hashing compare the
 * stored bytes by content.
 */
package nl.galtatia.mrtd.model;

import security.BouncyCastleProviderHolder;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.scuba.smartcards.ResponseAPDU;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jmrtd.protocol.EACCAResult;

public class CAResult implements Serializable {
	private static final long serialVersionUID = 37773234L;

	private static final Logger LOGGER = Logger.getLogger("nl.galtatia");
	/**
	 * Shared by all instances and set once in the static block. The X.509 factory decodes public
	 * keys; the ECDH and DH factories are tried in that order for private keys.
	 */
	private static final KeyFactory x509KeyFactory;
	private static final KeyFactory ecdhKeyFactory;
	private static final KeyFactory dhKeyFactory;

	/**
	 * Key material is held as encoded bytes rather than as key objects so the instance stays
	 * serializable.
	 */
	private byte[] keyIdBytes;
	private byte[] pcdPublicKeyBytes;
	/**
	 * Expected to hold a PKCS#8 encoding, because getPcdPrivateKey only decodes it through
	 * PKCS8EncodedKeySpec.
	 */
	private byte[] pcdPrivateKeyBytes;
	private String oid;
	private byte[] encryptedResponseBytes;

	static {
		// If the provider lacks any of the three algorithms, class initialisation fails with
		// IllegalStateException, and no instance can be created.
		BouncyCastleProvider provider;
		KeyFactory x509KeyFactoryTmp = null;
		try {
			provider = BouncyCastleProviderHolder.provider;
			x509KeyFactoryTmp = KeyFactory.getInstance("X.509", provider);
		} catch (final NoSuchAlgorithmException nsae) {
			throw new IllegalStateException("Could not load x509 key factory", nsae);
		}
		x509KeyFactory = x509KeyFactoryTmp;

		KeyFactory ecdhKeyFactoryTmp = null;
		try {
			ecdhKeyFactoryTmp = KeyFactory.getInstance("ECDH", provider);
		} catch (final NoSuchAlgorithmException nsae) {
			throw new IllegalStateException("Could not load ecdh key factory", nsae);
		}
		ecdhKeyFactory = ecdhKeyFactoryTmp;

		KeyFactory dhKeyFactoryTmp = null;
		try {
			dhKeyFactoryTmp = KeyFactory.getInstance("DH", provider);
		} catch (final NoSuchAlgorithmException nsae) {
			throw new IllegalStateException("Could not load dh key factory", nsae);
		}
		dhKeyFactory = dhKeyFactoryTmp;
	}

	public CAResult(final BigInteger keyId, final PublicKey pcdPublicKey, final PrivateKey pcdPrivateKey, final String oid, final ResponseAPDU encryptedResponse) {
		// Null arguments are stored as null. toByteArray gives the minimal two's-complement form,
		// so a key id of 255 becomes {0x00, 0xFF}, and getKeyId turns it back into 255.
		this.keyIdBytes = keyId == null ? null : keyId.toByteArray();
		this.pcdPublicKeyBytes = pcdPublicKey == null ? null : pcdPublicKey.getEncoded();
		this.pcdPrivateKeyBytes = pcdPrivateKey == null ? null : pcdPrivateKey.getEncoded();
		this.oid = oid;
		this.encryptedResponseBytes = encryptedResponse == null ? null : encryptedResponse.getBytes();
	}

	public CAResult(final EACCAResult eacCaResult, final String oid, final ResponseAPDU encryptedResponse) {
		// Takes the key id and both PCD keys from the EACCAResult, so eacCaResult itself must not
		// be null.
		this(eacCaResult.getKeyId(), eacCaResult.getPCDPublicKey(), eacCaResult.getPCDPrivateKey(), oid, encryptedResponse);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final CAResult other = (CAResult)obj;
		// Arrays are compared by content, so two instances built from equal keys and responses are
		// equal even though the getters create new objects on each call.
		if (!Arrays.equals(this.encryptedResponseBytes, other.encryptedResponseBytes)) {
			return false;
		}
		if (!Arrays.equals(this.keyIdBytes, other.keyIdBytes)) {
			return false;
		}
		if (this.oid == null) {
			if (other.oid != null) {
				return false;
			}
		} else if (!this.oid.equals(other.oid)) {
			return false;
		}
		if (!Arrays.equals(this.pcdPrivateKeyBytes, other.pcdPrivateKeyBytes)) {
			return false;
		}
		if (!Arrays.equals(this.pcdPublicKeyBytes, other.pcdPublicKeyBytes)) {
			return false;
		}
		return true;
	}

	public ResponseAPDU getEncryptedResponse() {
		// Returns a new ResponseAPDU over the stored bytes on each call.
		return encryptedResponseBytes == null ? null : new ResponseAPDU(encryptedResponseBytes);
	}

	public BigInteger getKeyId() {
		return keyIdBytes == null ? null : new BigInteger(keyIdBytes);
	}

	public String getOid() {
		return oid;
	}

	public PrivateKey getPcdPrivateKey() {
		if (pcdPrivateKeyBytes == null) {
			return null;
		}

		try {
			// A key the ECDH factory rejects is logged only at FINE, because the DH attempt below
			// may still succeed.
			return ecdhKeyFactory.generatePrivate(new PKCS8EncodedKeySpec(pcdPrivateKeyBytes));
		} catch (final InvalidKeySpecException e) {
			// ECDH Key incompatible, try DH key
			LOGGER.log(Level.FINE, "Could not decode private key as ECDH key. Continue trying with DH", e);
		}

		try {
			return dhKeyFactory.generatePrivate(new PKCS8EncodedKeySpec(pcdPrivateKeyBytes));
		} catch (final InvalidKeySpecException e) {
			// Both factories rejected the bytes, so the caller gets null rather than an exception.
			LOGGER.log(Level.SEVERE, "Could not decode private key", e);
		}
		return null;
	}

	public PublicKey getPcdPublicKey() {
		if (pcdPublicKeyBytes == null) {
			return null;
		}

		try {
			// The bytes are read as an X.509 SubjectPublicKeyInfo encoding. On failure the error
			// is logged at SEVERE and null is returned.
			return x509KeyFactory.generatePublic(new X509EncodedKeySpec(pcdPublicKeyBytes));
		} catch (final InvalidKeySpecException e) {
			LOGGER.log(Level.SEVERE, "Could not decode public key", e);
		}
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same five fields as equals, so equal instances get equal hash codes.
		result = prime * result + Arrays.hashCode(encryptedResponseBytes);
		result = prime * result + Arrays.hashCode(keyIdBytes);
		result = prime * result + ((oid == null) ? 0 : oid.hashCode());
		result = prime * result + Arrays.hashCode(pcdPrivateKeyBytes);
		result = prime * result + Arrays.hashCode(pcdPublicKeyBytes);
		return result;
	}

	public void setEncryptedResponse(final ResponseAPDU encryptedResponse) {
		// Unlike the constructor, the object setters dereference their argument, so passing null
		// throws NullPointerException.
		this.encryptedResponseBytes = encryptedResponse.getBytes();
	}

	public void setEncryptedResponseBytes(final byte[] encryptedResponseBytes) {
		// The byte-array setters keep the given array reference as is, so later changes to that
		// array show through this instance.
		this.encryptedResponseBytes = encryptedResponseBytes;
	}

	public void setKeyId(final BigInteger keyId) {
		this.keyIdBytes = keyId == null ? null : keyId.toByteArray();
	}

	public void setOid(final String oid) {
		this.oid = oid;
	}

	public void setPcdPrivateKey(final PrivateKey pcdPrivateKey) {
		this.pcdPrivateKeyBytes = pcdPrivateKey.getEncoded();
		// The encoding is stored whatever its format. A non-PKCS#8 key is only logged here, and
		// getPcdPrivateKey still reads it through PKCS8EncodedKeySpec.
		if (!"PKCS#8".equals(pcdPrivateKey.getFormat())) {
			LOGGER.severe("Private key in CAResult is of incompatible type: " + pcdPrivateKey.getFormat());
		}
	}

	public void setPcdPrivateKeyBytes(final byte[] pcdPrivateKeyBytes) {
		this.pcdPrivateKeyBytes = pcdPrivateKeyBytes;
	}

	public void setPcdPublicKey(final PublicKey pcdPublicKey) {
		this.pcdPublicKeyBytes = pcdPublicKey.getEncoded();
	}

	public void setPcdPublicKeyBytes(final byte[] pcdPublicKeyBytes) {
		this.pcdPublicKeyBytes = pcdPublicKeyBytes;
	}

	@Override
	public String toString() {
		// Builds the text through the getters, so both keys are decoded here. Any decoding failure
		// is logged and then printed as null.
		return "CAResult [keyId=" + getKeyId() + ", pcdPublicKey=" + getPcdPublicKey() + ", pcdPrivateKey=" + getPcdPrivateKey() + ", oid=" + oid
				+ ", encryptedResponseBytes=" + Arrays.toString(encryptedResponseBytes) + "]";
	}
}
