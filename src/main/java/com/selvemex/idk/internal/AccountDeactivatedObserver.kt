/*
 * Forwards each login state it receives into the account-deactivated view model's state, wrapped
 * as a LoginResult2.Result.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.generic.accdeactivated.AccountDeactivatedViewModel
import com.selvemex.sdk.LoginState

internal class AccountDeactivatedObserver(
	private val viewModel: AccountDeactivatedViewModel
) : (LoginState) -> Unit {

	override fun invoke(state: LoginState) {
		viewModel.state.value = LoginResult2.Result(state)
	}
}
