/*
 * Creates EnterPasswordViewModel with all its default dependencies.
 */
package com.selvemex.idk.workflow.locallogin.enterpassword

internal object ViewModelFactory : () -> EnterPasswordViewModel {
	override fun invoke(): EnterPasswordViewModel = EnterPasswordViewModel()
}
