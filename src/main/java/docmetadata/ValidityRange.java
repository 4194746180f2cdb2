/*
 * Decodes a validity range from an ASN.1 sequence of one to three elements: a maximum validity
 * duration and a minimum and maximum age. Absent parts keep the defaults null and -1, and equality
 * and hashing cover all three fields.
 */
package docmetadata;

import app.codec.CodecUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

/**
 * Class representation of a validity range: a maximum validity duration and a minimum and maximum age.
 *
 */
public final class ValidityRange {

	public static final Logger LOGGER = Logger.getLogger("nl.galtatia.docmetadata");
	public ValidityDuration maxValidity;
	public int minAge;
	public int maxAge;
	
	public ValidityRange(final ASN1Object object) {
		final ArrayList validityRanges = CodecUtils.toList(object);
		// A sequence with fewer than one or more than three elements is rejected before any field
		// is set.
		if (validityRanges.size() < 1 || validityRanges.size() > 3) {
			throw new IllegalArgumentException("Expected sequence of min length 1, max length 3, found length " + validityRanges.size());
		}
		// Null and -1 mark values that the sequence does not supply.
		maxValidity = null;
		minAge = -1;
		maxAge = -1;
		// Initialize map of optional tagged values
		final HashMap taggedValues = new HashMap(validityRanges.size());
		Iterator it = validityRanges.iterator();
		while (it.hasNext()) {
			final ASN1Encodable value = (ASN1Encodable) it.next();
			if (value instanceof ASN1TaggedObject) {
				final ASN1TaggedObject tObj = ASN1TaggedObject.getInstance(value);
				taggedValues.put(tObj.getTagNo(), tObj.getBaseObject());
				continue;
			}
			// An untagged sequence is accepted as the maximum validity, with a warning.
			if (value instanceof ASN1Sequence) {
				LOGGER.warning("Found untagged sequence in validity range");
				maxValidity = new ValidityDuration((ASN1Object) value);
				continue;
			}
			// Any other element type rejects the input.
			throw new IllegalArgumentException("Unexpected element in sequence: " + value.getClass().getCanonicalName());
		}
		// Parse maxValidity
		if (taggedValues.containsKey(1)) {
			// A tag 1 value replaces an untagged duration found earlier, so the tagged form wins
			// when both appear.
			if (maxValidity != null) {
				LOGGER.warning("Overwriting validity duration");
			}
			final ASN1Encodable o = (ASN1Encodable) taggedValues.get(1);
			maxValidity = new ValidityDuration((ASN1Object) o);
		}
		// Parse minAge
		if (taggedValues.containsKey(2)) {
			// Tag 2 holds the minimum age and tag 3 the maximum age; other tag numbers are
			// collected but never read.
			ASN1Encodable o = (ASN1Encodable) taggedValues.get(2);
			minAge = CodecUtils.decodeInt(o);
		}
		// Parse maxAge
		if (taggedValues.containsKey(3)) {
			ASN1Encodable o = (ASN1Encodable) taggedValues.get(3);
			maxAge = CodecUtils.decodeInt(o);
		}
	}

	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + maxAge;
		result = prime * result + minAge;
		result = prime * result
				+ ((maxValidity == null) ? 0 : maxValidity.hashCode());
		return result;
	}

	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ValidityRange other = (ValidityRange) obj;
		if (maxAge != other.maxAge) {
			return false;
		}
		if (minAge != other.minAge) {
			return false;
		}
		// maxValidity is compared through ValidityDuration.equals, that is by total months, so
		// durations of 2 years and of 24 months count as equal.
		if (maxValidity == null) {
			if (other.maxValidity != null) {
				return false;
			}
		} else if (!maxValidity.equals(other.maxValidity)) {
			return false;
		}
		return true;
	}


	public final String toString() {
		final StringBuilder result = new StringBuilder("ValidityRange [");
		result.append("maxValidity: ").append(maxValidity).append(", ");
		result.append("minAge: ").append(minAge).append(", ");
		result.append("maxAge: ").append(maxAge).append("]");
		return result.toString();
	}

}
