package com.selvemex.idk.internal

internal data class Biometric2faOption(
	override val itemId: String,
	override val itemName: String
) : NamedValue(itemId, itemName) {

	/**
	 * Replaces the data-class toString so the label reads "Biometric2fa" rather than the class
	 * name.
	 */
	override fun toString(): String {
		return "Biometric2fa(id=$itemId, name=$itemName)"
	}
}
