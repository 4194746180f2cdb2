/*
 * Returns a copy of the authorize view state with its buttons enabled; authorizeLoginPayload
 * applies it in its finally block after each authorization attempt.
 */
package com.selvemex.idk.workflow.remotelogin.base

import com.selvemex.idk.internal.AuthorizeRemoteLoginViewState

internal object ResetLoadingStateLambda : @Suppress("ClassName") Function1<AuthorizeRemoteLoginViewState, AuthorizeRemoteLoginViewState> {
    override fun invoke(prev: AuthorizeRemoteLoginViewState) = prev.copy(authorizeRemoteLoginButtonsEnabled = true)
}
