package app.allavo.verify;

import java.util.ArrayList;

/**
 * Class responsible for tracking read statistics.
 */
public final class ReadStats {

	public final long startTime = System.currentTimeMillis();
	public long bytes = 0;
	public long packets = 0;
	public int errors = 0;
	public int retries = 0;
	public int warnings = 0;
	public final ArrayList<DataGroupInfo.Item> events = new ArrayList<DataGroupInfo.Item>();
	public ReaderState callback = null;

	/**
	 * Creates a snapshot of the current read statistics.
	 * @return a snapshot
	 */
	public final DataGroupInfo snapshot() {
		// Elapsed milliseconds since this object was constructed.
		long time = System.currentTimeMillis() - startTime;
		return new DataGroupInfo(time, bytes, packets, errors, retries, warnings, events, callback);
	}//end of snapshot()

	/**
	 * Sets the callback info.
	 * @param callback the callback info.
	 */
	public final void setCallback(ReaderState callback) {
		this.callback = callback;
	}//end of setCallback(ReaderState callback)
	
	// A short tag value together with its occurrence count.
	public static final class ValueCount 
		implements DataGroupInfo.Item {

		public final short value;
		public int occurrences;

		public ValueCount(final short value) {
			this.value = value;
			// A new instance already counts its first occurrence.
			this.occurrences = 1;
		}//end of ValueCount(final short value) constructor

		@Override
		public final int getCount() {
			return occurrences;
		}//end of getCount()

		@Override
		public final short getTag() {
			return this.value;
		}//end of getTag()

		@Override
		public final String toString(){
			// The mask stops sign extension, so (short) 0x8001 prints as "8001 x n" rather than
			// "FFFF8001 x n".
			return Integer.toHexString(this.value & 0xFFFF).
					toUpperCase() + " x " + this.occurrences;
		}//end of toString()

		@Override 
		public final int hashCode(){
			final int prime = 31;
			int result = 1;
			// Hash and equality include the mutable count, so do not change occurrences while the
			// instance is held in a hash-based collection.
			result = prime * result + occurrences;
			result = prime * result + value;
			return result;
		}//end of hashCode()

		@Override 
		public final boolean equals(Object obj){
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// Exact class match, so subclasses never compare equal.
			if (ValueCount.class != obj.getClass()) {
				return false;
			}
			ValueCount other = (ValueCount) obj;
			if (occurrences != other.occurrences) {
				return false;
			}
			if (value != other.value) {
				return false;
			}
			return true;
		}//end of equals()

	}//end of class ValueCount
}//end of ReadStats class
