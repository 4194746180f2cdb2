/*
 * Declares the two registration endpoints by relative path. Each method takes one annotated
 * resource and returns a vd.a_2 typed by its response, which is Unit for the resend.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.network.resources.AccountRemoteResource
import com.selvemex.sdk.network.resources.ResendConfirmationRemoteResource

import wd.n_2
import wd.o_2

interface RegistrationApi {
	@o_2("accounts")
	fun createAccount(@wd.a_2 request: AccountRemoteResource): vd.a_2<AccountRemoteResource>

	@n_2("accounts/resend_confirmation")
	fun resendConfirmation(@wd.a_2 email: ResendConfirmationRemoteResource): vd.a_2<Unit>
}
