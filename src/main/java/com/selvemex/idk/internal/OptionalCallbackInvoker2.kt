/*
 * When invoked, runs the requester's onNegativeAction, or does nothing if it is null.
 */
package com.selvemex.idk.internal

internal class OptionalCallbackInvoker2(
	private val requester: PermissionRequester
) : Function0<Unit> {

	override fun invoke() {
		requester.onNegativeAction?.invoke()
	}

}
