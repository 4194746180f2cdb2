/*
 * Exposes the password screen's backHandler as a plain no-argument function.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.locallogin.enterpassword.EnterPasswordFragment

internal class EnterPasswordNavigationAction(
	private val screen: EnterPasswordFragment
) : () -> Unit {

	override fun invoke() {
		screen.backHandler()
	}
}
