/*
 * Decodes a validity duration of years plus months from an ASN.1 sequence of tagged integers.
 * Durations are compared, hashed and equated by their total length in months.
 */
package docmetadata;

import app.codec.CodecUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

/**
 * Class representation of a duration of static typed (document) validity.
 *
 */
public final class ValidityDuration implements Comparable {

	public final int years;
	public int months;

	public ValidityDuration(final ASN1Object object) {
		final ASN1Sequence seq = (ASN1Sequence) object;
		// Initialize map of optional tagged values
		final HashMap taggedValues = new HashMap(seq.size());
		Iterator it = seq.iterator();
		while (it.hasNext()) {
			Object next = it.next();
			if (!(next instanceof ASN1TaggedObject)) {
				// Only tagged elements are accepted; anything else rejects the whole sequence.
				throw new IllegalArgumentException("Unexpected element type in sequence " + next.getClass().getCanonicalName());
			}
			ASN1TaggedObject tObj = ASN1TaggedObject.getInstance(next);
			// A repeated tag number overwrites the earlier value.
			taggedValues.put(tObj.getTagNo(), tObj.getBaseObject());
		}
		// Parse years
		if (taggedValues.containsKey(1)) {
			// Tag 1 carries years and tag 2 carries months; an absent tag counts as 0, and other
			// tag numbers are ignored.
			years = CodecUtils.decodeInt((ASN1Encodable) taggedValues.get(1));
		} else {
			years = 0;
		}
		// Parse months
		if (taggedValues.containsKey(2)) {
			months = CodecUtils.decodeInt((ASN1Encodable) taggedValues.get(2));
		} else {
			months = 0;
		}
	}

	public final int totalMonths() {
		// For example, 1 year and 6 months gives 18.
		return 12 * years + months;
	}

	public final int compareTo(Object obj) {
		// Throws ClassCastException when obj is not a ValidityDuration.
		final ValidityDuration other = (ValidityDuration) obj;
		if (totalMonths() < other.totalMonths()) {
			return -1;
		} else if(totalMonths() > other.totalMonths()) {
			return 1;
		} else {
			return 0;
		}
	}


	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + totalMonths();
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
		ValidityDuration other = (ValidityDuration) obj;
		// Only the month total is compared, so 1 year 0 months equals 0 years 12 months, which
		// matches compareTo and hashCode.
		if (totalMonths() != other.totalMonths()) {
			return false;
		}
		return true;
	}

	public final String toString() {
		final StringBuilder result = new StringBuilder("ValidityDuration [");
		result.append("years: ").append(years);
		result.append(", months: ").append(months);
		result.append("]");
		return result.toString();
	}

}
