/*
 * Wraps the fragment's showDeleteTotpDialog as a function value that takes the selected
 * TotpResult2.
 */
package com.selvemex.idk.views.authenticatorlist

import com.selvemex.idk.internal.TotpResult2

internal class ShowDeleteTotpDialogAction(private val fragment: DDYTotpListFragment) : (TotpResult2) -> Unit {

	override fun invoke(totpResult: TotpResult2) {
		fragment.showDeleteTotpDialog(totpResult)
	}
}
