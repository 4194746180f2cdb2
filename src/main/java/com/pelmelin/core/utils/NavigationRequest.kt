package com.pelmelin.core.utils

import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import androidx.fragment.app.Fragment
import com.pelmelin.core.results.FailureReason

/**
 * Sealed, so a `when` over these three requests can be exhaustive without an else branch. Each
 * subclass carries only what its handler needs.
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
sealed class NavigationRequest {

    /**
     * Requests navigation to the given fragment class; `back` marks a backward navigation.
     */
    @Keep
    class ToFragment(val fragmentClass: Class<out Fragment?>, val back: Boolean = false) : NavigationRequest()

    /**
     * Used to cancel the flow. A FailureReason object must be provided in order to inform
     * listeners why flow has been cancelled.
     *
     * @param clearData Whether previously collected data should be cleared.
     */
    @Keep
    class CancelWithFailure(val reason: FailureReason, val clearData: Boolean = true) : NavigationRequest()

    /**
     * Used to notify UI about a session error, with a callback to retry the failed action.
     */
    @Keep
    class ErrorOnSession(val sessionError: SessionError, val exception: Exception, val retryCallback: () -> Unit) :
        NavigationRequest()
}
