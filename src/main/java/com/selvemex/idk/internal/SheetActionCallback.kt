package com.selvemex.idk.internal

/**
 * Forwards to the fragment's onConfirm, read when invoked rather than when constructed.
 */
internal class SheetActionCallback(
	private val fragment: LoginTermsFragment
): Function0<Unit> {

	override fun invoke() {
		fragment.onConfirm.invoke()
	}

}
