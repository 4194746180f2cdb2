/*
 * Holds an id and name pair, with its own readable toString text.
 */
package com.selvemex.idk.internal

internal data class Biometric2faOption(
	override val id: String,
	override val name: String
) : NamedValue(id, name) {

	override fun toString(): String {
		return "Biometric2fa(id=$id, name=$name)"
	}
}
