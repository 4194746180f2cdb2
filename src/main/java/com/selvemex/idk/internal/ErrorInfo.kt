package com.selvemex.idk.internal

/**
 * What the 2FA screens show about a lost authenticator ([ErrorStateHolder] holds it, null when
 * nothing is pending): NoAccess asks, in a dialog, what to do without the authenticator; Redirect
 * opens the account website.
 */
internal sealed class ErrorInfo {
    object NoAccess : ErrorInfo()
    object Redirect : ErrorInfo()
}
