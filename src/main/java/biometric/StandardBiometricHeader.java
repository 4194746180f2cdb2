/*
 * Holds the standard biometric header as a sorted map from integer tags to byte-array values, and
 * gives it value semantics. Equality, hashing and the text form all read the byte arrays by
 * content, so two headers built from separate but identical arrays compare equal.
 */
package biometric;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import net.sf.scuba.util.Hex;

/**
 * Class representation of the standard biometric header.
 *
 */
public final class StandardBiometricHeader implements Serializable {

	/**
	 * equals and toString cast keys to Integer, and every method here casts values to byte[], so
	 * entries of other types cause a ClassCastException.
	 */
	public final TreeMap entries;

	public StandardBiometricHeader(final AbstractMap entries) {
		this.entries = new TreeMap(entries);
	}

	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		int entriesHash = 0;
		if (entries != null) {
			final Iterator it = entries.entrySet().iterator();
			while (it.hasNext()) {
				final Map.Entry entry = (Map.Entry) it.next();
				// Each entry adds the XOR of its key hash and its array content hash, so the sum
				// does not depend on entry order and agrees with the content-based equals.
				entriesHash += entry.getKey().hashCode() ^ Arrays.hashCode((byte[]) entry.getValue());
			}
		}
		result = prime * result + entriesHash;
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
		final StandardBiometricHeader other = (StandardBiometricHeader) obj;
		if (entries == null && other.entries != null || entries != null && other.entries == null) {
			return false;
		}
		if (entries != other.entries) {
			// Once the key sets match, the lookup in the loop below finds an entry in other for
			// every key of this map.
			if (!entries.keySet().equals(other.entries.keySet())) {
				return false;
			}
			final Iterator keysIt = entries.entrySet().iterator();
			while (keysIt.hasNext()) {
				final Map.Entry entry = (Map.Entry) keysIt.next();
				final int key = ((Integer) entry.getKey()).intValue();
				final byte[] thisValue = (byte[]) entry.getValue();
				final byte[] otherValue = (byte[]) other.entries.get(Integer.valueOf(key));
				if (!Arrays.equals(thisValue, otherValue)) {
					return false;
				}
			}
		}
		return true;
	}

	public final String toString() {
		StringBuilder result = new StringBuilder("StandardBiometricHeader [");
		boolean first = true;
		Iterator it = entries.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			if (first) {
				first = false;
			} else {
				result.append(", ");
			}
			result.append(Integer.toHexString(((Integer) entry.getKey()).intValue()));
			result.append(" -> ");
			result.append(Hex.bytesToHexString((byte[]) entry.getValue()));
		}
		result.append("]");
		return result.toString();
	}

}
