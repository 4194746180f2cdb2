/*
 * Wraps the fragment's copyTotp as a function value that takes a code string.
 */
package com.selvemex.idk.views.authenticatorlist

internal class CopyTotpAction(private val fragment: DDYTotpListFragment) : (String) -> Unit {

	override fun invoke(totp: String) {
		fragment.copyTotp(totp)
	}
}
