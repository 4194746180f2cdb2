/*
 * Abstract base that gives a subclass a nullable Long timestamp and the Class object for T. equals
 * and hashCode depend only on the exact runtime class and the timestamp. The class field is
 * transient, so it is left out of serialization.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * Simple base class that can be used for any class that we want to timestamp.
 * 
 * @param <T>
 *            Class of the items in being represented
 */
public abstract class Timestamped<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long timestamp;
	/**
	 * Being transient, this field is not written when the object is serialized, so
	 * getTypeParameterClassField returns null on a deserialized instance.
	 */
	private final transient Class<? extends T> typeParameterClassField;

	public Timestamped(Class<? extends T> typeParameterClass) {
		super();
		this.typeParameterClassField = typeParameterClass;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// The cast cannot fail here, because the check above has already shown that obj has the
		// same runtime class.
		Timestamped<T> other = Timestamped.class.cast(obj);
		if (timestamp == null) {
			if (other.timestamp != null)
				return false;
		} else if (!timestamp.equals(other.timestamp))
			return false;
		return true;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public Class<? extends T> getTypeParameterClassField() {
		return typeParameterClassField;
	}

	/**
	 * Uses only the timestamp, matching equals; a null timestamp gives 31*1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((timestamp == null) ? 0 : timestamp.hashCode());
		return result;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		return "TimeStamped(timestamp=" + this.getTimestamp()
				+ ", typeParameterClassField="
				+ this.getTypeParameterClassField() + ")";
	}
}
