/*
 * Records the outcome of three document access protocols (BAC, PACE and EAC terminal
 * authentication) for one session, plus which credential types were used. Each protocol has a
 * Verdict, a ReasonCode and an optional protocol result, and BAC and PACE also keep the key that
 * was tried. Each protocol's group of fields is written together by one synchronized setter, and
 * read one field at a time through synchronized getters. equals and hashCode use the same fields,
 * which do not include paceInfo.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.security.spec.KeySpec;
import java.util.List;

import org.jmrtd.AccessKeySpec;
import org.jmrtd.lds.PACEInfo;
import org.jmrtd.protocol.BACResult;
import org.jmrtd.protocol.EACTAResult;
import org.jmrtd.protocol.PACEResult;

/**
 * Status of access control protocols during passport session.
 */
public class AccessControlStatus implements Serializable {
	private static final long serialVersionUID = 1223379260619466063L;

	/**
	 * Gives the cause behind a Verdict; it is stored next to each verdict and is not derived from
	 * it.
	 */
	public enum ReasonCode {
		UNKNOWN,
		SUCCEEDED,
		PRESENCE_DETECTED,
		NOT_SUPPORTED,
		UNEXPECTED_EXCEPTION_FAILURE,
		UNSUPPORTED_KEY_TYPE_FAILURE,
		READ_ERROR_CONFIG_FAILURE,
		USING_ALTERNATIVE_CONTROL,
		INSUFFICIENT_CREDENTIALS
	};

	/**
	 * Each verdict carries two flags: isPresent is true for the three PRESENT_* values, and
	 * isSucceeded is true only for PRESENT_SUCCEEDED.
	 */
	public enum Verdict {
		UNKNOWN(false, false),
		NOT_PRESENT(false, false),
		PRESENT_NOT_PERFORMED(true, false),
		PRESENT_FAILED(true, false),
		PRESENT_SUCCEEDED(true, true);

		private final boolean isPresent;
		private final boolean isSucceeded;

		private Verdict(boolean isPresent, boolean isSucceeded) {
			this.isPresent = isPresent;
			this.isSucceeded = isSucceeded;
		}

		public boolean isPresent() {
			return isPresent;
		}

		public boolean isSucceeded() {
			return isSucceeded;
		}
	};

	public enum AccessCredentialType {
		NONE,
		UNKNOWN,
		BAC,
		BAP,
		CAN
	};

	/**
	 * Each protocol's verdict, reason, key and result are set together, so they always come from
	 * the same setter call.
	 */
	private Verdict bac;
	private ReasonCode bacReason;
	private BACResult bacResult;
	private Verdict pace;
	private ReasonCode paceReason;
	private PACEResult paceResult;
	private PACEInfo paceInfo;
	private Verdict eacTA;
	private ReasonCode eacTAReason;
	private EACTAResult eacTAResult;
	private List<AccessCredentialType> credentialTypesUsed;

	private AccessKeySpec triedBACKey;
	private AccessKeySpec triedPACEKey;

	/**
	 * Every protocol starts as UNKNOWN with a null reason and no key, info or result, while the
	 * credential list stays null.
	 */
	@SuppressWarnings("deprecation")
	public AccessControlStatus() {
		this.setAll(Verdict.UNKNOWN, null);
	}

	/**
	 * The order is PACE, then BAC, then EAC-TA, then the credential list. The key parameters are
	 * already AccessKeySpec, so the type checks in setPACE and setBAC cannot throw here.
	 */
	public AccessControlStatus(Verdict pace, ReasonCode paceReason, AccessKeySpec paceKey, PACEInfo paceInfo, PACEResult paceResult,
							   Verdict bac, ReasonCode bacReason, AccessKeySpec bacKey, BACResult bacResult,
							   Verdict eacTA, ReasonCode eacTAReason, EACTAResult eacTAResult,
							   List<AccessCredentialType> credentialTypesUsed) {
		this.setPACE(pace, paceReason, paceKey, paceInfo, paceResult);
		this.setBAC(bac, bacReason, bacKey, bacResult);
		this.setEACTA(eacTA, eacTAReason, eacTAResult);
		this.setCredentialTypesUsed(credentialTypesUsed);
	}

