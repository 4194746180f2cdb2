/*
 * Adapts a continue-result callback into a login-state listener by passing each state straight to
 * it.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.generic.terms.ContinueResultCallback
import com.selvemex.sdk.LoginState

internal class LoginStateCallback2(private val callback: ContinueResultCallback) :
    (LoginState) -> Unit {
    override fun invoke(it: LoginState) {
        callback.invoke(it)
    }
}
