/*
 * Holds up to three GaltaTia captures in the front, back and custom slots; the static factories
 * fill the chosen slots and leave the rest null. equals, hashCode and toString also take sessionId
 * into account, alongside the three captures.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * Visual Inspection Zone captures: front, back and custom.
 */
public class VIZ implements Serializable {

	private static final long serialVersionUID = 5261342L;

	/**
	 * Takes part in equals and hashCode, so two VIZ objects with identical captures but different
	 * sessionId values are not equal.
	 */
	private String sessionId;

	/**
	 * The two-argument form leaves custom null; it is the same as of(front, back, null).
	 */
	public static VIZ of(GaltaTia front, GaltaTia back) {
		return new VIZ(front, back, null);
	}

	public static VIZ of(GaltaTia front, GaltaTia back, GaltaTia custom) {
		return new VIZ(front, back, custom);
	}

	public static VIZ ofBack(GaltaTia back) {
		return new VIZ(null, back, null);
	}

	public static VIZ ofCustom(GaltaTia custom) {
		return new VIZ(null, null, custom);
	}

	public static VIZ ofFront(GaltaTia front) {
		return new VIZ(front, null, null);
	}

	private GaltaTia back;
	private GaltaTia custom;
	private GaltaTia front;

	public VIZ() {
		super();
	}

	public VIZ(GaltaTia front, GaltaTia back, GaltaTia custom) {
		this.front = front;
		this.back = back;
		this.custom = custom;
	}

	/**
	 * The classes must match exactly. The method then compares back, custom, front and sessionId
	 * in that order, treating two nulls as equal and otherwise relying on each field's own equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VIZ other = (VIZ) obj;
		if (back == null) {
			if (other.back != null)
				return false;
		} else if (!back.equals(other.back))
			return false;
		if (custom == null) {
			if (other.custom != null)
				return false;
		} else if (!custom.equals(other.custom))
			return false;
		if (front == null) {
			if (other.front != null)
				return false;
		} else if (!front.equals(other.front))
			return false;
		if (sessionId == null) {
			if (other.sessionId != null)
				return false;
		} else if (!sessionId.equals(other.sessionId))
			return false;
		return true;
	}

	public GaltaTia getBack() {
		return back;
	}

	public GaltaTia getCustom() {
		return custom;
	}

	public GaltaTia getFront() {
		return front;
	}

	/**
	 * Combines the same four fields as equals in the same order, using 0 for null. With every
	 * field null, the result is 31^4 = 923521.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((back == null) ? 0 : back.hashCode());
		result = prime * result + ((custom == null) ? 0 : custom.hashCode());
		result = prime * result + ((front == null) ? 0 : front.hashCode());
		result = prime * result
				+ ((sessionId == null) ? 0 : sessionId.hashCode());
		return result;
	}

	public void setBack(GaltaTia back) {
		this.back = back;
	}

	public void setCustom(GaltaTia custom) {
		this.custom = custom;
	}

	public void setFront(GaltaTia front) {
		this.front = front;
	}

	@Override
	public String toString() {
		return "VIZ [back=" + back + ", custom=" + custom + ", front="
				+ front + ", sessionId=" + sessionId + "]";
	}
}