	public AccessControlStatus(Verdict pace, ReasonCode paceReason, AccessKeySpec triedPACEKey, PACEInfo paceInfo, PACEResult paceResult,
							   Verdict bac, ReasonCode bacReason, AccessKeySpec triedBACKey, BACResult bacResult,
							   Verdict eacTA, ReasonCode eacTAReason, EACTAResult eacTAResult) {
		// Same as the full constructor, but with the credential type list left null.
		this(pace, paceReason, triedPACEKey, paceInfo, paceResult,
			 bac, bacReason, triedBACKey, bacResult,
			 eacTA, eacTAReason, eacTAResult,
			 null);
	}

	/**
	 * Joins the enum names with commas and no spaces, so [BAC, CAN] becomes "BAC,CAN". A null or
	 * empty list gives the empty string.
	 */
	private static String toString(List<AccessCredentialType> credentialTypesUsed) {
		if (credentialTypesUsed == null|| credentialTypesUsed.isEmpty()) {
			return "";
		} else {
			StringBuilder sb = new StringBuilder();

			boolean first = true;
			for (AccessCredentialType type: credentialTypesUsed) {
				if (first) {
					first = false;
				} else {
					sb.append(',');
				}
				sb.append(type.toString());
			}

			return sb.toString();
		}
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("bac: ").append(bac)
			   .append(", pace: ").append(pace)
			   .append(", eacTA: ").append(eacTA)
			   .append(", credentialTypesUsed: ").append(toString(credentialTypesUsed))
			   .append("]");
		return builder.toString();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		AccessControlStatus other = (AccessControlStatus) obj;		
		// Enum fields are compared with != because each enum constant exists only once.
		if (bac != other.bac) return false;
		if (bacReason != other.bacReason) return false;
		if (eacTAReason != other.eacTAReason) return false;
		if (eacTAResult == null) {
			if (other.eacTAResult != null) return false;
		} else if (!eacTAResult.equals(other.eacTAResult)) return false;
		if (eacTA != other.eacTA) return false;
		if (pace != other.pace) return false;
		if (paceReason != other.paceReason) return false;
		if (triedBACKey == null) {
			if (other.triedBACKey != null) return false;
		} else if (!triedBACKey.equals(other.triedBACKey)) return false;
		if (bacResult == null) {
			if (other.bacResult != null) return false;
		} else if (!bacResult.equals(other.bacResult)) return false;
		if (triedPACEKey == null) {
			if (other.triedPACEKey != null) return false;
		} else if (!triedPACEKey.equals(other.triedPACEKey)) return false;
		if (paceResult == null) {
			if (other.paceResult != null) return false;
		} else if (!paceResult.equals(other.paceResult)) return false;
		// List.equals depends on order, so the same credential types in a different order are not
		// equal.
		if (credentialTypesUsed == null) {
			if (other.credentialTypesUsed != null) return false;
		} else if (!credentialTypesUsed.equals(other.credentialTypesUsed)) return false;
		return true;
	}

	public synchronized Verdict getBAC() {
		return bac;
	}

	public synchronized ReasonCode getBACReason() {
		return bacReason;
	}

	public synchronized BACResult getBACResult() {
		return bacResult;
	}

	public List<AccessCredentialType> getCredentialTypesUsed() {
		return credentialTypesUsed;
	}

	public synchronized Verdict getEACTA() {
		return eacTA;
	}

	public synchronized ReasonCode getEACTAReason() {
		return eacTAReason;
	}

	public synchronized EACTAResult getEACTAResult() {
		return eacTAResult;
	}

	public synchronized Verdict getPACE() {
		return pace;
	}

	public synchronized PACEInfo getPACEInfo() {
		return paceInfo;
	}

	public synchronized ReasonCode getPACEReason() {
		return paceReason;
	}

	public synchronized PACEResult getPACEResult() {
		return paceResult;
	}

	public synchronized KeySpec getTriedBACEntry() {
		return triedBACKey;
	}

	public synchronized KeySpec getTriedPACEKey() {
		return triedPACEKey;
	}

