/*
 * Runs the account flows against two remote APIs: login goes through loginClient and may need a
 * second verification call, while account creation and confirmation resend go through
 * registrationClient. Each method builds a remote resource with the email as username, hands the
 * returned call to a callback object, and reports only through the onSuccess and onFailure
 * lambdas.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.AccountRemoteResource
import com.selvemex.sdk.network.resources.LoginRemoteResource
import com.selvemex.sdk.network.resources.ResendConfirmationRemoteResource

class AccountClient(private val registrationClient: RegistrationApi, val loginClient: LoginApi) : AccountService {

	override fun login(email: String, code: String, onSuccess: (LoginRemoteResource) -> Unit, onFailure: (SelvemexSDKError) -> Unit) {
		val request = LoginRemoteResource().apply {
			username = email
		}

		// The code is only submitted when the login answers that a one-time password is required
		loginClient.login(request, "authenticators").o(object : OnResultCallback<LoginRemoteResource?>(onFailure) {
			override fun onResult(result: LoginRemoteResource?) {
				if (result?.state == "otp_required") {
					// The verification uses the id from the first response and sends the code in
					// the password field, reusing the same "authenticators" argument.
					loginClient.verifyOtp(result.id, LoginRemoteResource().apply { password = code }, "authenticators")
						.o(OtpSuccessCallback(onFailure, onSuccess))
				} else if (result == null) {
					// A null first result counts as a remote service failure; any other state
					// means no code was asked for.
					onFailure(SelvemexSDKError.RemoteServiceError)
				} else {
					onFailure(SelvemexSDKError.InvalidState("Otp is not required"))
				}
			}
		})
	}

	override fun createAccount(email: String, terms: Boolean, onSuccess: (AccountRemoteResource) -> Unit, onFailure: (SelvemexSDKError) -> Unit) {
		val request = AccountRemoteResource().apply {
			username = email
			this.terms = terms
		}
		registrationClient.createAccount(request).o(AccountCreationCallback(onFailure, onSuccess))
	}

	override fun resendConfirmation(email: String, onSuccess: () -> Unit, onFailure: (SelvemexSDKError) -> Unit) {
		val request = ResendConfirmationRemoteResource().apply {
			username = email
		}
		registrationClient.resendConfirmation(request).o(ResendSuccessCallback(onSuccess, onFailure))
	}
}
