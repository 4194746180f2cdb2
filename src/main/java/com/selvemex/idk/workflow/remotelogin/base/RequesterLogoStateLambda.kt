/*
 * Produces a copy of the authorize view state with the given requester logo and divider flag,
 * leaving every other field unchanged.
 */
package com.selvemex.idk.workflow.remotelogin.base

import android.graphics.Bitmap
import com.selvemex.idk.internal.AuthorizeRemoteLoginViewState

internal class RequesterLogoStateLambda(private val requesterLogo: Bitmap?, private val showBackgroundDivider: Boolean) : @Suppress("ClassName") Function1<AuthorizeRemoteLoginViewState, AuthorizeRemoteLoginViewState> {
    override fun invoke(prev: AuthorizeRemoteLoginViewState) = prev.copy(requesterLogo = requesterLogo, requesterLogoBackgroundVisible = showBackgroundDivider)
}
