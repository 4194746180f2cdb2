package com.selvemex.idk.workflow.remotelogin.base

/**
 * Events the authorize screen sends to RemoteLoginSolution: the close dialog confirmed, the login
 * approved, or the login denied.
 */
internal sealed class AuthorizeRemoteLoginStep {
    object ConfirmStep : AuthorizeRemoteLoginStep()
    object ApproveStep : AuthorizeRemoteLoginStep()
    object DenyStep : AuthorizeRemoteLoginStep()
}
