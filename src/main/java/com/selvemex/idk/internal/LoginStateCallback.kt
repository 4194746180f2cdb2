/*
 * Adapts a ContinueResultCallback into a (LoginState) -> Unit function by handing each login state
 * to it unchanged.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.generic.terms.ContinueResultCallback
import com.selvemex.sdk.LoginState

internal class LoginStateCallback(
    private val callback: ContinueResultCallback
) : (LoginState) -> Unit {
  override fun invoke(loginState: LoginState) {
    callback.invoke(loginState)
  }
}
