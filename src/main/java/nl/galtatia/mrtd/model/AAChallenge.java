package nl.galtatia.mrtd.model;

import app.common.HexUtils;


import java.io.Serializable;
import java.util.Arrays;

/**
 * A challenge used for Active Authentication. The challenge consists of a session identifier
 * and the challenge itself.
 *
 */
public class AAChallenge implements Serializable {
	/**
	 * The challenge is kept private and only handed out as a copy, so its contents are fixed for
	 * the object's lifetime.
	 */
	private static final long serialVersionUID = -6116334664202219877L;

	private final String sessionId;
	private final byte[] challenge;
	private final long expiryTime;
	
	/**
	 * Creates an {@link AAChallenge} from the given arguments.
	 * 
	 * @param sessionId session identifier
	 * @param challenge byte array representing the challenge
	 * @param expiryTime expiration timestamp for this challenge
	 */
	public AAChallenge(String sessionId, final byte[] challenge, long expiryTime) {
		this.sessionId = sessionId;
		// A null challenge stays null. Otherwise the array is copied, so later edits to the
		// caller's array cannot change this object's equals or hashCode.
		if (challenge == null) {
			this.challenge = null;
		} else {
			this.challenge = new byte[challenge.length];
			System.arraycopy(challenge, 0, this.challenge, 0, challenge.length);
		}
		this.expiryTime = expiryTime;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		AAChallenge other = (AAChallenge) obj;
		if (!Arrays.equals(challenge, other.challenge)) {
			return false;
		}
		if (expiryTime != other.expiryTime) {
			return false;
		}
		if (sessionId == null) {
			if (other.sessionId != null) {
				return false;
			}
		} else if (!sessionId.equals(other.sessionId)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns a new copy on each call, or null if built with null. Callers cannot alter the stored
	 * bytes.
	 */
	public byte[] getChallenge() {
		if (challenge == null) { return null; }
		byte[] result = new byte[challenge.length];
		System.arraycopy(challenge, 0, result, 0, result.length);
		return result;
	}

	public long getExpiryTime() {
		return expiryTime;
	}

	public String getSessionId() {
		return sessionId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// seed combined with the challenge's hash
		int result = (403 + Arrays.hashCode(challenge)) * prime;
		// Folds the 64-bit expiry into an int. For example, 0x100000001 XOR 0x1 gives 0x100000000,
		// which casts to 0.
		result = prime * (result + (int) (expiryTime ^ (expiryTime >>> 32)));
		result += (sessionId == null ? 0 : sessionId.hashCode());
		return result;
	}

	@Override
	public String toString(){
		final StringBuilder sb = new StringBuilder();
		sb.append("AAChallenge [")
				.append("sessionId: ").append(sessionId)
				.append(", challenge: ").append(HexUtils.toHex(challenge))
				.append(", expiryTime: ").append(expiryTime)
				.append("]");
		return sb.toString();
	}
}
