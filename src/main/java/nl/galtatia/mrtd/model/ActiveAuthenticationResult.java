/*
 * Holds the outcome of one Active Authentication exchange: the configuration used (public key and
 * algorithms), the challenge sent and the response received. The constructor stores its own copies
 * of both arrays. equals and hashCode compare the arrays by content rather than by reference.
 */
package nl.galtatia.mrtd.model;

import app.common.HexUtils;


import java.io.Serializable;
import java.util.Arrays;

public class ActiveAuthenticationResult implements Serializable {
	private static final long serialVersionUID = 7107642987735114426L;
	
	private AAConfig aaConfig;
	private byte[] challenge;
	private byte[] response;
	
	/**
	 * Null arrays stay null, and other arrays are copied, so later changes to the caller's arrays
	 * do not reach this object.
	 */
	public ActiveAuthenticationResult(AAConfig aaConfig, final byte[] challenge, byte[] response) {
		this.aaConfig = aaConfig;
		
		if (challenge == null) {
			this.challenge = null;
		} else {
			this.challenge = new byte[challenge.length];
			System.arraycopy(challenge, 0, this.challenge, 0, challenge.length);
		}
		
		if (response == null) {
			this.response = null;
		} else {
			this.response = new byte[response.length];
			System.arraycopy(response, 0, this.response, 0, response.length);
		}
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) { return true; }
		if (obj == null) { return false; }
		if (getClass() != obj.getClass()) { return false; }
		final ActiveAuthenticationResult other = (ActiveAuthenticationResult) obj;
		// Null-safe config check: two null configs match, and a non-null config defers to
		// AAConfig.equals, which itself rejects null.
		if (aaConfig == null && other.aaConfig != null) { return false; }
		if (aaConfig != null) {
			if (!aaConfig.equals(other.aaConfig)) { return false; }
		}
		if (!Arrays.equals(challenge, other.challenge)) { return false; }
		if (!Arrays.equals(response, other.response)) { return false; }
		return true;
	}
	
	public AAConfig getAAConfig() {
		return aaConfig;
	}
	
	/**
	 * Returns the challenge.
	 * 
	 * @return the challenge
	 */
	public byte[] getChallenge() {
		// Hands out a fresh copy, so callers cannot change the stored challenge.
		if (challenge == null) { return null; }
		byte[] result = new byte[challenge.length];
		System.arraycopy(challenge, 0, result, 0, result.length);
		return result;
	}
	
	/**
	 * Returns the AA response.
	 * 
	 * @return the AA response
	 */
	public byte[] getResponse() {
		return response;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (aaConfig == null ? 0 : aaConfig.hashCode());
		// combines the running hash with the challenge's hash
		result = (prime * result + Arrays.hashCode(challenge)) * prime;
		result = result + Arrays.hashCode(response);
		return result;
	}
	
	@Override
	public String toString() {
		return "ActiveAuthenticationResult [" +
				"aaConfig=" + aaConfig +
				", challenge=" + HexUtils.toHex(challenge) +
				", response=" + HexUtils.toHex(response) +
				"]";
	}

}
