package com.selvemex.idk.workflow.locallogin.enterpassword

import com.selvemex.idk.internal.LoginOutcome

/**
 * Specific events related to interacting with the Enter Password UI.
 */
internal sealed interface EnterPasswordResult {

	/**
	 * Indicate that the user wishes to navigate back.
	 */
	object Back : EnterPasswordResult

	/**
	 * Indicate that the user wishes to reset their password.
	 */
	object ForgotPassword : EnterPasswordResult

	/**
	 * Indicate that the login was successful.
	 */
	data class Success(val solution: LoginOutcome) : EnterPasswordResult
}
