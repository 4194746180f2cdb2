/*
 * Forwards each string it is called with to the adapter's copyCallback.
 */
package com.selvemex.idk.internal

internal class StringForwarder(private val handler: TotpListAdapter) : (String) -> Unit {
	override fun invoke(value: String) {
		handler.copyCallback(value)
	}
}