	@Override
	public int hashCode() {
		final int prime = 333667;
		// The seed is 12345679 plus the bac hash, and then eleven fields are each folded in with a
		// multiply by 333667. The int arithmetic wraps on overflow. Enum hashes are
		// identity-based, so the value can differ between JVM runs.
		int result = 12345679 + (bac == null ? 0 : bac.hashCode());
		result = prime * result + (bacReason == null ? 0 : bacReason.hashCode());
		result = prime * result + (eacTAReason == null ? 0 : eacTAReason.hashCode());
		result = prime * result + (eacTAResult == null ? 0 : eacTAResult.hashCode());
		result = prime * result + (eacTA == null ? 0 : eacTA.hashCode());
		result = prime * result + (pace == null ? 0 : pace.hashCode());
		result = prime * result + (paceReason == null ? 0 : paceReason.hashCode());
		result = prime * result + (triedBACKey == null ? 0 : triedBACKey.hashCode());
		result = prime * result + (bacResult == null ? 0 : bacResult.hashCode());
		result = prime * result + (triedPACEKey == null ? 0 : triedPACEKey.hashCode());
		result = prime * result + (paceResult == null ? 0 : paceResult.hashCode());
		result = prime * result + (credentialTypesUsed == null ? 0 : credentialTypesUsed.hashCode());
		return result;
	}
	
	/**
	 * Needs a non-null bac verdict. The no-argument constructor sets it to UNKNOWN, but the other
	 * constructors pass it through as given.
	 */
	public boolean isBACPresent() {
		return bac.isPresent();
	}

	public boolean isBACSucceeded() {
		return bac.isSucceeded();
	}

	public boolean isEACTAPresent() {
		return eacTA.isPresent();
	}

	public boolean isEACTASucceeded() {
		return eacTA.isSucceeded();
	}

	public boolean isPACEPresent() {
		return pace.isPresent();
	}

	public boolean isPACESucceeded() {
		return pace.isSucceeded();
	}

	/**
	 * Writes the same verdict and reason to all three protocols and clears their keys, PACE info
	 * and results, but leaves credentialTypesUsed as it is.
	 */
	@Deprecated
	public synchronized void setAll(final Verdict verdict, final ReasonCode reasonCode) {
		this.setBAC(verdict, reasonCode, null, null);
		this.setEACTA(verdict, reasonCode, null);
		this.setPACE(verdict, reasonCode, null, null, null);
	}

	/**
	 * The tried key must be null or an AccessKeySpec. Otherwise an IllegalArgumentException is
	 * thrown before any field is assigned, so a rejected call leaves the BAC state unchanged.
	 */
	public synchronized void setBAC(Verdict bac, ReasonCode bacReason, KeySpec triedBACKey, BACResult bacResult) {
		if (triedBACKey != null && !(triedBACKey instanceof AccessKeySpec)) {
			throw new IllegalArgumentException("Was expecting an access key spec (BAC)");
		}
		this.bac = bac;
		this.bacReason = bacReason;
		this.triedBACKey = (AccessKeySpec)triedBACKey;
		this.bacResult = bacResult;
	}

	public void setCredentialTypesUsed(List<AccessCredentialType> credentialTypesUsed) {
		this.credentialTypesUsed = credentialTypesUsed;
	}

	public synchronized void setEACTA(final Verdict eacTA, final ReasonCode eacTAReason, final EACTAResult eacTAResult) {
		this.eacTA = eacTA;
		this.eacTAReason = eacTAReason;
		this.eacTAResult = eacTAResult;
	}

	/**
	 * Uses the same key type rule as setBAC: a non-AccessKeySpec key is rejected before any of the
	 * five PACE fields is written.
	 */
	public synchronized void setPACE(final Verdict pace, final ReasonCode paceReason, final KeySpec triedPACEKey, final PACEInfo paceInfo, final PACEResult paceResult) {
		if (triedPACEKey != null && !(triedPACEKey instanceof AccessKeySpec)) {
			throw new IllegalArgumentException("Was expecting an access key spec (PACE)");
		}
		this.pace = pace;
		this.paceReason = paceReason;
		this.triedPACEKey = (AccessKeySpec)triedPACEKey;
		this.paceInfo = paceInfo;
		this.paceResult = paceResult;
	}
}
